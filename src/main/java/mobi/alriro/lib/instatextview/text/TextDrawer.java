/*
 * Measures a text with a TextPaint and turns it into per-char draw and bounds rects, per-line
 * rects, a text rect anchored at (0, 0) and a content rect widened by the imager drawables, then
 * paints the text from those rects. updateData is the one path that rebuilds this layout and,
 * through applyColor, the paint's fill, alpha and shadow; drawInCanvas only reads the stored
 * arrays. The char arrays are filled from splitToClusters and read back through StringToArray, so
 * both must split by code point in the same order for each index to match its char.
 */
package mobi.alriro.lib.instatextview.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a text out line by line (the lines split at '\n', each char advanced by its width plus
 * the text space offset, the lines by their height plus the line space offset, aligned by
 * TEXTALIGN) and draws it with its colour or colours, border, shadow and imager drawables.
 * Every setter lays the text out again through updateData().
 */
public class TextDrawer {

    /**
     * Chooses where a line narrower than the widest one starts: at 0, at the leftover width, or
     * halfway, as updateData computes x.
     */
    public enum TEXTALIGN {
        LEFT, CENTER, RIGHT
    }

    /**
     * applyColor takes the shadow's direction from the constant's name: each LEFT, RIGHT, TOP or
     * BOTTOM in it moves the shadow by SHADOW_OFFSET, so LEFT_TOP gives (-6, -6); CENTER gets a
     * blurred shadow with no offset, and FOODTEXT falls downward as BOTTOM does.
     */
    public enum SHADOWALIGN {
        NONE, LEFT, RIGHT, TOP, BOTTOM, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, CENTER, FOODTEXT
    }

    /**
     * One unit of text drawn as a whole (a code point, or a surrogate pair), with its place in
     * the full text and its advance in the paint.
     */
    public static class Cluster {
        public final String fullText;
        public final int charStart;
        public final int charCount;
        public final String text;
        public final float advance;

        /**
         * The text is cut from fullText at once, so charStart + charCount must not pass its
         * length; a surrogate pair gives a charCount of 2.
         */
        public Cluster(String fullText, int charStart, int charCount, float advance) {
            this.fullText = fullText;
            this.charStart = charStart;
            this.charCount = charCount;
            this.text = fullText.substring(charStart, charStart + charCount);
            this.advance = advance;
        }
    }

    /**
     * Blur radius and shift in pixels of the shadow that applyColor sets; neither scales with
     * textSize.
     */
    private static final float SHADOW_RADIUS = 6f;
    private static final float SHADOW_OFFSET = 6f;

    private final Context context;
    /**
     * paint fills the glyphs; sideTracesPaint strokes the same glyphs beneath them as a border,
     * its width a tenth of the text size.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint sideTracesPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private float textSize;
    private Typeface typeface;
    private TEXTALIGN textAlign = TEXTALIGN.CENTER;
    private SHADOWALIGN paintShadowLayer = SHADOWALIGN.NONE;
    /**
     * Extra pixels between lines and after each char; being ints they may be negative, which pulls
     * lines or chars together.
     */
    private int lineSpaceOffset;
    private int textSpaceOffset;
    private int color = Color.WHITE;
    /**
     * Set by setColors: one entry replaces color, two or more make a gradient, and null leaves
     * color in use.
     */
    private int[] colors;
    private int textAlpha = 255;
    private int bgAlpha = 255;
    private boolean showSideTraces;
    private int sideTracesColor = Color.BLACK;
    /**
     * These index fields and typefaceIndex and leftDot are only stored and returned here; no
     * layout or drawing code in this class reads them.
     */
    private int paintColorIndex = -1;
    private int shaderColorIndex = -1;
    private int bgColorIndex = -1;
    private int sideTracesColorIndex = -1;
    private int textCombinationIndex = -1;
    private int typefaceIndex;
    private boolean leftDot;
    /**
     * Takes priority over colors and color in applyColor.
     */
    private Shader shader;
    /**
     * bg, left, top, right, bottom
     */
    private final Imager.ImagerDrawable[] imagerDrawables = new Imager.ImagerDrawable[5];

    /**
     * Each updateData replaces these with new objects, so a reference taken earlier from a getter
     * keeps the older layout.
     */
    private Rect textContentRect = new Rect();
    private Rect contentRect = new Rect();
    private Rect[] drawTextRects = new Rect[0];
    private Rect[] boundsTextRects = new Rect[0];
    private Rect[] lineRects = new Rect[0];

    public TextDrawer(Context context, String text) {
        this.context = context;
        // A null text is kept as empty, which still lays out one empty line.
        this.text = text == null ? "" : text;
        // The default size is 32 dp in pixels, e.g. 64 px at density 2.
        this.textSize = context.getResources().getDisplayMetrics().density * 32;
        sideTracesPaint.setStyle(Paint.Style.STROKE);
        sideTracesPaint.setStrokeJoin(Paint.Join.ROUND);
        // Lays out at once so the rects and paint are ready before any draw.
        updateData();
    }

    /**
     * Lines of the text, split at each '\n'; empty lines are kept.
     */
    public static String[] SplitTextLineArrays(String text) {
        // The limit -1 keeps trailing empty strings, so "a\n" gives two lines and "" gives one;
        // the result never has zero entries.
        return text.split("\n", -1);
    }

    /**
     * The text as an array of its code points, each as a string.
     */
    public static String[] StringToArray(String text) {
        // Steps by Character.charCount so a surrogate pair stays one entry; drawInCanvas walks
        // this array in step with rects built from splitToClusters, so the two must split alike.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < text.length(); ) {
            int n = Character.charCount(text.codePointAt(i));
            list.add(text.substring(i, i + n));
            i += n;
        }
        return list.toArray(new String[0]);
    }

    /**
     * Each code point becomes a Cluster whose advance is measured on its own, with no context from
     * its neighbours.
     */
    public static List<Cluster> splitToClusters(Paint paint, String text) {
        List<Cluster> clusters = new ArrayList<>();
        for (int i = 0; i < text.length(); ) {
            int n = Character.charCount(text.codePointAt(i));
            clusters.add(new Cluster(text, i, n, paint.measureText(text, i, i + n)));
            i += n;
        }
        return clusters;
    }

    public static boolean isClusterRtl(CharSequence text, int charStart) {
        // Null text and positions out of range count as left-to-right.
        if (text == null || charStart < 0 || charStart >= text.length()) {
            return false;
        }
        // Only the code point at charStart decides, by its bidi class R or AL.
        byte d = Character.getDirectionality(Character.codePointAt(text, charStart));
        return d == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Lays the text out: one draw rect (the char's glyph where it sits in the line) and one bounds
     * rect (the glyph relative to its origin and baseline) per char without the newlines, so draw
     * minus bounds is the char's origin and baseline; one rect per line, the text rect from
     * (0, 0), and the content rect that also holds the imager drawables.
     */
    public void updateData() {
        // Both paints get the same size and typeface so the border stroke lines up with the fill.
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        sideTracesPaint.setTextSize(textSize);
        sideTracesPaint.setTypeface(typeface);
        // E.g. 64 px text gives a 6.4 px stroke.
        sideTracesPaint.setStrokeWidth(textSize / 10f);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // ascent is negative, so this is the full height of a line; e.g. ascent -60 and descent 16
        // give 76.
        int lineHeight = fm.descent - fm.ascent;
        String[] lines = SplitTextLineArrays(text);
        float[] widths = new float[lines.length];
        float maxWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            for (Cluster c : splitToClusters(paint, lines[i])) {
                // Every cluster adds textSpaceOffset, the last one too, so a line of n clusters
                // carries n offsets; an empty line is 0 wide.
                widths[i] += c.advance + textSpaceOffset;
            }
            maxWidth = Math.max(maxWidth, widths[i]);
        }
        List<Rect> draws = new ArrayList<>();
        List<Rect> bounds = new ArrayList<>();
        lineRects = new Rect[lines.length];
        Rect glyph = new Rect();
        for (int i = 0; i < lines.length; i++) {
            // With maxWidth 100 and a 60-wide line, LEFT starts at 0, RIGHT at 40 and CENTER at
            // 20.
            float x = textAlign == TEXTALIGN.LEFT ? 0 : textAlign == TEXTALIGN.RIGHT
                    ? maxWidth - widths[i] : (maxWidth - widths[i]) / 2f;
            int top = i * (lineHeight + lineSpaceOffset);
            // The baseline sits -ascent below the line's top.
            int baseline = top - fm.ascent;
            lineRects[i] = new Rect(Math.round(x), top, Math.round(x + widths[i]), top + lineHeight);
            for (Cluster c : splitToClusters(paint, lines[i])) {
                // x stays a float and is rounded only here, so rounding does not add up along a
                // line.
                int left = Math.round(x);
                // The glyph box comes back relative to the origin on the baseline, so its top is
                // negative for most glyphs.
                paint.getTextBounds(c.text, 0, c.charCount, glyph);
                draws.add(new Rect(left + glyph.left, baseline + glyph.top, left + glyph.right,
                        baseline + glyph.bottom));
                bounds.add(new Rect(glyph));
                x += c.advance + textSpaceOffset;
            }
        }
        drawTextRects = draws.toArray(new Rect[0]);
        boundsTextRects = bounds.toArray(new Rect[0]);
        // E.g. three lines of 76 with a spacing of 10 give 228 + 20 = 248; a large negative
        // spacing could go below zero, hence the clamp.
        int height = lines.length * lineHeight + (lines.length - 1) * lineSpaceOffset;
        // The width is rounded up so a partial last pixel is kept.
        textContentRect = new Rect(0, 0, (int) Math.ceil(maxWidth), Math.max(height, 0));
        contentRect = new Rect(textContentRect);
        // Drawables are placed against textContentRect, so the union may reach negative
        // coordinates, e.g. a stretch padding left of -15 makes the left -15.
        for (Imager.ImagerDrawable d : imagerDrawables) {
            if (d != null) {
                contentRect.union(d.getBounds(textContentRect));
            }
        }
        // Runs last because the gradient needs the new text height.
        applyColor();
    }

    private void applyColor() {
        // Order of choice: the shader, then a gradient for two or more colours, then the single
        // colour or color.
        if (shader != null) {
            paint.setShader(shader);
        } else if (colors != null && colors.length > 1) {
            // The gradient runs down the text rect, at least 1 px long; CLAMP repeats the end
            // colours past it.
            paint.setShader(new LinearGradient(0, 0, 0, Math.max(1, textContentRect.height()),
                    colors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(colors != null && colors.length == 1 ? colors[0] : color);
        }
        // Alpha is set after the shader or colour so it applies in every case.
        paint.setAlpha(textAlpha);
        sideTracesPaint.setColor(sideTracesColor);
        sideTracesPaint.setAlpha(textAlpha);
        if (paintShadowLayer == SHADOWALIGN.NONE) {
            paint.clearShadowLayer();
        } else {
            float dx = 0, dy = 0;
            String name = paintShadowLayer.name();
            if (name.contains("LEFT")) dx = -SHADOW_OFFSET;
            if (name.contains("RIGHT")) dx = SHADOW_OFFSET;
            if (name.contains("TOP")) dy = -SHADOW_OFFSET;
            if (name.contains("BOTTOM") || paintShadowLayer == SHADOWALIGN.FOODTEXT) dy = SHADOW_OFFSET;
            // The shadow is black at half the text alpha, e.g. 127 for 255.
            paint.setShadowLayer(SHADOW_RADIUS, dx, dy, Color.argb(textAlpha / 2, 0, 0, 0));
        }
    }

    /**
     * Draws the imager drawables, then the border and the text, with the text rect's top left
     * at (x, y).
     */
    public void drawInCanvas(Canvas canvas, int x, int y) {
        canvas.save();
        canvas.translate(x, y);
        // Drawables go first so the text lies over them, each sized from textContentRect with
        // bgAlpha.
        for (Imager.ImagerDrawable d : imagerDrawables) {
            if (d != null) {
                d.draw(canvas, textContentRect, bgAlpha);
            }
        }
        // index walks drawTextRects and boundsTextRects together; newlines have no entries, so
        // splitting by line and then by code point here meets the order updateData stored them in.
        int index = 0;
        for (String line : SplitTextLineArrays(text)) {
            for (String ch : StringToArray(line)) {
                Rect r = drawTextRects[index];
                Rect b = boundsTextRects[index++];
                if (showSideTraces) {
                    // Draw minus bounds gives back the rounded pen x and the baseline, where
                    // drawText wants its origin; the stroke goes first so the fill covers its
                    // inner half.
                    canvas.drawText(ch, r.left - b.left, r.top - b.top, sideTracesPaint);
                }
                canvas.drawText(ch, r.left - b.left, r.top - b.top, paint);
            }
        }
        canvas.restore();
    }

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        updateData();
    }

    public TextPaint getPaint() {
        return paint;
    }

    /**
     * Returns the stored rect itself, so a caller's change alters this drawer's layout until the
     * next updateData.
     */
    public Rect getContentRect() {
        return contentRect;
    }

    public Rect getTextContentRect() {
        return textContentRect;
    }

    public Rect[] getDrawTextRects() {
        return drawTextRects;
    }

    public Rect[] getBoundsTextRects() {
        return boundsTextRects;
    }

    public Rect[] getLineRects() {
        return lineRects;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateData();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        updateData();
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        // Stored only; it does not change the typeface in use.
        this.typefaceIndex = typefaceIndex;
    }

    public TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TEXTALIGN textAlign) {
        this.textAlign = textAlign;
        updateData();
    }

    public SHADOWALIGN getPaintShadowLayer() {
        return paintShadowLayer;
    }

    public void setPaintShadowLayer(SHADOWALIGN paintShadowLayer) {
        this.paintShadowLayer = paintShadowLayer;
        updateData();
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
        updateData();
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
        updateData();
    }

    public void setColor(int color) {
        this.color = color;
        updateData();
    }

    /**
     * Two or more colours draw a vertical gradient over the text; null goes back to the colour.
     */
    public void setColors(List<Integer> colors) {
        // The list is copied into an int array, so later changes to it have no effect; a null
        // element fails on unboxing.
        if (colors == null) {
            this.colors = null;
        } else {
            this.colors = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                this.colors[i] = colors.get(i);
            }
        }
        updateData();
    }

    /**
     * A bitmap shader fills the text in place of its colour; null removes it.
     */
    public void setShader(Shader shader) {
        this.shader = shader;
        updateData();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        updateData();
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        // Read only when drawing, so no new layout is made.
        this.bgAlpha = bgAlpha;
    }

    public void setShowSideTraces(boolean showSideTraces) {
        // Read only when drawing, so no new layout is made.
        this.showSideTraces = showSideTraces;
    }

    public void setSideTracesColor(int sideTracesColor) {
        this.sideTracesColor = sideTracesColor;
        updateData();
    }

    public int getPaintColorIndex() {
        return paintColorIndex;
    }

    public void setPaintColorIndex(int paintColorIndex) {
        this.paintColorIndex = paintColorIndex;
    }

    public void setShaderColorIndex(int shaderColorIndex) {
        this.shaderColorIndex = shaderColorIndex;
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public int getSideTracesColorIndex() {
        return sideTracesColorIndex;
    }

    public void setSideTracesColorIndex(int sideTracesColorIndex) {
        this.sideTracesColorIndex = sideTracesColorIndex;
    }

    public int getTextCombinationIndex() {
        return textCombinationIndex;
    }

    public void setTextCombinationIndex(int textCombinationIndex) {
        this.textCombinationIndex = textCombinationIndex;
    }

    public boolean isLeftDot() {
        return leftDot;
    }

    public void setLeftDot(boolean leftDot) {
        this.leftDot = leftDot;
    }

    /**
     * The drawables around the text: the background, then left, top, right and bottom.
     */
    public void setImagerDrawable(Imager.ImagerDrawable bg, Imager.ImagerDrawable left,
            Imager.ImagerDrawable top, Imager.ImagerDrawable right, Imager.ImagerDrawable bottom) {
        // The slots follow the order drawInCanvas draws them, background first; updateData then
        // grows contentRect around them.
        imagerDrawables[0] = bg;
        imagerDrawables[1] = left;
        imagerDrawables[2] = top;
        imagerDrawables[3] = right;
        imagerDrawables[4] = bottom;
        updateData();
    }

    public void cleanImagerDrawable() {
        setImagerDrawable(null, null, null, null, null);
    }
}
