/*
 * Steps a project through time for export, one frame per nextFrame call. Each call stamps the
 * PlaybackState with the current time. While that time is within the root material's duration, the
 * sequencer collects the media parts that should be active, calls prepare on the ResourceHandle of
 * parts entering (or whose media was released) and release on those leaving, then pushes the time
 * to the root material in export mode. activeMaterials carries the previous frame's set between
 * calls, and release() frees whatever is still in it.
 */
package recorder;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import app.media.player.MediaSourcePool;
import app.media.source.ResourceHandle;
import app.timeline.SyncPartCollector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportFrameSequencer {

    private ProjectX project;

    private PlaybackState timeSync;

    private double frameDuration;
    private double currentTime;

    private SyncPartCollector materialSelector;

    private final List<MediaPart2> activeMaterials;

    public ExportFrameSequencer(ProjectX project) {
        this.project = project;

        double fps = 23.0;

        // currentTime grows by this value on each nextFrame call, so the returned timestamps run
        // 0, 23, 46, and so on.
        frameDuration = fps;

        materialSelector = new SyncPartCollector();

        activeMaterials = new CopyOnWriteArrayList<>();

        timeSync = new PlaybackState();
        timeSync.setSyncType(PlaybackState.SyncType.AUDIO);
    }

    /**
     * Calls prepare() on the part's media when it is a ResourceHandle; updatePlayback uses it for
     * parts that become active.
     */
    private void releaseLayer(MediaPart2 layer) {
        MediaObject media = layer.getMediaObject();
        if(media instanceof ResourceHandle) {
            ((ResourceHandle) media).prepare();
        }
    }

    /**
     * Calls release() on the part's media when it is a ResourceHandle; used for parts that stop
     * being active and for every part in release().
     */
    private void prepareLayer(MediaPart2 layer) {
        MediaObject media = layer.getMediaObject();
        if (media instanceof ResourceHandle) {
            ((ResourceHandle) media).release();
        }
    }

    private synchronized void updatePlayback() {
        synchronized (activeMaterials) {
            Material root = project.getRootMaterial();

            materialSelector.init(timeSync);
            root.acceptAction(materialSelector);

            List<MediaPart2> shouldBeActive = materialSelector.getSyncParts();

            // Parts from the previous frame that the collector no longer returned are freed before
            // newly active parts are prepared.
            for (MediaPart2 layer : activeMaterials) {
                if (!shouldBeActive.contains(layer)) {
                    prepareLayer(layer);
                }
            }

            for (MediaPart2 layer : shouldBeActive) {
                // A part that stayed active is prepared again only if its media reports that it
                // was released.
                if (!activeMaterials.contains(layer) || layer.getMediaObject().isReleased()) {
                    releaseLayer(layer);
                }
            }

            MediaSourcePool.getInstance().clearTempPools();

            // Replacing the list makes this frame's set the baseline for the next frame's
            // comparison.
            activeMaterials.clear();
            activeMaterials.addAll(shouldBeActive);

            timeSync.setPlaying(true);
            timeSync.setExport(true);
            root.updatePlayTime(timeSync);
        }
    }

    public void release() {
        // CopyOnWriteArrayList iterates over a snapshot, so this loop does not throw if
        // updatePlayback changes the list meanwhile.
        for (MediaPart2 layer : activeMaterials) {
            prepareLayer(layer);
        }
        activeMaterials.clear();
        MediaSourcePool.getInstance().clearTempPools();
    }

    /**
     * 推进到下一帧，返回当前帧的时间戳
     */
    public long nextFrame() {
        long ts = (long) currentTime;
        timeSync.setTimestamp(ts);

        // Past the end only the timestamp advances; materials are no longer updated.
        if (currentTime <= project.getRootMaterial().getDuration()) {
            updatePlayback();
        }

        // 计算下一帧精确时间，保证帧间间隔均匀
        currentTime += frameDuration;
        return ts;
    }
}
