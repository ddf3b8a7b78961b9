/*
 * Records one picture-in-picture event for each wrapper that the judger classifies as a mixer,
 * with the mixer type in the label. Both the judger and the type getter must be present. A null
 * type records nothing.
 */
package mobi.alriro.sysevent.visitors.material;

import wrappers.SwapMaterialWrapper;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.MixerType;
import mobi.alriro.sysevent.interf.IMixerTypeGetter;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

public class MixerVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;
    private final IMixerTypeGetter mixerTypeGetter;
    private final IPIPMaterialJudger pipMaterialJudger;

    public MixerVisitor(EventRecorder eventRecorder,
                        IMixerTypeGetter mixerTypeGetter,
                        IPIPMaterialJudger pipMaterialJudger) {
        this.eventRecorder = eventRecorder;
        this.mixerTypeGetter = mixerTypeGetter;
        this.pipMaterialJudger = pipMaterialJudger;
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipWrapper) {
        if (pipMaterialJudger == null) {
            return;
        }
        if (mixerTypeGetter == null) {
            return;
        }
        // Non-mixer wrappers stop here, before the type getter is asked.
        if (!pipMaterialJudger.isMixerMaterial(pipWrapper)) {
            return;
        }

        MixerType mixerType = mixerTypeGetter.getMixerType(pipWrapper);
        if (mixerType == null) {
            return;
        }

        // Each case appends the MixerType constant it matched, so the label uses that constant's
        // string form. A constant not among these five cases falls through the switch and records
        // nothing.
        switch (mixerType) {
            case COLOR:
                eventRecorder.recordEvent("画中画#" + MixerType.COLOR);
                break;
            case TEXTURE:
                eventRecorder.recordEvent("画中画#" + MixerType.TEXTURE);
                break;
            case ALBUM_PHOTO:
                eventRecorder.recordEvent("画中画#" + MixerType.ALBUM_PHOTO);
                break;
            case ALBUM_VIDEO:
                eventRecorder.recordEvent("画中画#" + MixerType.ALBUM_VIDEO);
                break;
            case MATERIAL_VIDEO:
                eventRecorder.recordEvent("画中画#" + MixerType.MATERIAL_VIDEO);
                break;
        }
    }
}
