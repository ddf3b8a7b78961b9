/*
 * Records the transition used by a video transition material. The names come from the injected
 * ITransNameGetter, and the transition name and its group name are recorded as separate events,
 * each under its own prefix.
 */
package mobi.alriro.sysevent.visitors.material;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.ITransNameGetter;

public class TransitionVisitor extends MaterialVisitorAdapter {

    @Override
    public void onVideoTransMaterial(VideoTransMaterial videoTransMaterial) {

        // With no name getter, no transition event is recorded at all.
        if (transNameGetter != null) {
            String transName = transNameGetter.getTransName(videoTransMaterial);
            String transGroupName = transNameGetter.getTransGroupName(videoTransMaterial);
            // Null or empty names are skipped one at a time, so a transition may record its name,
            // its group, both, or neither.
            if (!TextUtils.isEmpty(transName)) {
                eventRecorder.recordEvent("转场#" + transName);
            }
            if (!TextUtils.isEmpty(transGroupName)) {
                eventRecorder.recordEvent("转场组#" + transGroupName);
            }
        }
    }

    private final ITransNameGetter transNameGetter;
    private final EventRecorder eventRecorder;

    public TransitionVisitor(EventRecorder eventRecorder,
                             ITransNameGetter transNameGetter) {
        this.transNameGetter = transNameGetter;
        this.eventRecorder = eventRecorder;
    }
}
