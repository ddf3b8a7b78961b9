package recorder;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import app.media.player.MediaSourcePool;
import app.media.source.ResourceHandle;
import app.timeline.SyncPartCollector;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Steps the picture of a project through its time line for an export, one frame interval a call:
 * the parts showing at the frame are prepared, the materials are moved to it, and the observers
 * (the renderer) get the frame time. The audio side is ExportFrameSequencer.
 */
public class FramePlayer {
    private final ProjectX project;
    private final double frameIntervalMs;
    private final PlaybackState frameTime = new PlaybackState();
    private final SyncPartCollector collector = new SyncPartCollector();
    private final List<MediaPart2> activeParts = new CopyOnWriteArrayList<>();
    private final List<PlayObserverX> observers = new CopyOnWriteArrayList<>();
    private double currentTime;

    public FramePlayer(ProjectX project, double frameIntervalMs) {
        this.project = project;
        this.frameIntervalMs = frameIntervalMs;
        frameTime.setSyncType(PlaybackState.SyncType.FRAME).setPlaying(true).setExport(true);
    }

    public void enablePixelExport() {
        frameTime.setPixelExport(true);
    }

    public void addObserver(PlayObserverX observer) {
        observers.add(observer);
    }

    /** Moves the picture to the next frame and returns that frame's time in ms (0, then one interval on). */
    public long advance() {
        long ts = (long) currentTime;
        frameTime.setTimestamp(ts);
        Material root = project.getRootMaterial();
        if (ts <= root.getDuration()) {
            collector.init(frameTime);
            root.acceptAction(collector);
            List<MediaPart2> parts = collector.getSyncParts();
            for (MediaPart2 part : activeParts) {
                if (!parts.contains(part)) {
                    free(part);
                }
            }
            for (MediaPart2 part : parts) {
                MediaObject object = part.getMediaObject();
                if (object instanceof ResourceHandle && (!activeParts.contains(part) || object.isReleased())) {
                    ((ResourceHandle) object).prepare();
                }
            }
            MediaSourcePool.getInstance().clearTempPools();
            activeParts.clear();
            activeParts.addAll(parts);
            root.updatePlayTime(frameTime);
        }
        for (PlayObserverX observer : observers) {
            observer.updateNextTime(frameTime);
        }
        currentTime += frameIntervalMs;
        return ts;
    }

    public void release() {
        for (MediaPart2 part : activeParts) {
            free(part);
        }
        activeParts.clear();
        observers.clear();
        MediaSourcePool.getInstance().clearTempPools();
    }

    private void free(MediaPart2 part) {
        MediaObject object = part.getMediaObject();
        if (object instanceof ResourceHandle) {
            ((ResourceHandle) object).release();
        }
    }
}
