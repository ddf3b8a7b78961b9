/*
 * A playback state whose timestamp is computed on each read from an attached sync state through a
 * caller-supplied mapper, while its flags come from the SyncedPlaybackState delegation. A -1 sync
 * timestamp is returned unmapped.
 */
package biz.renvania.ffplayerlibx;

public class MappedPlaybackState extends SyncedPlaybackState {

    private TimestampMapper mapper;

    public MappedPlaybackState(TimestampMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public MappedPlaybackState clone() {
        MappedPlaybackState state = new MappedPlaybackState(mapper);
        state.setSyncTimestamp(getSyncTimestamp());
        return state;
    }

    @Override
    public long getTimestamp() {
        PlaybackState syncState = getSyncTimestamp();
        if (syncState == null) {
            return super.getTimestamp();
        }
        if (syncState.getTimestamp() == -1) {
            return -1;
        }
        if (mapper == null) {
            return super.getTimestamp();
        }
        return mapper.map(syncState.getTimestamp());
    }

    @Override
    public PlaybackState setTimestamp(long timestamp) {
        // No-op, so the object's own timestamp stays 0, and that 0 is what the fallbacks in
        // getTimestamp return.
        return this;
    }

    public interface TimestampMapper {
        long map(long global);
    }
}
