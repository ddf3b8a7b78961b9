/*
 * A material wrapper for text that carries an alpha and a blend mode; visitors receive it through
 * onTextWrapper. The stored alpha is what getAlpha and getAlphaBlendMix return, and
 * getAnimatedAlpha runs it through this wrapper's AlphaAnimated. Clones and TextWrapperMeo
 * mementos both carry alpha and blend mode, while animation state is never copied.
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
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.TextWrapperMeo;

/**
 * 文字包装：给文字素材加上混合模式与透明度
 */
public class TextWrapper extends MaterialWrapper implements AnimateSupport {

    /**
     * Base opacity, 1 by default, kept exactly as set.
     */
    private float alpha = 1.0f;
    private GLBlendMode blendMode = GLBlendMode.NORMAL;
    /**
     * Every instance, clones included, starts with its own animation state.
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

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        // A null mode becomes NORMAL, so getBlendMode never returns null.
        this.blendMode = blendMode == null ? GLBlendMode.NORMAL : blendMode;
    }

    @Override
    public AlphaAnimated getAnimated() {
        return alphaAnimated;
    }

    public float getAnimatedAlpha() {
        // The output depends on the animation state as well as the stored alpha, which serves as
        // its base value.
        return alphaAnimated.getAnimatedAlpha(alpha);
    }

    public TextWrapper() {
    }

    public TextWrapper(Material content) {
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
        visitor.onTextWrapper(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // A null content stays null instead of failing on clone(). Alpha and blend mode are copied
        // directly into the new wrapper.
        TextWrapper wrapper = new TextWrapper(content != null ? content.clone() : null);
        wrapper.alpha = alpha;
        wrapper.blendMode = blendMode;
        return wrapper;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextWrapperMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        // Runs after the base class has saved its part, and only adds fields when the memento is a
        // TextWrapperMeo.
        if (memento instanceof TextWrapperMeo) {
            TextWrapperMeo meo = (TextWrapperMeo) memento;
            meo.setAlpha(alpha);
            meo.setBlendMode(blendMode);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof TextWrapperMeo) {
            TextWrapperMeo meo = (TextWrapperMeo) memento;
            alpha = meo.getAlpha();
            // Going through the setter maps a null saved mode to NORMAL.
            setBlendMode(meo.getBlendMode());
        }
    }
}
