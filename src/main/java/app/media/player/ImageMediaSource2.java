/*
 * Marks itself prepared as soon as a path is set, and both decode hooks just echo the playback
 * timestamp, so no decoding happens here; the size comes from the constructor.
 */
package app.media.player;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

public class ImageMediaSource2 extends MediaCodecVideoSource {


    protected ImageMediaSource2(int width, int height) {
        super(width, height);
    }


    @Override
    protected void onSourceChanged(MediaPath path) {
        setPrepared(true);
    }

    @Override
    protected synchronized long decodeAt(PlaybackState playbackState) {
        return playbackState.getTimestamp();
    }

    @Override
    protected synchronized long seekDecodeAt(PlaybackState playbackState) {
        return playbackState.getTimestamp();
    }


}
