/*
 * Visitor that gathers the media parts to synchronise on for one playback state. Each material
 * callback flattens that material's media part and keeps the pieces active at the visit timestamp.
 * Video-rooted parts are kept when the sync type is FRAME, and audio-rooted parts with an
 * available stream when it is AUDIO. init must be called before visiting, because it sets the
 * state and creates the result list.
 */
package app.timeline;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import mediaparts.AudioMediaPart;
import mediaparts.VideoMediaPart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncPartCollector extends MaterialVisitorAdapter {
    private PlaybackState visitTime;

    private List syncParts;

    /**
     * A timestamp of -1 accepts every part whatever its range, and other sync types add nothing.
     * The flattened list is returned, but the callbacks here discard it; null input returns null.
     */
    private List collectSyncParts(MediaPart2 mediaPart) {
        if (mediaPart != null) {
            List parts = mediaPart.flattenParts();

            for (MediaPart2 part :(List<MediaPart2>) parts) {
                long timestamp = this.visitTime.getTimestamp();

                if (part.contains(timestamp) || timestamp == -1L) {
                    MediaPart2 root = part.getRoot();
                    PlaybackState.SyncType syncType = this.visitTime.getSyncType();

                    if (syncType == PlaybackState.SyncType.FRAME && root instanceof VideoMediaPart) {
                        this.syncParts.add(part);
                    }

                    if (syncType == PlaybackState.SyncType.AUDIO && root instanceof AudioMediaPart) {
                        if (((AudioMediaPart) root).getAudioStream().isAvailable()) {
                            this.syncParts.add(part);
                        }
                    }
                }
            }

            return parts;
        }

        return null;
    }

    public List getSyncParts() {
        return this.syncParts;
    }

    public void init(PlaybackState playbackState) {
        this.visitTime = playbackState;
        // Each init starts a fresh list, which drops results from earlier passes. Being
        // copy-on-write, the list can be iterated while it is still being filled without a
        // ConcurrentModificationException.
        this.syncParts = new CopyOnWriteArrayList();
    }

    @Override
    public PlaybackState getVisitTime() {
        return this.visitTime;
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        this.collectSyncParts(audioMaterial.getMediaPart());
    }

    @Override
    public void onCoverMaterial(CoverMaterial coverMaterial) {
        this.collectSyncParts(coverMaterial.getMediaPart());
    }

    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {
        super.onRootMaterial(rootMaterial);
        this.collectSyncParts(rootMaterial.getMediaPart());
    }

    @Override
    public void onTextureMaterial(RenderHelper textureMaterial) {
        this.collectSyncParts(textureMaterial.getMediaPart());
    }

    @Override
    public void setVisitTime(PlaybackState playbackState) {
        this.visitTime = playbackState;
    }
}
