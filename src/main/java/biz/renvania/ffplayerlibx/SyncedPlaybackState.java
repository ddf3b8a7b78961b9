/*
 * Lets one playback state stand in for another: once setSyncTimestamp attaches a target, every
 * flag and sync-type getter and setter is forwarded to it, so many instances share one set of
 * flags. getTimestamp and setTimestamp are not overridden and use this object's own field, while
 * toString forwards. Without a target, each call falls back to the inherited fields.
 */
package biz.renvania.ffplayerlibx;

public class SyncedPlaybackState extends PlaybackState {

    /**
     * The state that all forwarded calls go to; null means this object's own inherited fields are
     * used.
     */
    private PlaybackState syncTimestamp;

    public PlaybackState getSyncTimestamp() {
        return syncTimestamp;
    }

    /**
     * Each flag and sync-type getter reads from the attached state when one is present, so a later
     * change to that state shows up here immediately.
     */
    @Override
    public SyncType getSyncType() {
        if (syncTimestamp != null) {
            return syncTimestamp.getSyncType();
        }
        return super.getSyncType();
    }

    @Override
    public boolean isExport() {
        if (syncTimestamp != null) {
            return syncTimestamp.isExport();
        }
        return super.isExport();
    }

    @Override
    public boolean isPixelExport() {
        if (syncTimestamp != null) {
            return syncTimestamp.isPixelExport();
        }
        return super.isPixelExport();
    }

    @Override
    public boolean isPlaying() {
        if (syncTimestamp != null) {
            return syncTimestamp.isPlaying();
        }
        return super.isPlaying();
    }

    @Override
    public boolean isPreview() {
        if (syncTimestamp != null) {
            return syncTimestamp.isPreview();
        }
        return super.isPreview();
    }

    @Override
    public boolean isVideoPreload() {
        if (syncTimestamp != null) {
            return syncTimestamp.isVideoPreload();
        }
        return super.isVideoPreload();
    }

    /**
     * Returns the attached state, not this object, when one is set, so a chained call continues on
     * the attached state.
     */
    @Override
    public PlaybackState setExport(boolean export) {
        if (syncTimestamp != null) {
            return syncTimestamp.setExport(export);
        }
        return super.setExport(export);
    }

    @Override
    public PlaybackState setPixelExport(boolean mPixelExport) {
        if (syncTimestamp != null) {
            return syncTimestamp.setPixelExport(mPixelExport);
        }
        return super.setPixelExport(mPixelExport);
    }

    @Override
    public PlaybackState setPlaying(boolean playing) {
        if (syncTimestamp != null) {
            return syncTimestamp.setPlaying(playing);
        }
        return super.setPlaying(playing);
    }

    @Override
    public PlaybackState setPreview(boolean preview) {
        if (syncTimestamp != null) {
            return syncTimestamp.setPreview(preview);
        }
        return super.setPreview(preview);
    }

    /**
     * Replacing or clearing the target takes effect on the next call; values already written to
     * the old target stay there.
     */
    public void setSyncTimestamp(PlaybackState syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    @Override
    public PlaybackState setSyncType(SyncType syncType) {
        if (syncTimestamp != null) {
            return syncTimestamp.setSyncType(syncType);
        }
        return super.setSyncType(syncType);
    }

    @Override
    public PlaybackState setVideoPreload(boolean videoPreload) {
        if (syncTimestamp != null) {
            return syncTimestamp.setVideoPreload(videoPreload);
        }
        return super.setVideoPreload(videoPreload);
    }

    @Override
    public String toString() {
        if (syncTimestamp != null) {
            return syncTimestamp.toString();
        }
        return super.toString();
    }

    /**
     * The copy points to the same attached state rather than a duplicate, so flag changes made
     * through either are seen by both; the copy's own fields start at their defaults.
     */
    @Override
    public SyncedPlaybackState clone() {
        SyncedPlaybackState state = new SyncedPlaybackState();
        state.setSyncTimestamp(this.syncTimestamp);
        return state;
    }
}
