/*
 * Sets the transition flag on the shared EventRecorder whenever a traversal reaches a transition
 * material. The constructor clears that flag first, so the result reflects only visits made after
 * construction. A private helper can also judge a layer by its child materials: whether it holds
 * exactly one transition between each pair of children, all using the same filter type. Visiting a
 * layer itself records nothing.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

/**
 * 判断画布转场是否使用过
 */
public class TransitionUsageVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;

    public TransitionUsageVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;

        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_TRANSITION);
    }

    /**
     * Scans the layer's materials by index from 0 to getMaterialSize() - 1 and keeps the
     * transition materials in their original order. It returns an empty list when there are none.
     */
    private List<VideoTransMaterial> getTransMaterialList(VideoLayerMaterial layerMaterial) {
        List<VideoTransMaterial> list = new ArrayList<>();
        for (int i = 0; i < layerMaterial.getMaterialSize(); i++) {
            if (layerMaterial.getMaterial(i) instanceof VideoTransMaterial) {
                list.add((VideoTransMaterial) layerMaterial.getMaterial(i));
            }
        }
        return list;
    }

    /**
     * True only when the layer holds at least one transition, has exactly one fewer transition
     * than children, and all the transitions share the first one's filter type. For example, 4
     * children with 3 transitions of one type gives true, while 4 children with 2 transitions
     * gives false.
     */
    private boolean isAllTransition(VideoLayerMaterial layerMaterial) {
        int count = layerMaterial.getChildSize();
        List<VideoTransMaterial> transMaterialList = getTransMaterialList(layerMaterial);

        if (CollectionUtils.isEmpty(transMaterialList)) {
            return false;
        }

        int transCount = transMaterialList.size();
        // Children are counted with getChildSize(), but transitions are found through
        // getMaterialSize()/getMaterial(i). The "one fewer" rule compares those two different
        // counts.
        if (count != transCount + 1) {
            return false;
        }

        // 判断是否全部用同一视效
        GPUFilterType type = transMaterialList.get(0).getFilterType();
        // The loop starts at 1 because each transition is compared with the first. With a single
        // transition (two children) the loop does not run and the result is true.
        for (int i = 1; i < transCount; i++) {
            if (transMaterialList.get(i).getFilterType() != type) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial videoTransMaterial) {
        // Each transition visit adds the flag again; repeated visits simply leave it set.
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TRANSITION);
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
    }
}
