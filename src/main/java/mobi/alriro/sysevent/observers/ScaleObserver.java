/*
 * Adds the scale usage flag when the project's aspect ratio changes, ignoring the first ratio it
 * sees.
 */
package mobi.alriro.sysevent.observers;

import biz.renvania.ffplayerlibx.ProjectX;

import java.util.Objects;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

public class ScaleObserver implements ProjectX.ProjectEventListener {
    private static final String TAG = "ScaleObserver";
    private final EventRecorder eventRecorder;
    /**
     * -1 means no ratio has been seen yet. Example: events with 1.0 and then 0.5625: the first
     * only stores 1.0 and ends the init phase, and the second adds the flag. A repeated 0.5625 is
     * ignored because it equals the stored ratio.
     */
    private float lastAspectRatio = -1f;
    private boolean isInit = true;

    public ScaleObserver(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        if (event == ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE) {
            if (lastAspectRatio != projectX.getAspectRatio()) {
                lastAspectRatio = projectX.getAspectRatio();
                // The flag also requires the MATERIAL_CHANGE event name to differ from this
                // string.
                if (!isInit && !Objects.equals(ProjectX.ProjectEvent.MATERIAL_CHANGE.getName(), "cancel_save_to_draft")) {
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE);
                }
                if (isInit) {
                    isInit = false;
                }
            }
        }
    }
}
