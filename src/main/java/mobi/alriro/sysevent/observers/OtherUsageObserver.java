/*
 * Adds the revoke usage flag whenever a project event named restore_from_draft arrives; it
 * observes no materials, and so it needs no child tree.
 */
package mobi.alriro.sysevent.observers;

import biz.renvania.ffplayerlibx.ProjectX;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IVideoMaterialJudger;

public class OtherUsageObserver implements ProjectX.ProjectEventListener {


    private final IVideoMaterialJudger videoMaterialJudger;
    private final EventRecorder eventRecorder;

    public OtherUsageObserver(EventRecorder eventRecorder, IVideoMaterialJudger videoMaterialJudger) {
        this.eventRecorder = eventRecorder;
        this.videoMaterialJudger = videoMaterialJudger;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        if ("restore_from_draft".equals(event.getName())) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_REVOKE);
        }
    }
}
