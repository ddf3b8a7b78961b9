/*
 * Records a picture-in-picture border event for each shape decor visited, appending the name the
 * injected getter returns. Null or empty names are skipped.
 */
package mobi.alriro.sysevent.visitors.material;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.INameGetter;

import decors.ShapeDecor;

public class FrameVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;
    private INameGetter nameGetter;

    public FrameVisitor(EventRecorder eventRecorder,
                        INameGetter nameGetter) {
        this.eventRecorder = eventRecorder;
        this.nameGetter = nameGetter;
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        // The getter is used without a null check, unlike the recorder field it sits beside.
        String name = nameGetter.getName(shapeDecor);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        eventRecorder.recordEvent("画中画边框#" + name);
    }
}
