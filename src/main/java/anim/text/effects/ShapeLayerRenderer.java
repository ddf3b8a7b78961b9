/*
 * Draws a rounded-rectangle background behind a text material when the background is enabled. On
 * each draw, applyPaint reconfigures the shared paint from the material: texture or colour, alpha,
 * fill or stroke, and dash. It also recomputes the rectangle from the text size, the padding and
 * the shadow offset. The shape is then drawn under a horizontal skew. setup must run before draw
 * to create the rectangle and the dash effect.
 */
package anim.text.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * 背景的渲染器
 */
public class ShapeLayerRenderer extends PaintEffect {
    /**
     * 背景边框的虚线效果
     */
    private DashPathEffect dashEffect;
    /**
     * Reused on every frame; applyPaint overwrites it before each drawRoundRect.
     */
    private RectF rect;

    public ShapeLayerRenderer(TextMaterial material) {
        super(material);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!material.isBgEnabled()) return;

        // save/restore confine the skew to this background, so later layers on the same canvas are
        // not skewed.
        canvas.save();
        // The material value is passed directly as the canvas x skew factor.
        canvas.skew(material.getBgSkewAngle(), 0F);
        applyPaint();
        canvas.drawRoundRect(rect, material.getBgRound(), material.getBgRound(), paint);
        canvas.restore();
    }

    @Override
    public void saveAnimTextType(TextMaterialMeo textMaterialMeo) {

    }

    @Override
    public void setup() {
        rect = new RectF();
        // Dash pattern of 30px drawn followed by 20px gap, starting at phase 0.
        dashEffect = new DashPathEffect(new float[]{30F, 20F}, 0F);
    }

    @Override
    public void updateTime() {

    }

    @Override
    public ShapeLayerRenderer copy(TextMaterial textMaterial) {
        return new ShapeLayerRenderer(textMaterial);
    }

    @Override
    public void setEndTime2(long l) {

    }

    @Override
    public void setStartTime2(long l) {

    }

    @Override
    public void updateAlpha(PlaybackState playbackState) {

    }

    @Override
    public void updateStyles() {

    }

    @Override
    public void loadAnimTextType(TextMaterialMeo textMaterialMeo) {

    }

    private void applyPaint() {
        Bitmap bitmap = material.getBgTexture();
        // The shader is cleared first, so a texture from an earlier frame does not stay on the
        // paint after the material switches to a plain colour.
        paint.setShader(null);

        if (bitmap != null) {
            paint.setShader(new BitmapShader(
                    bitmap,
                    Shader.TileMode.MIRROR,
                    Shader.TileMode.MIRROR
            ));
        } else {
            paint.setColor(material.getBgColor());
        }
        // setColor has already set alpha from the colour, so this scales alpha only for a visible
        // colour or a texture. For example, bgAlpha 200 and animated alpha 0.5 give 100. A zero
        // colour without a texture keeps alpha 0.
        if (material.getBgColor() != 0 || bitmap != null) {
            int alpha = (int) (material.getBgAlpha() * material.getAnimatedAlpha());
            paint.setAlpha(alpha);
        }

        if (material.getBgStrokeWidth() != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(material.getBgStrokeWidth());
        } else {
            paint.setStyle(Paint.Style.FILL);
        }

        if (material.isBgDash()) {
            paint.setPathEffect(dashEffect);
        } else {
            paint.setPathEffect(null);
        }

        // The rectangle grows by the padding on every side and by the shadow offset on the right
        // and bottom. For example, text 200x50, padding 10 and shadow 4,4 give (-10,-10,214,64).
        float left = -(material.getBgPadding());
        float top = -(material.getBgPadding());
        float right = (material.getTextWidth()) + material.getBgPadding() + material.getDxShadow();
        float bottom = (material.getTextHeight()) + material.getBgPadding() + material.getDyShadow();
        rect.set(left, top, right, bottom);
    }
}
