/*
 * Records a blend event for each picture-in-picture wrapper that is drawn with blending, appending
 * the blend name from the injected getter. Blending means a non-NORMAL mode or an alpha other than
 * exactly 1.0, the same test PIPUsageVisitor uses for its blending flag.
 */
package mobi.alriro.sysevent.visitors.material;

import wrappers.SwapMaterialWrapper;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IBlendNameGetter;

public class BlendVisitor extends MaterialVisitorAdapter {
    private final IBlendNameGetter blendNameGetter;

    private final EventRecorder eventRecorder;

    public BlendVisitor(EventRecorder eventRecorder,
                        IBlendNameGetter blendNameGetter) {
        this.blendNameGetter = blendNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipWrapper) {
        // Skips only when both conditions hold. NORMAL mode with alpha 0.5f still records.
        if (pipWrapper.getBlendMode() == GLBlendMode.NORMAL &&
                Float.compare(pipWrapper.getAlpha(), 1.0f) == 0) {
            return;
        }
        if (blendNameGetter == null) {
            return;
        }

        // The name is appended as returned; a null name becomes the text "null" through Java
        // string concatenation.
        String name = blendNameGetter.getBlendName(pipWrapper);
        eventRecorder.recordEvent("混合#" + name);
    }
}
