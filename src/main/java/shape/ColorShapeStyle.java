/*
 * Draws a plain rounded-rectangle border for a shape decoration. The top layer gets a stroked
 * outline in the border colour and width, and the bottom layer gets the same rectangle filled in
 * black. Each setter stores its value, updates the outline paint for colour and width, and bumps a
 * revision counter. updateTime stamps both layers with that counter instead of the playback time,
 * so the stamp a layer receives changes only when a border property changes. Sizes come from the
 * decoration's main texture, except for text, whose target is fixed at 2000x2000.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.ColorShapeStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class ColorShapeStyle
        extends ShapeStyle {
    private int borderColor;
    private int borderRound;
    private int borderWidth;
    private Paint fillPaint;
    private Paint outlinePaint;
    /**
     * Starts at 0 and each setter adds 1, so a style built by copy, which calls three setters,
     * starts at 3.
     */
    private long revision = 0L;

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRound() {
        return borderRound;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // outlinePaint is created in initPaints, which the base constructor runs. This field has
        // no initializer, so it is not cleared afterwards and the setters can use it.
        outlinePaint.setColor(color);
        revision += 1L;
    }

    public void setBorderRound(int round) {
        // Only stored, because both draw methods read it directly as the corner radius.
        borderRound = round;
        revision += 1L;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        outlinePaint.setStrokeWidth(width);
        revision += 1L;
    }

    public ShapeStyle copy() {
        // Going through the setters gives the new outline paint the same colour and width. It does
        // not happen through a direct field copy.
        ColorShapeStyle style = new ColorShapeStyle();

        style.setBorderColor(borderColor);
        style.setBorderRound(borderRound);
        style.setBorderWidth(borderWidth);

        return style;
    }

    protected void updateTime(PlaybackState playbackState) {
        if (topLayer != null) {
            topLayer.setTimestamp(revision);
        }
        if (bottomLayer != null) {
            bottomLayer.setTimestamp(revision);
        }
    }

    protected void initPaints() {
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
    }

    protected void drawContent(Canvas canvas) {
        float w = scaledWidth;
        float h = scaledHeight;

        // Paint centres a stroke on the path, so insetting by half the width keeps the stroke
        // inside the canvas. For example, width 10 on a 200x100 canvas draws from (5,5) to
        // (195,95).
        float offset = borderWidth / 2.0f;

        canvas.drawRoundRect(offset, offset,
                w - offset, h - offset,
                borderRound, borderRound,
                outlinePaint);
    }

    protected void drawOverlay(Canvas canvas) {
        float w = scaledWidth;
        float h = scaledHeight;

        float offset = borderWidth / 2.0f;

        // Same inset rectangle as the outline, but filled with the black paint from initPaints.
        canvas.drawRoundRect(offset, offset,
                w - offset, h - offset,
                borderRound, borderRound,
                fillPaint);
    }

    protected VertexShape createTargetSize() {
        if (material.getMainMaterial() instanceof TextMaterial) {
            // For text the target is a fixed 2000x2000 square, whatever the texture's size.
            VertexShape maxSize = new RectShape2(2000.0F, 2000.0F);

            return maxSize;
        } else {
            VertexShape txtSize = material.getMainTexture().getShape();
            if (txtSize == null) {
                // A null here leaves targetSize null after updateSizes.
                return null;
            }

            return new RectShape2(txtSize.getWidth(), txtSize.getHeight());
        }
    }

    protected VertexShape createSourceSize() {
        if (material.getMainMaterial() instanceof TextMaterial) {

            // This branch has no null check. A null shape passes straight through, updateSizes
            // then skips the size calculation, and the next update tries again.
            return material.getMainTexture().getShape();
        } else {

            VertexShape txtSize = material.getMainTexture().getShape();
            if (txtSize == null) {
                return null;
            }

            return new RectShape2(txtSize.getWidth(), txtSize.getHeight());
        }
    }

    /**
     * Nothing to free: this style holds only paints, no bitmaps.
     */
    protected void recycleResources() {
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        // The base state (material id and media rects) is restored first. Any other memento type
        // stops after that.
        if (!(memento instanceof ColorShapeStyleMeo)) {
            return;
        }
        ColorShapeStyleMeo meo = (ColorShapeStyleMeo) memento;
        // Restored through the setters, so the outline paint and the revision follow the new
        // values.
        setBorderRound(meo.getBorderRound());
        setBorderColor(meo.getBorderColor());
        setBorderWidth(meo.getBorderWidth());
    }

    @Override
    protected BaseShapeStyleMeo createShapeMemento() {
        // Besides the base data, the memento holds only the three border values.
        ColorShapeStyleMeo meo = new ColorShapeStyleMeo();
        meo.setBorderColor(borderColor);
        meo.setBorderRound(borderRound);
        meo.setBorderWidth(borderWidth);
        return meo;
    }


}
