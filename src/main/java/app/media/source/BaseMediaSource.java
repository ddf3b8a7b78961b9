package app.media.source;

import app.media.frame.BaseTexture;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

/**
 * A texture media told in the metadata sources' own terms: loadMetadata when the path is set,
 * applyFrameParams on a read, decodeFrame on a seek, onReset on release, and getFrameData,
 * getDisplayWidth and fillBuffer for the texture, frame count and YUV frames.
 */
public abstract class BaseMediaSource extends TextureMedia {

    public abstract BaseTexture getFrameData();

    public abstract int getDisplayWidth();

    public abstract void fillBuffer(long fetchTimeMs, byte[][] outFrameData);

    public abstract void release();

    public abstract void prepare();

    protected abstract void loadMetadata(MediaPath mediaPath);

    protected abstract void onReset();

    protected abstract long decodeFrame(PlaybackState playbackState);

    protected abstract long applyFrameParams(PlaybackState playbackState);

    /**
     * Checks again whether the file is there.
     */
    public void reload() {
        if (mediaPath != null) {
            checkMissing();
        }
    }

    @Override
    protected BaseTexture createTexture() {
        return getFrameData();
    }

    @Override
    public BaseTexture getTexture() {
        return getFrameData();
    }

    @Override
    public int getFrameCount() {
        return getDisplayWidth();
    }

    @Override
    public void readYuvFrame(long timeUs, byte[][] out) {
        fillBuffer(timeUs, out);
    }

    @Override
    protected void onSourceChanged(MediaPath mediaPath) {
        loadMetadata(mediaPath);
    }

    @Override
    protected void onRelease() {
        onReset();
    }

    @Override
    protected long decodeAt(PlaybackState playbackState) {
        return applyFrameParams(playbackState);
    }

    @Override
    protected long seekDecodeAt(PlaybackState playbackState) {
        return decodeFrame(playbackState);
    }
}
