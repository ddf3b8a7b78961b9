/*
 * Reads an audio file's metadata whenever its path changes, storing the container duration as
 * frameTime and the has-audio flag as enabled, both returned by the two getters.
 */
package app.media.source;

import android.media.MediaMetadataRetriever;

import app.media.player.AudioSource2;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

public class AudioMetadataSource extends AudioSource2 {

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public long getFrameTime() {
        return this.frameTime;
    }


    @Override
    protected void onSourceChanged(MediaPath mediaPath) {
        if (isMissing()) {
            return;
        }
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(mediaPath.getPath());
                // The duration arrives as milliseconds in text; a null or non-numeric value throws
                // into the catch below, so the has-audio check is skipped and enabled keeps its
                // earlier value.
                this.frameTime = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                this.enabled = "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            } finally {
                mmr.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
