/*
 * Abstract base for a decodable media source. It holds a media path, remembers the last decoded
 * timestamp, and routes read and seek requests to subclass decode hooks. setMediaPath first checks
 * whether the path exists locally; when it is missing, reads and seeks just echo the requested
 * timestamp and nothing is decoded. readFrame decodes only while unpaused, and seekFrame unpauses
 * and skips decoding when the target is within tolerance of the last decoded time. reset clears
 * the path, pauses, and hands cleanup to onRelease.
 */
package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.PlaybackState;

public abstract class MediaObject {
    /**
     * Shared by all instances; each constructor takes the current value and bumps it, so ids start
     * at 0.
     */
    protected static int idCounter = 0;
    protected int serialId;
    protected long duration;
    protected float ratio;

    protected MediaPath mediaPath;
    /**
     * -1 marks that nothing has been decoded yet, and seekFrame refuses to reuse it as a cached
     * frame.
     */
    protected long lastTime = -1;
    private PlaybackState playTime = new PlaybackState();
    protected long frameTime;
    protected double scale;
    private boolean released = false;
    private boolean paused, prepared, missing;
    /**
     * Window, in timestamp units, inside which seekFrame returns lastTime instead of decoding
     * again.
     */
    private long tolerance = 100;

    protected MediaObject() {
        serialId = idCounter;
        idCounter++;
    }

    /**
     * Returns the decoded frame's timestamp; a negative result leaves lastTime unchanged.
     */
    protected abstract long decodeAt(PlaybackState playbackState);

    protected abstract long seekDecodeAt(PlaybackState playbackState);

    protected abstract void onSourceChanged(MediaPath mediaLocation);


    protected abstract void onRelease();
    /**
     * After reset, lastTime is -1, so a later seekFrame always decodes.
     */
    public synchronized void reset() {
        this.mediaPath = null;
        this.paused = true;
        this.lastTime = -1;
        this.released = true;
        onRelease();
    }

    public long getDuration() {
        return duration;
    }

    public float getRatio() {
        return ratio;
    }

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public long getLastTime() {
        return lastTime;
    }

    public PlaybackState getPlayTime() {
        return playTime;
    }


    public long getFrameTime() {
        return frameTime;
    }

    public double getScale() {
        return scale;
    }


    public boolean isPrepared() {
        return prepared;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isMissing() {
        return missing;
    }

    /**
     * The state is stored as the current play time even when nothing is decoded. Missing media
     * echoes the requested timestamp, and paused media returns -1 without calling decodeAt.
     */
    public long readFrame(PlaybackState playbackState) {
        this.playTime = playbackState;
        if (missing) {
            return playbackState.getTimestamp();
        }
        if (paused) {
            return -1;
        }
        long timestamp = decodeAt(playbackState);
        if (timestamp >= 0) {
            lastTime = timestamp;
        }
        return timestamp;
    }

    public long seekFrame(PlaybackState playbackState) {
        this.playTime = playbackState;
        long timestamp = playbackState.getTimestamp();
        if (missing) {
            return timestamp;
        }
        // A seek always unpauses, so the next readFrame decodes again.
        paused = false;
        // With tolerance 100 and lastTime 1000, a request for 1080 returns 1000 without seeking,
        // while 1200 goes to seekDecodeAt. Without the -1 check, a request for 0 would match the
        // unset marker and return -1.
        if (Math.abs(timestamp - lastTime) <= tolerance && lastTime != -1) {
            return lastTime;
        }
        timestamp = seekDecodeAt(playbackState);

        if (timestamp >= 0) {
            lastTime = timestamp;
        }
        return timestamp;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " id=" + serialId + " mediaPath=" + mediaPath;
    }

    /**
     * checkMissing dereferences the new path, so it must not be null. For a missing path, paused
     * and prepared keep their old values and onSourceChanged is not called.
     */
    public void setMediaPath(MediaPath mediaLocation) {
        this.mediaPath = mediaLocation;
        checkMissing();
        if (missing) {
            return;
        }

        paused = false;
        prepared = false;
        onSourceChanged(this.mediaPath);

    }

    /**
     * setMediaPath clears this; subclasses set it once the new source is ready.
     */
    protected void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    protected void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTolerance(long tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Queries storage or assets again on every call rather than caching.
     */
    public void checkMissing() {
        missing = !mediaPath.existLocal();
    }

}
