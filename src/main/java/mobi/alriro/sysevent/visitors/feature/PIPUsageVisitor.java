/*
 * Sets feature-usage flags on the shared EventRecorder while a material traversal visits
 * picture-in-picture and text wrappers. The flags cover text, blending, support, mixer and sticker
 * use. The constructor clears those five flags, and each visit can only add flags. After a
 * traversal, each flag is therefore the OR over every item visited since construction. Each helper
 * checks the recorder's flag before asking the judger, so once a flag is set the judger is not
 * consulted again for that category. Build a new visitor before each traversal, because nothing
 * else in this class resets the flags.
 */
package mobi.alriro.sysevent.visitors.feature;

import android.text.TextUtils;

import wrappers.SwapMaterialWrapper;
import wrappers.TextWrapper;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

/**
 * 判断素材功能是否使用过
 */
public class PIPUsageVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;
    private final IPIPMaterialJudger pipMaterialJudger;

    public PIPUsageVisitor(EventRecorder eventRecorder,
                           final IPIPMaterialJudger pipMaterialJudger) {
        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;

        // Clearing happens only here, so reusing one instance for a second traversal keeps flags
        // left over from the first.
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_TEXT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_BLENDING);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SUPPORT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MIXER);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_STICKER);
    }

    /**
     * Returns false with no judger. Returns true as soon as the mixer flag is already on the
     * recorder, skipping the judger call. Otherwise it defers to the judger for this wrapper.
     */
    private boolean isMixer(SwapMaterialWrapper wrapper) {
        if (pipMaterialJudger == null) {
            return false;
        }
        if (eventRecorder.hasFeatureFlags(FeatureEventFlags.EventType.USED_MIXER)) {
            return true;
        }
        return pipMaterialJudger.isMixerMaterial(wrapper);
    }

    private boolean isSticker(SwapMaterialWrapper wrapper) {
        if (pipMaterialJudger == null) {
            return false;
        }
        if (eventRecorder.hasFeatureFlags(FeatureEventFlags.EventType.USED_STICKER)) {
            return true;
        }
        // The judger returns a sticker name rather than a boolean. A null or empty name counts as
        // not a sticker.
        return !TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(wrapper));
    }

    private boolean isSupport(SwapMaterialWrapper wrapper) {
        if (pipMaterialJudger == null) {
            return false;
        }
        if (eventRecorder.hasFeatureFlags(FeatureEventFlags.EventType.USED_SUPPORT)) {
            return true;
        }
        return pipMaterialJudger.isSupportMaterial(wrapper);
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipWrapper) {
        // Blending counts when the mode is not NORMAL or the alpha is anything but exactly 1.0
        // under Float.compare. For example, NORMAL mode with alpha 0.99f still sets the flag, and
        // so does a NaN alpha.
        if (pipWrapper.getBlendMode() != GLBlendMode.NORMAL ||
                Float.compare(pipWrapper.getAlpha(), 1.0f) != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BLENDING);
        }
        // The three checks are independent, so one wrapper can set the support, mixer and sticker
        // flags together.
        if (isSupport(pipWrapper)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT);
        }
        if (isMixer(pipWrapper)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MIXER);
        }
        if (isSticker(pipWrapper)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER);
        }
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        // Every visited text wrapper sets the text flag, whatever its blend mode or alpha.
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT);

        if (textWrapper.getBlendMode() != GLBlendMode.NORMAL ||
                Float.compare(textWrapper.getAlpha(), 1.0f) != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BLENDING);
        }
    }
}
