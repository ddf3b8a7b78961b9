/*
 * Draws a text material along a circular arc whose bend follows the material's curve value, with
 * an optional stroke, bitmap-textured paints, extra offset style layers and an arc underline.
 * update runs the whole pipeline in order. It configures the paints, then measures the text and
 * derives a large outer circle and an inner circle above it. It then bends the chosen arc by the
 * curve value and measures the drawn segment to size the layer. Finally it places the result by
 * gravity and splits the text into clusters. draw then walks each cluster along basePath, rotated
 * to the path tangent. The steps share fields such as bounds, the angles, pathLength and clusters,
 * so each step depends on the ones before it.
 */
package anim.text.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.util.Iterator;
import java.util.List;

import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 沿弧形路径的文字渲染
 */
public class TextLayerRenderer extends ContentEffect {

    /**
     * Also supplies the font metrics and measurements used for layout and for splitting clusters.
     */
    private TextPaint fillPaint;//用于绘制文字

    private TextPaint strokePaint;//用于绘制文字边框

    private Path basePath;//基础path, 应用变化前的路径

    /**
     * Android arc angles in degrees; sweepAngle is stored negative and negated when the arc is
     * added.
     */
    private float startAngle, sweepAngle;//弧线的起始角度和偏移的角度 (外层)

    private float innerStartAngle, innerSweepAngle;//弧线的起始角度和偏移的角度 (内层)

    /**
     * outerBounds briefly holds the text box during measureContent; it is then replaced by the
     * circle square in updateRects.
     */
    private RectF outerBounds, innerBounds;//弧线所在椭圆的外框

    /**
     * Geometry change per unit of curve value, multiplied by that value in buildArc.
     */
    private float stepA, stepB, stepC;//变化比例

    /**
     * Text clusters from TextDrawer.splitToClusters; null until update has run, and drawing and
     * texturing skip while it is empty.
     */
    private List clusters;
    /**
     * After buildArc, the segment's drawn region padded by 50px on each side; it drives the layer
     * size and the gravity placement.
     */
    private Rect bounds;//外部矩形, 测量实际渲染的大小
    private Path segmentPath;
    private float pathLength;
    private float textWidth;
    private float textHeight;

    /**
     * Canvas translation computed by updateOffsets and applied at the start of draw.
     */
    private float offsetX;//偏移量
    private float offsetY;//偏移量

    private PointF center;//圆弧的圆心
    private Rect textBounds;
    private Matrix shaderMatrix;
    private PathMeasure pathMeasure;

    /**
     * Reused output arrays for PathMeasure.getPosTan, holding a point and a unit tangent.
     */
    private float[] position;
    private float[] tangent;

    /**
     * Added to the material's letter spacing (in ems) for every paint, so a material value of 0
     * still spaces glyphs by 0.1em.
     */
    private final float letterSpacingBase = 0.1F;
    private Matrix matrix;
    private Path outlinePath;
    private Region region;
    private RectF pathBounds;
    /**
     * Material text with newlines removed, because the arc holds a single line.
     */
    private String text;
    private TextPaint borderPaint;
    private Path borderPath;

    public TextLayerRenderer(TextMaterial textMaterial) {
        super(textMaterial);
        initPaints();
    }


    private void initPaints() {
        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);

        basePath = new Path();
        segmentPath = new Path();
        outerBounds = new RectF();
        innerBounds = new RectF();
        bounds = new Rect();
        center = new PointF();

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        textBounds = new Rect();
        shaderMatrix = new Matrix();
        pathMeasure = new PathMeasure();
        position = new float[2];
        tangent = new float[2];

        // Called before any clusters exist, so textures cannot be applied yet. The text size set
        // here is what layoutText measures with.
        applyPaints();
        layoutText();

        matrix = new Matrix();
        outlinePath = new Path();
        region = new Region();
        pathBounds = new RectF();

        //样式
        borderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        borderPath = new Path();
    }

    private void updateRects(float radius) {
        // Square around the circle that carries the arc, centred on center.
        outerBounds.set(
                center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius
        );

        // Circle of the same radius centred 2r above center; its bottom touches the top of the
        // outer circle, so either arc passes through the same top point.
        innerBounds.set(
                center.x - radius,
                center.y - 3 * radius,
                center.x + radius,
                center.y - radius
        );
    }

    private void applyLayerSize() {
        // Uses bounds as left by buildArc, so buildArc must run before this.
        float measuredWidth = bounds.width();
        float measuredHeight = bounds.height();

        // The layer is never smaller than the adjusted shape size. For example, adjust 300x100 and
        // measured 420x160 give 420x160.
        float layerWidth = Math.max(material.getAdjustShapeWidth(), measuredWidth);
        float layerHeight = Math.max(material.getAdjustShapeHeight(), measuredHeight);

        material.setTextWidth(layerWidth);
        material.setTextHeight(layerHeight);
    }

    private void applyTexture(TextPaint paint, Bitmap texture) {
        if (texture == null) return;

        // Runs only once clusters exist. Each pass replaces the paint's shader, so the scale left
        // on the paint is the one measured for the last cluster.
        if (clusters == null || clusters.size() == 0) return;
        Iterator itr = clusters.iterator();
        while (itr.hasNext()) {
            TextDrawer.Cluster cluster = (TextDrawer.Cluster) itr.next();
            String s = cluster.text.toString();
            paint.getTextBounds(s, 0, s.length(), textBounds);
            float textHeight = textBounds.height();
            float textureHeight = texture.getHeight();
            BitmapShader shader = new BitmapShader(texture, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            shaderMatrix.reset();
            // The texture is scaled so its height matches the glyph height. For example, glyphs
            // 60px tall and a 300px texture give a scale of 0.2, and the texture is then shifted
            // by the baseline offset minus 20.
            float scale = textHeight / textureHeight;
            shaderMatrix.setScale(scale, scale);
            float offset = baselineOffset(paint);
            shaderMatrix.postTranslate(0f, offset - 20);
            shader.setLocalMatrix(shaderMatrix);
            paint.setShader(shader);
        }
    }

    private void applyFillPaint() {
        Bitmap bitmap = material.getTextTextureBitmap();
        if (bitmap != null) {
            applyTexture(fillPaint, bitmap);
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(material.getTextColor());
        }

        fillPaint.setTextSize(material.getTextSize());
        // setAlpha must follow setColor, because setColor also overwrites alpha.
        fillPaint.setAlpha(material.getTextAlpha());

        // A radius of 0 removes the shadow layer, so the NONE alignment turns the shadow off while
        // keeping the other arguments.
        fillPaint.setShadowLayer(
                material.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE ? material.getRadiusShadow() : 0f,
                material.getDxShadow(),
                material.getDyShadow(),
                material.getShadowColor()
        );

        fillPaint.setTypeface(material.getTypeface());
        fillPaint.setLetterSpacing(material.getLetterSpacing() + letterSpacingBase);
        fillPaint.setTextSkewX(material.isIncline() ? -0.25F : 0F);
        fillPaint.setFakeBoldText(material.isBold());

        fillPaint.setUnderlineText(material.isDashedLine());
    }

    private void applyPaints() {
        applyFillPaint();
        applyStrokePaint();
    }

    private void applyStrokePaint() {
        strokePaint.setTextSkewX(material.isIncline() ? -0.25F : 0F);
        strokePaint.setFakeBoldText(material.isBold());
        strokePaint.setStrokeWidth(material.getBorderWidth());

        Bitmap bitmap = material.getBorderTexture();
        if (bitmap != null) {
            applyTexture(strokePaint, bitmap);
        } else {
            strokePaint.setShader(null);
            strokePaint.setColor(material.getBorderColor());
        }

        strokePaint.setTextSize(material.getTextSize());
        strokePaint.setLetterSpacing(material.getLetterSpacing() + letterSpacingBase);
        strokePaint.setTypeface(material.getTypeface());
        // Set after the colour for the same reason as the fill alpha.
        strokePaint.setAlpha(material.getBorderAlpha());
    }

    private void layoutText() {
        // Runs in a fixed order: measuring sets textWidth and the text box, the radius needs that
        // box, and the angles and steps need the radius.
        measureContent();
        float radius = computeRadius();
        float angle = computeAngles(radius);
        updateRects(radius);
        computeSteps(radius, angle);
    }

    /**
     * 构建弧形路径, 并计算实际渲染的范围
     */
    private void buildArc() {
        // The bounds and angles below are changed in place, so each call must follow layoutText to
        // start from fresh geometry; otherwise the bend would add up on every call.
        float a = stepA * material.getCurveValue();
        float b = stepB * material.getCurveValue();
        float c = stepC * material.getCurveValue();

        basePath.reset();

        // A positive curve narrows the outer circle's square and lifts its bottom, then widens the
        // arc by 2c degrees around the top. A zero or negative curve bends the inner circle
        // instead, with a counter-clockwise sweep, because a, b and c are then negative or zero.
        if (material.getCurveValue() > 0) {
            outerBounds.set(
                    outerBounds.left + a,
                    outerBounds.top,
                    outerBounds.right - a,
                    outerBounds.bottom - b * 2f
            );

            startAngle = startAngle - c;
            sweepAngle = sweepAngle - (c * 2f);

            basePath.arcTo(outerBounds, startAngle, -sweepAngle);
        } else {
            innerBounds.set(
                    innerBounds.left - a,
                    innerBounds.top - b * 2f,
                    innerBounds.right + a,
                    innerBounds.bottom
            );

            innerStartAngle = innerStartAngle - c;
            innerSweepAngle = innerSweepAngle - (c * 2f);

            basePath.arcTo(innerBounds, innerStartAngle, -innerSweepAngle);
        }

        // pathLength is the full arc length; drawTextOnPath reuses it, so it must stay in step
        // with basePath.
        PathMeasure measure = new PathMeasure();
        measure.setPath(basePath, false);
        pathLength = measure.getLength();
        segmentPath.reset();

        // Takes a stretch of textWidth from the middle of the arc. For example, an arc of 300 and
        // text of 100 give the stretch from 100 to 200.
        float start = (pathLength - textWidth) / 2f;
        measure.getSegment(start, start + textWidth, segmentPath, true);

        // The region of the middle segment gives the integer box the text actually covers.
        segmentPath.computeBounds(pathBounds, true);
        region.setPath(
                segmentPath,
                new Region(
                        (int) pathBounds.left,
                        (int) pathBounds.top,
                        (int) pathBounds.right,
                        (int) pathBounds.bottom
                )
        );

        // bounds is replaced by a new Rect from the region on each call.
        bounds = region.getBounds();
        // 平移路径, 使外框的左上角位于原点
        bounds.set(
                bounds.left - 50,
                bounds.top - 50,
                bounds.right + 50,
                bounds.bottom + 50
        );
        // Shifts the path so the padded box's centre maps to (width/2, height/2). For example,
        // padded (50,150,350,310) gives offsets (-50,-150), so the box starts at the origin;
        // bounds itself keeps its old position.
        float offX = (bounds.width() / 2f) - bounds.centerX();
        float offY = (bounds.height() / 2f) - bounds.centerY();
        basePath.offset(offX, offY);
    }

    private void measureContent() {
        CharSequence charSequence = material.getText();
        // With no text, the previous textWidth and textHeight stay in place.
        if (charSequence == null || charSequence.length() == 0) return;

        textWidth = fillPaint.measureText(
                charSequence.toString(),
                0,
                charSequence.length()
        );

        textHeight = lineHeight(fillPaint);
        Rect tb = measureTextBounds();

        // Widens the glyph box symmetrically to the advance width and the full line height. For
        // example, a box from 2 to 98 with textWidth 100 gets padX 2 and spans 0 to 100.
        float padX = (textWidth - tb.width()) / 2f;
        float padY = (textHeight - tb.height()) / 2f;
        outerBounds.set(
                tb.left - padX,
                tb.top - padY,
                tb.right + padX,
                tb.bottom + padY
        );
    }

    private float computeAngles(float radius) {
        // Arc angle in degrees for a length of textWidth. For example, 100 / 2550 rad is about
        // 2.25 degrees, giving a start of about 268.9 (270 is straight up) and a sweep of -2.25.
        float arcDegrees = (float) (textWidth / radius * 180 / Math.PI);
        startAngle = 270F - (arcDegrees / 2f);
        sweepAngle = -arcDegrees;
        innerStartAngle = -startAngle;
        innerSweepAngle = arcDegrees;
        return arcDegrees;
    }

    private float computeArcLength() {
        return (float) (textWidth / Math.PI);
    }

    private float computeRadius() {
        PointF centerPoint = new PointF(
                outerBounds.left + (outerBounds.width() / 2f),
                outerBounds.top + (outerBounds.height() / 2f)
        );

        // The centre sits far below the text, on the same x. So the radius equals the absolute
        // value of centerX + 2500: a box (0,-40,100,10) gives a centre y of 2535 and a radius of
        // 2550.
        center.set(
                centerPoint.x,
                outerBounds.centerY() + outerBounds.left + (outerBounds.width() / 2f) + 2500F
        );

        double dx = Math.pow(centerPoint.x - center.x, 2);
        double dy = Math.pow(centerPoint.y - center.y, 2);
        return (float) Math.sqrt(dx + dy);
    }

    private void computeSteps(float radius, float angle) {
        final float arcWidth = computeArcLength();
        final float outer = radius * 2F;
        // stepA and stepB hold the same value. For example, radius 2550 and textWidth 100 give
        // (5100 - 31.8) / 100, about 50.7, and stepC = (359 - 2.25) / 100, about 3.57.
        stepA = Math.abs((outer - arcWidth)) / 100f;
        stepB = Math.abs((arcWidth - outer)) / 100f;
        stepC = (359F - angle) / 100F;
    }

    private void drawOutline(Canvas canvas) {
        // The underline is the middle textWidth stretch of basePath, stroked 10px wide with
        // fillPaint; FILL is restored afterwards so the text fill is unaffected.
        if (!material.isUnderLine()) return;

        outlinePath.reset();

        PathMeasure measure = new PathMeasure();
        measure.setPath(basePath, false);

        float length = measure.getLength();
        float start = (length - textWidth) / 2F;
        measure.getSegment(start, start + textWidth, outlinePath, true);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(10f);

        canvas.drawPath(outlinePath, fillPaint);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private void drawStyles(Canvas canvas) {
        List layerStyles = material.getLayerStyles();
        if (layerStyles == null) return;

        // For each style, the border is drawn first and the text second, so the text sits on top;
        // later styles cover earlier ones.
        for (int i = 0; i < layerStyles.size(); i++) {
            StandardTextLayerStyle layerStyle = (StandardTextLayerStyle) layerStyles.get(i);
            drawStyleBorder(canvas, layerStyle);
            drawStyleText(canvas, layerStyle);
        }
    }


    /**
     * 样式文字的画笔
     */
    TextPaint stylePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * stylePaint and stylePath are shared by every style layer, so drawStyleText sets every
     * property on each call instead of relying on earlier state.
     */
    Path stylePath = new Path();

    private void drawStyleText(Canvas canvas, StandardTextLayerStyle standardTextLayerStyle) {
        stylePaint.setTextSize(material.getTextSize());
        stylePaint.setLetterSpacing(material.getLetterSpacing() + letterSpacingBase);
        stylePaint.setTextSkewX(material.isIncline() ? -0.25F : 0F);
        // Fake bold is skipped for inclined text in style layers, unlike the main fill paint.
        stylePaint.setFakeBoldText(material.isBold() && !material.isIncline());

        Bitmap texture = standardTextLayerStyle.getTexture();
        if (texture != null) {
            applyTexture(stylePaint, texture);
        } else {
            stylePaint.setShader(null);
            stylePaint.setColor(standardTextLayerStyle.getTextColor());
        }

        if (standardTextLayerStyle.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            stylePaint.setShadowLayer(
                    standardTextLayerStyle.getRadiusShadow(),
                    standardTextLayerStyle.getDxShadow(),
                    standardTextLayerStyle.getDyShadow(),
                    standardTextLayerStyle.getShadowColor()
            );
        } else {
            // Cleared so a shadow from the previous style does not carry over on the shared paint.
            stylePaint.clearShadowLayer();
        }

        stylePaint.setTypeface(material.getTypeface());
        stylePaint.setAlpha(standardTextLayerStyle.getTextAlpha());

        stylePath.reset();
        // A copy of basePath shifted by the style offset; the offset keeps the length, so
        // pathLength still fits it.
        stylePath.set(basePath);

        stylePath.offset(
                standardTextLayerStyle.getOffsetX(),
                standardTextLayerStyle.getOffsetY()
        );

        drawTextOnPath(stylePaint, canvas, stylePath);
    }

    private void drawTextOnPath(TextPaint paint, Canvas canvas, Path path) {
        if (clusters == null || clusters.size() == 0) return;
        if (text == null || text.length() == 0) return;

        // Text starts so that it is centred on the arc length.
        float start = (pathLength - textWidth) / 2F;
        // Centres glyphs vertically on the path. For example, ascent -40 and descent 10 give 15,
        // so the baseline lies 15px past the path.
        float baselineOffset = -baselineOffset(paint);

        pathMeasure.setPath(path, false);

        Iterator it = clusters.iterator();
        while (it.hasNext()) {
            TextDrawer.Cluster cluster = (TextDrawer.Cluster) it.next();
            if (cluster == null) continue;

            int charStart = cluster.charStart;
            int charEnd = charStart + cluster.charCount;

            // A cluster outside the text ends the whole draw, not just this cluster.
            if (charStart < 0 || charEnd > text.length()) return;

            float advance = cluster.advance;
            // Places the cluster's leading edge at the current distance along the path and rotates
            // it to the path direction there.
            pathMeasure.getPosTan(start, position, tangent);

            float degrees = (float) Math.toDegrees(
                    Math.atan2(tangent[1], tangent[0])
            );

            boolean isRTL = TextDrawer.isClusterRtl(text, charStart);

            canvas.save();
            canvas.translate(position[0], position[1]);
            canvas.rotate(degrees);

            // Passing the whole text as the context lets shaping see neighbouring characters while
            // only this cluster is drawn.
            canvas.drawTextRun(
                    text,
                    charStart,
                    charEnd,
                    0,
                    text.length(),
                    0f,
                    baselineOffset,
                    isRTL,
                    paint
            );

            canvas.restore();
            // Moves along the path by the cluster's advance, so the clusters follow one another
            // along the curve.
            start += advance;
        }
    }


    private void drawStyleBorder(Canvas canvas, StandardTextLayerStyle standardTextLayerStyle) {
        if (!standardTextLayerStyle.isUseBorder()) return;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setTextSkewX(material.isIncline() ? -0.25F : 0F);
        borderPaint.setFakeBoldText(material.isBold() && !material.isIncline());
        borderPaint.setTextSize(material.getTextSize());
        borderPaint.setStrokeWidth(standardTextLayerStyle.getBorderWidth());
        borderPaint.setLetterSpacing(material.getLetterSpacing() + letterSpacingBase);

        Bitmap texture = standardTextLayerStyle.getBorderTexture();
        if (texture != null) {
            applyTexture(borderPaint, texture);
        } else {
            borderPaint.setShader(null);
            borderPaint.setColor(standardTextLayerStyle.getBorderColor());
        }

        borderPaint.setAlpha(standardTextLayerStyle.getBorderAlpha());
        borderPaint.setTypeface(material.getTypeface());

        borderPath.reset();
        borderPath.set(basePath);

        borderPath.offset(
                standardTextLayerStyle.getOffsetX(),
                standardTextLayerStyle.getOffsetY()
        );

        drawTextOnPath(borderPaint, canvas, borderPath);
    }

    private float baselineOffset(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from the baseline to the middle of ascent and descent; it is negative for most
        // fonts.
        return (fm.descent + fm.ascent) / 2f;
    }

    private float lineHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from the font's top to its bottom, covering all glyphs.
        return fm.bottom - fm.top;
    }

    private Rect measureTextBounds() {
        CharSequence charSequence = material.getText();
        if (charSequence == null || charSequence.length() == 0)
            return new Rect();

        Rect rect = new Rect();
        fillPaint.getTextBounds(
                charSequence.toString(),
                0,
                charSequence.length(),
                rect
        );

        return rect;
    }

    @Override
    public void saveAnimTextType(TextMaterialMeo meo) {

    }

    @Override
    public void draw(Canvas canvas) {
        // The gravity offset from updateOffsets; the stroke is drawn before the fill so the fill
        // covers its inner half.
        canvas.translate(offsetX, offsetY);
        if (material.isUseBorder()) {
            drawTextOnPath(strokePaint, canvas, this.basePath);
        }

        drawTextOnPath(fillPaint, canvas, this.basePath);
        drawStyles(canvas);
        drawOutline(canvas);
    }

    @Override
    public void update() {
        // The paints come first so the layout measures with the current size and font; then layout
        // resets the geometry and buildArc fills bounds, which is used to size and place the
        // layer.
        applyPaints();
        layoutText();
        buildArc();
        applyLayerSize();
        updateOffsets();
        material.notifyUpdateShape();
        // Clusters are built with fillPaint after the layout; the second applyPaints lets
        // textures, which need clusters, take effect.
        if (material.getText() != null) {
            this.text = material.getText().toString().replace("\n", "");
            clusters = TextDrawer.splitToClusters(this.fillPaint, text);
        } else {
            this.text = "";
            this.clusters = null;
        }
        applyPaints();
    }

    @Override
    public void updateTime() {

    }

    @Override
    public TextLayerRenderer copy(TextMaterial material) {
        return new TextLayerRenderer(material);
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
        // Only the paints and the layout change here; basePath and bounds stay as they were until
        // update calls buildArc.
        applyPaints();
        layoutText();
    }

    @Override
    public boolean prepare() {
        // Resizes and repositions from the current bounds without rebuilding the arc.
        applyLayerSize();
        updateOffsets();
        this.material.notifyUpdateShape();
        return true;
    }

    @Override
    public void loadAnimTextType(TextMaterialMeo textMaterialMeo) {
        updateStyles();
    }


    public void updateOffsets() {
        Rect absolute = new Rect(0, 0, (int) material.getTextWidth(), (int) material.getTextHeight());
        Rect output = new Rect();
        int gravity = material.getHorTextGravity();
        // Places a box the size of bounds inside the layer box using the combined gravity. For
        // example, a 400x200 layer, 300x160 bounds and centre gravity give left 50 and top 20,
        // plus the material offsets.
        Gravity.apply(
                gravity | material.getVerTextGravity(),
                this.bounds.width(),
                this.bounds.height(),
                absolute,
                output);
        this.offsetX = output.left + material.getOffsetX();
        this.offsetY = output.top + +material.getOffsetY();
    }
}
