/*
 * A material wrapper that carries an alpha, a blend mode and a target material to blend onto.
 * getAlpha and getAlphaBlendMix return the stored alpha unchanged. getAnimatedAlpha and
 * getBlendAlpha pass it through the AlphaAnimated instance that getAnimated exposes. Cloning
 * copies alpha and blend mode, and mementos save and restore alpha, blend mode and oldFlag. The
 * target material is kept by neither. Visitors receive the wrapper through onBlandWrapper.
 */
package wrappers;

import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BlandWrapperMeo;

/**
 * 混合包装：把内容按混合模式叠到目标素材上
 */
public class BlandWrapper extends MaterialWrapper implements AnimateSupport {

    /**
     * Base opacity, 1 by default. It is stored exactly as given, with no clamping.
     */
    private float alpha = 1.0f;
    // 混合的目标素材，由视频层在访问前设置
    private Material targetMaterial;
    /**
     * Only set from a restored memento, and written back into each memento created afterwards.
     */
    private int oldFlag;
    private GLBlendMode blendMode = GLBlendMode.NORMAL;
    /**
     * Each wrapper owns its animation state. A clone gets a fresh instance from this initializer,
     * not a copy.
     */
    private final AlphaAnimated alphaAnimated = new AlphaAnimated();

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @return 关键帧记录的透明混合值
     */
    public float getAlphaBlendMix() {
        return alpha;
    }

    public float getBlendAlpha() {
        return getAnimatedAlpha();
    }

    public Material getTargetMaterial() {
        return targetMaterial;
    }

    public void setTargetMaterial(Material targetMaterial) {
        this.targetMaterial = targetMaterial;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        // A null mode falls back to NORMAL. Together with the initializer, this means getBlendMode
        // never returns null.
        this.blendMode = blendMode == null ? GLBlendMode.NORMAL : blendMode;
    }

    @Override
    public AlphaAnimated getAnimated() {
        return alphaAnimated;
    }

    public float getAnimatedAlpha() {
        // The result depends on the current animation state, with the stored alpha as its base,
        // not on alpha alone.
        return alphaAnimated.getAnimatedAlpha(alpha);
    }

    public BlandWrapper() {
    }

    public BlandWrapper(Material content) {
        super(content);
    }

    @Override
    protected void onContentSet(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onBlandWrapper(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // The target material and oldFlag are not copied, so the clone has no target until one is
        // set again.
        BlandWrapper wrapper = new BlandWrapper(content != null ? content.clone() : null);
        wrapper.alpha = alpha;
        wrapper.blendMode = blendMode;
        return wrapper;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new BlandWrapperMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        // The base class has already written its part; this instanceof check leaves other memento
        // types untouched.
        if (memento instanceof BlandWrapperMeo) {
            BlandWrapperMeo meo = (BlandWrapperMeo) memento;
            meo.setAlpha(alpha);
            meo.setBlendMode(blendMode);
            meo.setOldFlag(oldFlag);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof BlandWrapperMeo) {
            BlandWrapperMeo meo = (BlandWrapperMeo) memento;
            alpha = meo.getAlpha();
            // Restoring through the setter turns a null saved mode into NORMAL.
            setBlendMode(meo.getBlendMode());
            oldFlag = meo.getOldFlag();
        }
    }
}
