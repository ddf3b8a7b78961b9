/*
 * Wraps a File in a SimpleObjectPool by passing it to the superclass constructor.
 */
package app.file.loader;

import java.io.File;

import app.pool.simple.SimpleObjectPool;

/**
 * Holds a {@link File}.
 */
public class FileFetcher extends SimpleObjectPool {
    public FileFetcher(File file) {
        super(file);
    }
}
