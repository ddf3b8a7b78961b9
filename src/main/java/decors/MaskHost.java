/*
 * Mask decor: a MaskStyle draws onto a lazily made mask texture the size of the base render
 * texture, and a MaskBrush goes with it. Setting a style binds it to this host through setHost,
 * releases any different style held before, and signals a custom change. Each play-time update
 * lets the style render for that state. Cloning copies the style and brush, release frees the
 * style and the texture, and mementos save and restore both parts, swapping in a new style only
 * when the saved one does not match.
 */
package decors;

import app.mask.MaskStyle;
import app.media.frame.SurfaceCanvasTexture;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaskDecorMeo;

import space.SpaceTexture;

/**
 * 蒙版装饰：按蒙版样式画出的蒙版纹理裁出内容，蒙版笔刷决定蒙版外的处理方式
 */
public class MaskHost extends MaterialDelegate implements AnimateSupport {

    /**
     * The style that draws the mask; it may be null, and then the texture draws nothing.
     */
    private MaskStyle maskStyle;
    /**
     * Starts as a fresh brush, so it is non-null unless setMaskBrush is given null.
     */
    private MaskBrush maskBrush = new MaskBrush();
    private SpaceTexture maskTexture;
    private AlphaAnimated alphaAnimated;

    public MaskHost() {
    }

    public MaskHost(Material content) {
        super(content);
    }

    public MaskHost(Material content, MaskStyle maskStyle) {
        super(content);
        setMaskStyle(maskStyle);
    }

    public MaskStyle getMaskStyle() {
        return maskStyle;
    }

    public void setMaskStyle(MaskStyle maskStyle) {
        // The old style is released only when a different one replaces it; setting the same
        // instance again keeps it alive.
        if (this.maskStyle != null && this.maskStyle != maskStyle) {
            this.maskStyle.release();
        }
        this.maskStyle = maskStyle;
        if (maskStyle != null) {
            // setHost ties the new style to this decor before observers hear of the change.
            maskStyle.setHost(this);
        }
        notifyUpdateMaterial(MaterialUpdateType.CUSTOM_CHANGE);
    }

    public MaskBrush getMaskBrush() {
        return maskBrush;
    }

    /**
     * Same brush as getMaskBrush.
     */
    public MaskBrush getBrush() {
        return maskBrush;
    }

    public void setMaskBrush(MaskBrush maskBrush) {
        this.maskBrush = maskBrush;
    }

    /**
     * @return 蒙版纹理，绘制时由蒙版样式画出蒙版
     */
    public synchronized SurfaceCanvasTexture getMaskTexture() {
        // Created on first call under the object lock, so racing callers share one texture; the
        // size supplier is handed over rather than a fixed size.
        if (maskTexture == null) {
            maskTexture = new SpaceTexture(() -> RenderSizeManager.getInstance().getBaseTextureSize());
            // The listener reads maskStyle at draw time, so a style set after the texture was made
            // is still the one that draws.
            maskTexture.setOnDrawListener(canvas -> {
                if (maskStyle != null) {
                    maskStyle.drawMask(canvas);
                }
            });
        }
        return maskTexture;
    }

    @Override
    public synchronized AlphaAnimated getAnimated() {
        // Lazily created under the lock, so every caller gets the same AlphaAnimated.
        if (alphaAnimated == null) {
            alphaAnimated = new AlphaAnimated();
        }
        return alphaAnimated;
    }

    public float getAnimatedAlpha() {
        return getAnimated().getAnimatedAlpha(1.0f);
    }

    @Override
    protected void onContentChanged(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
        // The style is given every play-time state so its mask can follow time.
        if (maskStyle != null) {
            maskStyle.render(state);
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onMaskDecor(this);
    }

    @Override
    protected void onRelease() {
        // The texture is destroyed and cleared so that a later getMaskTexture call builds a new
        // one.
        if (maskStyle != null) {
            maskStyle.release();
        }
        if (maskTexture != null) {
            maskTexture.destroy();
            maskTexture = null;
        }
    }

    @Override
    protected Material instanceCloneMaterial() {
        // setMaskStyle on the clone binds the copied style to the clone, not to this host.
        MaskHost host = new MaskHost(content != null ? content.clone() : null);
        if (maskStyle != null) {
            host.setMaskStyle(maskStyle.copy());
        }
        // The brush is cloned so the two decors do not share one MaskBrush.
        host.setMaskBrush(maskBrush.clone());
        return host;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new MaskDecorMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof MaskDecorMeo) {
            MaskDecorMeo meo = (MaskDecorMeo) memento;
            if (maskStyle != null) {
                meo.setMaskStyleMeo(maskStyle.createMemento());
            }
            meo.setMaskBrushMeo(maskBrush.createMemento());
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof MaskDecorMeo) {
            MaskDecorMeo meo = (MaskDecorMeo) memento;
            if (meo.getMaskStyleMeo() != null) {
                // The current style is kept when the saved state contains it; otherwise a new
                // style is made from the memento and set, which releases the old one.
                if (maskStyle == null || !meo.getMaskStyleMeo().contains(maskStyle)) {
                    setMaskStyle(meo.getMaskStyleMeo().instanceMaskStyle());
                }
                // With a style memento present, maskStyle is non-null here, either kept or just
                // set.
                maskStyle.restoreFromMemento(meo.getMaskStyleMeo());
            }
            // The brush is restored in place rather than replaced.
            if (meo.getMaskBrushMeo() != null) {
                maskBrush.restoreFromMemento(meo.getMaskBrushMeo());
            }
        }
    }
}
