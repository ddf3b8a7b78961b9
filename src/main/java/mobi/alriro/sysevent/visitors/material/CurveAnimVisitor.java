/*
 * Records a curve-animation event for each animation material visited, appending the name the
 * injected getter returns for it. Null or empty names are skipped.
 */
package mobi.alriro.sysevent.visitors.material;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.INameGetter;

/**
 * 判断曲线动画使用情况
 */
public class CurveAnimVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;
    /**
     * Unlike the recorder, this field is not final and is used without a null check in
     * onAnimationMaterial.
     */
    private INameGetter nameGetter;

    public CurveAnimVisitor(EventRecorder eventRecorder,
                            INameGetter nameGetter) {
        this.eventRecorder = eventRecorder;
        this.nameGetter = nameGetter;
    }

    @Override
    public void onAnimationMaterial(AnimateMaterial animateMaterial) {
        String name = nameGetter.getName(animateMaterial);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        eventRecorder.recordEvent("曲线动画#" + name);
    }
}
