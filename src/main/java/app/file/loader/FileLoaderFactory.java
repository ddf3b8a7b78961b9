/*
 * Implements ModelDecoder for File models: handles delegates to canHandle, which accepts every
 * file under any options, and decode delegates to createFetcher, which wraps the file in a
 * FileFetcher.
 */
package app.file.loader;

import java.io.File;

import app.cache.option.ModelDecoder;
import app.cache.option.Options;

import app.pool.ObjectPool;

/**
 * Accepts every {@link File} and wraps it in a {@link FileFetcher}.
 */
public class FileLoaderFactory implements ModelDecoder<File> {
    @Override
    public ObjectPool decode(File model, int width, int height, Options options) {
        return createFetcher(model, width, height, options);
    }

    @Override
    public boolean handles(File model, Options options) {
        return canHandle(model, options);
    }

    /**
     * Width, height and options are not used; the result depends only on the file.
     */
    public ObjectPool createFetcher(File model, int width, int height, Options options) {
        return new FileFetcher(model);
    }

    public boolean canHandle(File model, Options options) {
        return true;
    }
}
