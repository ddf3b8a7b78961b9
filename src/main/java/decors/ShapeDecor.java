/*
 * Shape decor: a ShapeStyle decides how the wrapped content is drawn, and exposes its top layer as
 * the frame texture and its bottom layer as the mask texture. Setting a style binds it to this
 * decor with setMaterial, releases any different style held before, and signals a custom change.
 * Each play-time update is passed to the style, release frees it, cloning copies it, and mementos
 * save it and restore it, making a new style only when the saved state does not match the current
 * one.
 */
package decors;

import app.media.frame.SurfaceCanvasTexture;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ShapeDecorMeo;

import java.util.List;

import shape.MediaRect;
import shape.ShapeStyle;

/**
 * 形状装饰：内容按形状样式绘制，样式的上层是画框纹理，下层是蒙版纹理
 */
public class ShapeDecor extends MaterialDelegate implements AnimateSupport {

    private ShapeStyle shapeStyle;
    /**
     * Created on first use by getAnimated.
     */
    private AlphaAnimated alphaAnimated;

    public ShapeDecor() {
    }

    public ShapeDecor(Material content) {
        super(content);
    }

    public ShapeDecor(Material content, ShapeStyle shapeStyle) {
        super(content);
        setShapeStyle(shapeStyle);
    }

    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    /**
     * Same style as getShapeStyle.
     */
    public ShapeStyle getStyle() {
        return shapeStyle;
    }

    public void setShapeStyle(ShapeStyle shapeStyle) {
        // Only a different style is released; passing the current instance again keeps it.
        if (this.shapeStyle != null && this.shapeStyle != shapeStyle) {
            this.shapeStyle.release();
        }
        this.shapeStyle = shapeStyle;
        if (shapeStyle != null) {
            // setMaterial binds the style to this decor so it can read the content and its shape.
            shapeStyle.setMaterial(this);
        }
        // Sent even when the new style is null, so observers also learn of a style being removed.
        notifyUpdateMaterial(MaterialUpdateType.CUSTOM_CHANGE);
    }

    public List<MediaRect> getMediaRects() {
        // Null when there is no style, not an empty list.
        return shapeStyle != null ? shapeStyle.getMediaRects() : null;
    }

    /**
     * @return 被装饰的素材本体，样式按它的形状计算尺寸
     */
    public Material getMainTexture() {
        return getMainMaterial();
    }

    public VertexShape getContentShape() {
        // Requires content to be set; there is no null guard here.
        return content.getShape();
    }

    public SurfaceCanvasTexture getFrameTexture() {
        // The style's top layer, drawn above the content; null without a style.
        return shapeStyle != null ? shapeStyle.getTopLayer() : null;
    }

    public SurfaceCanvasTexture getMaskTexture() {
        // The style's bottom layer; null without a style.
        return shapeStyle != null ? shapeStyle.getBottomLayer() : null;
    }

    @Override
    public synchronized AlphaAnimated getAnimated() {
        // Lazily created under the object lock, so all callers share one instance.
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
        // Each play-time state goes to the style, which can change its layers over time.
        if (shapeStyle != null) {
            shapeStyle.update(state);
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onShapeDecor(this);
    }

    @Override
    protected void onRelease() {
        // The field still refers to the released style afterwards.
        if (shapeStyle != null) {
            shapeStyle.release();
        }
    }

    @Override
    protected Material instanceCloneMaterial() {
        // The clone wraps a clone of the content, and setShapeStyle binds the style copy to the
        // new decor.
        ShapeDecor decor = new ShapeDecor(content != null ? content.clone() : null);
        if (shapeStyle != null) {
            decor.setShapeStyle(shapeStyle.copy());
        }
        return decor;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ShapeDecorMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        // No style means no style memento, so restoring it later leaves the current style
        // untouched.
        if (memento instanceof ShapeDecorMeo && shapeStyle != null) {
            ((ShapeDecorMeo) memento).setShapeStyleMeo(shapeStyle.createMemento());
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof ShapeDecorMeo) {
            ShapeDecorMeo meo = (ShapeDecorMeo) memento;
            if (meo.getShapeStyleMeo() != null) {
                // The current style is reused when the saved state contains it; otherwise a new
                // one is made and set, which releases the old, and then its state is restored.
                if (shapeStyle == null || !meo.getShapeStyleMeo().contains(shapeStyle)) {
                    setShapeStyle(meo.getShapeStyleMeo().instanceShapeStyle());
                }
                shapeStyle.restoreFromMemento(meo.getShapeStyleMeo());
            }
        }
    }
}
