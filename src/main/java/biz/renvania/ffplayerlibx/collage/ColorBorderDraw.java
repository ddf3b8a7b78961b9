/*
 * Draws a stroked outline along the space material's style path, in a solid color or a repeating
 * bitmap texture, and saves color, texture name and width to a ColorSpaceDecorateMeo for restore.
 * The output is enlarged by maxBorderWidth on every side: outSizeScale gives the enlargement
 * ratio, and onDrawSpace undoes it before drawing, offsetting the path into that margin. Each
 * setter that changes the paint calls pushFrame afterwards.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import biz.renvania.ffplayerlibx.mementos.materials.collage.ColorSpaceDecorateMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceDrawDecorateMeo;

/**
 * 镶边装饰器 涂色
 */

public class ColorBorderDraw extends SpaceDrawDecorate {
    private float borderWidth;
    private int borderColor = Color.TRANSPARENT;
    /**
     * Margin added on every side of the interior; outSizeScale and onDrawSpace both read it, so
     * they must see the same value.
     */
    public float maxBorderWidth = 500.0f;

    protected String borderTexture;
    /**
     * Single stroke paint changed in place by the setters; clone gives the copy its own Paint.
     */
    protected Paint borderPaint;

    public ColorBorderDraw() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public String getBorderTexture() {
        return borderTexture;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected SpaceDrawDecorateMeo instanceCreateMemento() {
        return new ColorSpaceDecorateMeo();
    }

    @Override
    public SpaceDrawDecorate onClone() {
        return new ColorBorderDraw();
    }

    @Override
    protected void onCreateMemento(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        if (spaceDrawDecorateMeo instanceof ColorSpaceDecorateMeo) {
            ColorSpaceDecorateMeo borderMeo = (ColorSpaceDecorateMeo) spaceDrawDecorateMeo;
            borderMeo.setBorderColor(borderColor);
            borderMeo.setBorderTexture(borderTexture);
            borderMeo.setBorderWidth(borderWidth);
        }
    }

    @Override
    public void onDrawSpace(Canvas canvas) {
        if (spaceMaterial != null) {
            // Scaling by the inverse ratio and then shifting by the margin places the interior
            // path inside the enlarged output, leaving room for the half of the stroke that lies
            // outside the path.
            PointF pointF = outSizeScale();
            canvas.scale(1 / pointF.x, 1 / pointF.y);
            canvas.translate(maxBorderWidth, maxBorderWidth);
            SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
            android.graphics.Path spacePath = null;
            if (spaceStyle != null) {
                spacePath = spaceStyle.getStylePath();
            }
            if (spacePath != null) {
                canvas.drawPath(spacePath, borderPaint);
            }
        }
    }

    @Override
    protected void onRestoreFromMemento(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        if (spaceDrawDecorateMeo instanceof ColorSpaceDecorateMeo) {
            ColorSpaceDecorateMeo borderMeo = (ColorSpaceDecorateMeo) spaceDrawDecorateMeo;
            this.setBorderColor(borderMeo.getBorderColor());
            this.setBorderTexture(borderMeo.getBorderTexture());
            this.setBorderWidth(borderMeo.getBorderWidth());
        }
    }

    /**
     * Example: an interior of 1000 by 600 with a margin of 500 gives x = 2000/1000 = 2 and y =
     * 1600/600 ≈ 2.67, so onDrawSpace scales by 0.5 and about 0.375.
     */
    @Override
    public PointF outSizeScale() {
        PointF result = new PointF();
        result.x = (spaceMaterial.getInteriorWidth() + maxBorderWidth * 2) / spaceMaterial.getInteriorWidth();
        result.y = (spaceMaterial.getInteriorHeight() + maxBorderWidth * 2) / spaceMaterial.getInteriorHeight();
        return result;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // Dropping the shader lets the solid color show; a texture set earlier would otherwise
        // keep painting over it.
        borderPaint.setShader(null);
        borderPaint.setColor(borderColor);
        pushFrame();
    }

    public void setBorderTexture(String url, Bitmap bitmap) {
        this.borderTexture = url;

        // 设置纹理样式
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            // REPEAT tiles the bitmap on both axes, and this matrix draws each tile at twice the
            // bitmap's pixel size.
            matrix.setScale(2, 2);
            shader.setLocalMatrix(matrix);
            borderPaint.setShader(shader);
        }
        // With a shader set, the paint color supplies only alpha, so opaque black shows the
        // texture at full opacity.
        borderPaint.setColor(Color.BLACK);
        pushFrame();
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        pushFrame();
    }

    @Override
    public SpaceDrawDecorate clone() {
        SpaceDrawDecorate clone = super.clone();
        if (clone instanceof ColorBorderDraw) {
            ((ColorBorderDraw) clone).borderColor = borderColor;
            ((ColorBorderDraw) clone).borderTexture = borderTexture;
            ((ColorBorderDraw) clone).borderWidth = borderWidth;
            ((ColorBorderDraw) clone).maxBorderWidth = maxBorderWidth;
            ((ColorBorderDraw) clone).borderPaint = new Paint(borderPaint);
        }
        return clone;
    }

    /**
     * Records only the name and leaves the paint as it is; onRestoreFromMemento uses this form.
     */
    public void setBorderTexture(String path) {
        this.borderTexture = path;
    }
}
