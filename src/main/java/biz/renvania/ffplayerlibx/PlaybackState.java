/*
 * Mutable holder of a playback timestamp, a sync type and flags for playing, preview, export,
 * pixel export and video preload. Setters return the object they changed so calls can be chained.
 * Subclasses override the setters to redirect reads and writes to another state, and then the
 * returned object may not be the receiver.
 */
package biz.renvania.ffplayerlibx;

/**
 * 用来表示播放时的状态
 */
public class PlaybackState implements Cloneable {

    /**
     * Starts as FRAME; AUDIO is the only other choice.
     */
    private SyncType syncType = SyncType.FRAME;
    private long timestamp = 0L;

    private boolean isPlaying;

    private boolean isPreview;

    private boolean isExport;

    private boolean isPixelExport;

    private boolean isVideoPreload;


    public SyncType getSyncType() {
        return syncType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isExport() {
        return isExport;
    }

    public boolean isPixelExport() {
        return isPixelExport;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isVideoPreload() {
        return isVideoPreload;
    }

    public PlaybackState setExport(boolean export) {
        isExport = export;
        return this;
    }

    public PlaybackState setPixelExport(boolean mPixelExport) {
        isPixelExport = mPixelExport;
        return this;
    }

    public PlaybackState setPlaying(boolean playing) {
        isPlaying = playing;
        return this;
    }

    public PlaybackState setPreview(boolean preview) {
        isPreview = preview;
        return this;
    }

    public PlaybackState setSyncType(SyncType syncType) {
        this.syncType = syncType;
        return this;
    }

    /**
     * Stores any value without a range check; MappedPlaybackState reads -1 from a sync state as a
     * value to pass through unmapped.
     */
    public PlaybackState setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PlaybackState setVideoPreload(boolean videoPreload) {
        isVideoPreload = videoPreload;
        return this;
    }

    @Override
    public String toString() {
        return "playTime=" + timestamp;
    }

    /**
     * Builds a fresh instance instead of calling Object.clone and copies five of the seven fields;
     * pixel export and video preload start false in the copy.
     */
    @Override
    public PlaybackState clone() {
        PlaybackState state = new PlaybackState();
        state.setTimestamp(timestamp);
        state.setSyncType(syncType);
        state.setPlaying(isPlaying);
        state.setExport(isExport);
        state.setPreview(isPreview);
        return state;
    }

    public enum SyncType {
        FRAME, AUDIO
    }
}
