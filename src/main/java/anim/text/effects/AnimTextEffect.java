/*
 * Turns a text material into per-character animation and draws it. The first update() call runs
 * initText(), which creates a RefreshableTextDrawer; later calls run refreshText(), which first
 * fits or wraps the text. Both paths then lay the text out, split it into clusters, build one
 * CharAnim per cluster, size the material and compute the gravity offset. After that,
 * applyCharStyles() copies the material's styling onto every CharAnim. draw() translates by that
 * offset, lets the AnimText paint at the material's play time, then adds any underline. Mementos
 * store the animation as an AnimTextType that maps to and from the concrete AnimText classes.
 */
package anim.text.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.Camera3DAnimText;
import mobi.alriro.animtext.CharAnim;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.LeftEntry2AnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.utils.ArabicUtils;

public class AnimTextEffect extends ContentEffect {

    /**
     * Translation used by draw(). updateOffset() sets it from the gravity placement of the bounds
     * inside the material's text size, plus the material's own offsets.
     */
    private float offsetX, offsetY;

    /**
     * Content rect taken from the drawer after each layout in applyDrawerStyles(). buildCharAnims,
     * updateMaterialSize and updateOffset read its size, so a layout has to happen before them.
     */
    private Rect bounds = new Rect();
    /**
     * Replaced by setAnimClass(). If reflection fails there, the previous instance stays.
     */
    private AnimText animText = new DefaultAnimText();
    /**
     * Stays null until initText() or setTextAndAnim() runs. update() uses null to choose the first
     * build over a refresh.
     */
    private RefreshableTextDrawer drawer;

    /**
     * Shared by both underline styles. Its color, style and shader are reset on every draw; only
     * the width of 15 is fixed here.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimTextEffect(final TextMaterial material) {
        super(material);
        strokePaint.setStrokeWidth(15);
    }

    /**
     * Builds one CharAnim per index up to the shorter of rects and boundsRects, reading
     * textBoundsRects at the same index. Each one's position is its draw rect relative to its
     * bounds rect: a draw left of 40 and a bounds left of 10 give x = 30. Every material layer
     * style is added to every CharAnim. initAnimText runs last with the current bounds, so the
     * caller must lay out first.
     */
    public void buildCharAnims(Rect[] rects, List boundsRects,
                               Rect[] textBoundsRects) {
        if (getAnimText() == null) {
            return;
        }
        getAnimText().clearCharAnim();
        List<StandardTextLayerStyle> seriesOfStyleChar = material.getLayerStyles();
        for (int i = 0; i < rects.length && i < boundsRects.size(); i++) {
            TextDrawer.Cluster cluster = (TextDrawer.Cluster) boundsRects.get(i);
            CharAnim ss = new CharAnim(cluster.fullText, cluster.charStart, cluster.charCount,
                    getAnimText());

            if (seriesOfStyleChar != null) {
                for (int j = 0; j < seriesOfStyleChar.size(); j++) {
                    ss.addStyleChar(seriesOfStyleChar.get(j));
                }
            }
            int dx = rects[i].left - textBoundsRects[i].left;
            int dy = rects[i].top - textBoundsRects[i].top;
            ss.setX(dx);
            ss.setY(dy);
            getAnimText().addCharAnim(ss);
        }
        getAnimText().initAnimText(getBounds().width(),
                getBounds().height());
    }

    public void refreshText() {
        RefreshableTextDrawer refreshableTextDrawer = getDrawer();
        String textString = material.getText().toString();

        // Without a drawer there is nothing to lay out. Empty text keeps the previous layout and
        // CharAnims.
        if (refreshableTextDrawer == null || TextUtils.isEmpty(textString)) {
            return;
        }

        // fitTextSize also returns -1, which is below the minimum of 46, so having no parent or no
        // fitting size also leads to wrapping.
        float textSize = fitTextSize(textString);
        if (textSize < getMinTextSize()) {
            textString = getDisplayText();
        }
        // Refits against the possibly wrapped text and stores the new size only when a size was
        // found.
        if (material.isAdjustTextSize()) {
            textSize = fitTextSize(textString);
            if (textSize != -1) {
                material.setTextSize(textSize);
            }
        }
        // The text must be set and styled before the rects are read, because applyDrawerStyles()
        // runs the layout that produces them.
        refreshableTextDrawer.setText(textString);
        applyDrawerStyles();
        Rect[] chars = refreshableTextDrawer.getDrawTextRects();
        Rect[] boundsRects = refreshableTextDrawer.getBoundsTextRects();
        List clusters = new ArrayList();
        // A positive limit keeps trailing empty lines, so "ab\n" gives "ab" and "". Clusters are
        // collected line by line in display order to match the drawer's rects.
        String[] displayTexts = textString.split("\n", textString.length());

        for (String str : displayTexts) {
            clusters.addAll(TextDrawer.splitToClusters(refreshableTextDrawer.getPaint(), str));
        }
        // The material size must be set before updateOffset(), which reads the material's text
        // width and height.
        updateMaterialSize();
        updateOffset();
        material.notifyUpdateShape();
        buildCharAnims(chars, clusters, boundsRects);
    }

    @Override
    public AnimTextEffect copy(TextMaterial material) {
        AnimTextEffect newEffect = new AnimTextEffect(material);
        newEffect.setTextAndAnim(material.getText(),
                getAnimText().getClass());
        return newEffect;
    }

    /**
     * The textSize parameter is used as a maximum line width. Rows that fit are kept whole. Wider
     * rows are cut into segments: words with a space appended for Latin text, single units
     * otherwise. A segment that overflows starts a new line and is retried (j--). A segment too
     * wide even for an empty line ends that row's output. Example with a width of 100 and two
     * 60-pixel words: the first fits, the second reaches 120, so the trailing space is dropped, a
     * newline is added and the second word starts the next line.
     */
    private String wrapText(Paint workPaint,
                            float textSize, String[] split, boolean isLatin) {
        StringBuilder finalStr = new StringBuilder();
        for (int i = 0; i < split.length; i++) {

            String row = split[i];

            float workWidth = measureTextWidth(workPaint, row);

            if (workWidth <= textSize) {
                finalStr.append(row);
                if (i != split.length - 1) {
                    finalStr.append("\n");
                }
            } else {

                float rowWidth = 0;
                boolean rowSplit = false;
                CharSequence[] seriesOfChar = splitSegments(isLatin, row);
                for (int j = 0; j < seriesOfChar.length; j++) {
                    String character = String.valueOf(seriesOfChar[j]);
                    if (isLatin) {
                        character = character + " ";
                    }
                    rowWidth += measureTextWidth(workPaint, character);
                    if (rowWidth <= textSize) {
                        finalStr.append(character);
                        rowSplit = false;
                    } else {
                        if (rowSplit) {
                            break;
                        }
                        rowSplit = true;
                        // Drops the space appended after the previous word, so a wrapped line does
                        // not end with a space.
                        if (isLatin && finalStr.length() > 0) {
                            finalStr.deleteCharAt(finalStr
                                    .length() - 1);
                        }
                        finalStr.append("\n");
                        rowWidth = 0;
                        j--;
                    }
                }
                if (i != split.length - 1) {
                    finalStr.append("\n");
                }
            }
        }
        return finalStr.toString();
    }

    /**
     * The material grows to fit the laid-out text but never shrinks below its adjusted shape size.
     * Bounds of 300x80 with a shape of 400x50 give 400x80.
     */
    private void updateMaterialSize() {
        float textWidth = bounds.width();
        float textHeight = bounds.height();
        float finalTextWidth = Math.max(material.getAdjustShapeWidth(), textWidth);
        float finalTextHeight = Math.max(material.getAdjustShapeHeight(),
                textHeight);
        material.setTextWidth(finalTextWidth);
        material.setTextHeight(finalTextHeight);

    }

    private void drawDecorations(Canvas canvas) {
        if (drawer == null) {
            return;
        }
        // A dashed line takes precedence, so at most one decoration is drawn.
        if (material.isDashedLine()) {
            drawShaderUnderline(canvas);
        } else if (material.isUnderLine()) {
            drawUnderline(canvas);
        }

    }

    // Returns a text size that makes the longest line fit the available width, or -1 if none applies.
    private float fitTextSize(String displayText) {

        if (material.getParent() == null) {
            return -1;
        }

        // Picks the line with the most characters, not the widest one when measured. On a tie the
        // first line is kept.
        String[] displayTexts = displayText.split("\n", displayText.length());
        String rowText = null;
        for (String str : displayTexts) {
            if (rowText == null || rowText.length() < str.length()) {
                rowText = str;
            }
        }
        if (rowText == null) {
            return -1;
        }

        float textSize = material.getTextSize();
        float workTextSize = textSize;

        Paint workPaint = new Paint();
        workPaint.setTextSize(workTextSize);
        workPaint.setTypeface(material.getTypeface());

        float maxWidth = getAvailableWidth();
        Rect textBounds = new Rect();
        int padding = 30;

        workPaint.getTextBounds(rowText, 0, rowText.length(), textBounds);
        float workTextWidth = textBounds.width();

        // Too wide: shrinks one unit at a time until strictly narrower than the available width.
        // Returns -1 if the size reaches 0.
        if (workTextWidth > maxWidth) {
            while ((workTextSize -= 1) > 0) {

                workPaint.setTextSize(workTextSize);
                workPaint.getTextBounds(rowText, 0, rowText.length(), textBounds);
                workTextWidth = textBounds.width();
                if (workTextWidth < maxWidth) {
                    return workTextSize;
                }
            }
            return -1;
        }

        // Clearly narrower, and below the cap of 150: grows until the width reaches the available
        // width minus 30. With an available width of 1030, growth stops at the first size that
        // measures 1000 or more.
        if (workTextWidth < (maxWidth - padding) && workTextSize < 150) {

            int maxTextSize = 150;
            while ((workTextSize += 1) <= maxTextSize) {

                workPaint.setTextSize(workTextSize);
                workPaint.getTextBounds(rowText, 0, rowText.length(), textBounds);
                workTextWidth = textBounds.width();
                if (workTextWidth >= maxWidth - padding) {
                    return workTextSize;
                }
            }
            // Reaching the cap still counts as a fit if the text stays under the available width.
            if (workTextWidth < maxWidth) {
                return maxTextSize;
            }
            return -1;
        }

        // Text already within 30 pixels of the limit, or a size of 150 or more, means no change.
        return -1;
    }

    /**
     * Only touches CharAnims that already exist, so it must follow buildCharAnims. update() calls
     * it last for that reason.
     */
    private void applyCharStyles() {

        // apply Char Styles
        for (int i = 0; getAnimText() != null && i < getAnimText().getCharSize(); i++) {
            CharAnim css = getAnimText().getCharAnimFromIndex(i);
            css.setSize(material.getTextSize());
            css.setAlpha(material.getTextAlpha());
            css.setColor(material.getTextColor());
            css.setShadowColor(material.getShadowColor());
            css.setDxShadow(material.getDxShadow());
            css.setDyShadow(material.getDyShadow());
            css.setPaintShadowLayer(material.getShadowAlign());
            css.setSkew(material.getBgSkewAngle());
            css.setRadiusShadow(material.getRadiusShadow());
            css.setTypeface(material.getTypeface());
            css.setBorderColor(material.getBorderColor());
            css.setBorderAlpha(material.getBorderAlpha());
            css.setUseBorder(material.isUseBorder());
            css.setBoldIncline(material.isBold(), material.isIncline());
            css.setBorderWidth(material.getBorderWidth());
            css.setTextTexture(material.getTextTextureBitmap());
            css.setBorderTexture(material.getBorderTexture());
        }

        // Layer styles are pushed by index. indexOf returns the first equal element, so duplicate
        // styles all update the first index.
        List<StandardTextLayerStyle> seriesOfStyleChar = material.getLayerStyles();
        AnimText atd = getAnimText();
        if (seriesOfStyleChar != null) {
            for (int i = 0; i < seriesOfStyleChar.size(); i++) {
                StandardTextLayerStyle s = seriesOfStyleChar.get(i);
                if (atd != null) {
                    atd.updateStyleChar(seriesOfStyleChar.indexOf(s), s);
                }
            }
        }
    }

    /**
     * Pushes the material's typography into the drawer. refresh() then runs the base layout once,
     * and bounds are taken from the resulting content rect.
     */
    private void applyDrawerStyles() {
        RefreshableTextDrawer refreshableTextDrawer = getDrawer();
        if (refreshableTextDrawer != null) {
            refreshableTextDrawer.setTextAlign(material.getTextAlign());
            refreshableTextDrawer.setTextSize(material.getTextSize());
            refreshableTextDrawer.setTypeface(material.getTypeface());
            refreshableTextDrawer.setLineSpaceOffset(material.getLineSpaceOffset());
            refreshableTextDrawer.setTextSpaceOffset(material.getTextSpaceOffset());
            refreshableTextDrawer.refresh();
            setBounds(refreshableTextDrawer.getContentRect());

        }
    }

    /**
     * Uses the color of the first CharAnim's paint, and draws nothing when there are no
     * characters. Each line sits at mid text height plus half the line spacing. With an ascent of
     * -40, a descent of 10, a line top of 100 and a spacing of 8, y = 100 + 25 + 4 = 129.
     */
    private void drawUnderline(Canvas canvas) {
        AnimText atd = getAnimText();
        CharAnim firstCharAnim = atd.getCharAnimFromIndex(0);
        if (firstCharAnim != null) {
            Paint paint = firstCharAnim.getPaint();
            strokePaint.setColor(paint.getColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float heightText = fontMetrics.descent - fontMetrics.ascent;
            Rect lineBounds[] = drawer.getLineRects();
            for (Rect line : lineBounds) {
                if (line != null) {
                    canvas.drawLine(line.left, line.top + heightText / 2
                                    + material.getLineSpaceOffset() / 2.0F,
                            line.right, line.top + heightText / 2 + material.getLineSpaceOffset()
                                    / 2.0F,
                            strokePaint);
                }
            }
        }
    }

    private void drawShaderUnderline(Canvas canvas) {
        AnimText atd = getAnimText();
        CharAnim firstCharAnim = atd.getCharAnimFromIndex(0);
        if (firstCharAnim == null) {
            return;
        }
        Paint paint = firstCharAnim.getPaint();
        strokePaint.setColor(paint.getColor());
        strokePaint.setStyle(Paint.Style.STROKE);
        Bitmap textTexture = material.getTextTextureBitmap();

        // The shader is cleared first so a texture from an earlier frame is not reused once the
        // material has none.
        strokePaint.setShader(null);
        if (textTexture != null) {
            BitmapShader localBitmapShader = new BitmapShader(
                    textTexture, Shader.TileMode.MIRROR,
                    Shader.TileMode.MIRROR);
            strokePaint.setShader(localBitmapShader);
        } else {
            strokePaint.setColor(material.getTextColor());
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float heightText = fontMetrics.descent - fontMetrics.ascent;
        Rect lineBounds[] = drawer.getLineRects();
        for (Rect line : lineBounds) {
            if (line != null) {
                // Unlike the plain underline, this line sits a full text height below the line
                // top.
                canvas.drawLine(line.left, line.top + heightText
                                + material.getLineSpaceOffset() / 2.0F,
                        line.right, line.top + heightText + material.getLineSpaceOffset() / 2.0F,
                        strokePaint);
            }

        }
    }

    private float measureTextWidth(Paint workPaint, String row) {
        return workPaint.measureText(row);
    }

    /**
     * With no parent the width is 2000. Otherwise it is the parent's interior width minus a margin
     * of 50.
     */
    private float getAvailableWidth() {
        if (material.getParent() == null) {
            return 2000;
        }
        return material.getParent().getInteriorWidth() - 50;
    }

    /**
     * Below this size the text is wrapped instead of shrunk. getDisplayText also measures at this
     * size when size adjustment is on.
     */
    private int getMinTextSize() {
        return 46;
    }

    /**
     * Widens desiredWidth to hold the widest segment plus a space and 1 pixel. Example: a segment
     * of 180.4 and a space of 10 give 191.4, so a desired 150 becomes round(192.4) = 192.
     */
    private float ensureMinWidth(Paint workPaint, float desiredWidth,
                                 boolean isLatin) {
        // Measures the segments of the material's whole text, not just one row.
        CharSequence[] seriesOfChar = splitSegments(isLatin,
                material.getText().toString());
        // Widest by measured width.
        float requiredWidth = 0;
        for (CharSequence segment : seriesOfChar) {
            requiredWidth = Math.max(requiredWidth, measureTextWidth(workPaint, segment.toString()));
        }
        float padding = workPaint.measureText(" ");
        requiredWidth += padding;
        requiredWidth += 1;

        if (desiredWidth < requiredWidth) {
            return Math.round(requiredWidth + 1);
        }
        return desiredWidth;
    }

    /**
     * The Latin split uses whitespace runs, so leading whitespace yields an empty first segment.
     */
    private CharSequence[] splitSegments(boolean isLatin, String row) {
        CharSequence[] seriesOfChar;
        if (isLatin) {
            seriesOfChar = row.split("\\s+");
        } else {
            seriesOfChar = TextDrawer.StringToArray(row);
        }
        return seriesOfChar;
    }

    /**
     * Overrides updateData with a no-op so the base layout runs only through refresh(). A
     * non-static inner class, so each drawer holds a reference to its effect.
     */
    public class RefreshableTextDrawer extends TextDrawer {

        public RefreshableTextDrawer(Context context, String text) {
            super(context, text);
        }

        @Override
        public void updateData() {
            // dont do anything here;
        }

        public void refresh() {
            super.updateData();
        }


    }


    /**
     * Null selects DefaultAnimText. Otherwise the class is built through its no-argument
     * constructor; on an instantiation or access failure the stack trace is printed and the old
     * animText stays.
     */
    public void setAnimClass(Class Class) {
        try {
            if (Class == null) {
                this.animText = new DefaultAnimText();
            } else {
                this.animText = (AnimText) Class.newInstance();
            }

        } catch (InstantiationException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }
    }

    /**
     * First-time build. Unlike refreshText it does no size fitting or wrapping, and it builds the
     * CharAnims before sizing the material.
     */
    public void initText() {
        if (material.getText() == null) {
            return;
        }
        String content = material.getText().toString();
        RefreshableTextDrawer refreshableTextDrawer = new RefreshableTextDrawer(material.getContext(),
                material.getText().toString());
        setDrawer(refreshableTextDrawer);
        applyDrawerStyles();
        Rect[] chars = getDrawer().getDrawTextRects();
        Rect[] boundsRects = getDrawer().getBoundsTextRects();
        List clusters = new ArrayList();
        String[] displayTexts = content.split("\n", content.length());

        for (String str : displayTexts) {
            clusters.addAll(TextDrawer.splitToClusters(drawer.getPaint(), str));
        }
        buildCharAnims(chars, clusters, boundsRects);

        updateMaterialSize();
        updateOffset();
        material.notifyUpdateShape();
    }


    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Gives up if the material has no text, even when s is given. The new AnimText starts with no
     * CharAnims; because the drawer is now set, the next update() runs refreshText(), which builds
     * them.
     */
    public void setTextAndAnim(CharSequence s, Class Class) {
        if (material.getText() == null) {
            return;
        }
        setDrawer(new RefreshableTextDrawer(material.getContext(), s.toString()));
        applyDrawerStyles();
        setAnimClass(Class);
        adjustEndTime(material.getDuration());
    }

    public void setDrawer(RefreshableTextDrawer refreshableTextDrawer) {
        drawer = refreshableTextDrawer;
    }

    @Override
    public void draw(Canvas canvas) {

        // Changes the canvas matrix, so the decorations below are drawn in the same translated
        // space as the characters.
        canvas.translate(offsetX, offsetY);
        getAnimText().setShowAnimDefaultState(false);
        getAnimText().onDraw(canvas, material.getPlayTime().
                getTimestamp());
        drawDecorations(canvas);
    }

    @Override
    public void saveAnimTextType(TextMaterialMeo memento) {


        // Checked in order, so a subclass of a listed class is saved as the first type it matches.
        // Any other class leaves the memento unchanged.
        if (getAnimText() instanceof DefaultAnimText) {
            memento.setAnimTextType(AnimTextType.DEFAULT);
        } else if (getAnimText() instanceof FaderAnimText) {
            memento.setAnimTextType(AnimTextType.FADER);
        } else if (getAnimText() instanceof FallAnimText) {
            memento.setAnimTextType(AnimTextType.FALL);
        } else if (getAnimText() instanceof HorTranAnimText) {
            memento.setAnimTextType(AnimTextType.HOR_TRAN);
        } else if (getAnimText() instanceof JumpAnimText) {
            memento.setAnimTextType(AnimTextType.JUMP);
        } else if (getAnimText() instanceof RevealAnimText) {
            memento.setAnimTextType(AnimTextType.REVEAL);
        } else if (getAnimText() instanceof VerTranAnimText) {
            memento.setAnimTextType(AnimTextType.VER_TRAN);
        } else if (getAnimText() instanceof PopUpAnimText) {
            memento.setAnimTextType(AnimTextType.POPUP);
        } else if (getAnimText() instanceof SkewAnimText) {
            memento.setAnimTextType(AnimTextType.SKEW);
        } else if (getAnimText() instanceof HypercolorAnimText) {
            memento.setAnimTextType(AnimTextType.COLOR);
        } else if (getAnimText() instanceof ZoomAnimText) {
            memento.setAnimTextType(AnimTextType.ZOOM);
        } else if (getAnimText() instanceof Camera3DAnimText) {
            memento.setAnimTextType(AnimTextType.CAMERA_3D);
        } else if (getAnimText() instanceof LeftEntry2AnimText) {
            memento.setAnimTextType(AnimTextType.LEFT_ENTRY);
        } else if (getAnimText() instanceof ShakeAnimText) {
            memento.setAnimTextType(AnimTextType.SHAKE);
        }

    }

    @Override
    public void updateTime() {
        if (getAnimText() == null) {
            return;
        }
        getAnimText().setStartTime(material.getStartTime());
        getAnimText().setEndTime(material.getEndTime());
    }

    /**
     * A null type, or a value with no case, ends with a null class, which setAnimClass turns into
     * DefaultAnimText.
     */
    @Override
    public void loadAnimTextType(TextMaterialMeo memento) {

        AnimTextType animTextType = memento.getAnimTextType();
        Class animCls = null;
        if (animTextType != null) {
            switch (memento.getAnimTextType()) {
                case DEFAULT:
                    animCls = DefaultAnimText.class;
                    break;
                case FADER:
                    animCls = FaderAnimText.class;
                    break;
                case FALL:
                    animCls = FallAnimText.class;
                    break;
                case HOR_TRAN:
                    animCls = HorTranAnimText.class;
                    break;
                case JUMP:
                    animCls = JumpAnimText.class;
                    break;
                case REVEAL:
                    animCls = RevealAnimText.class;
                    break;
                case VER_TRAN:
                    animCls = VerTranAnimText.class;
                    break;
                case SKEW:
                    animCls = SkewAnimText.class;
                    break;
                case COLOR:
                    animCls = HypercolorAnimText.class;
                    break;
                case POPUP:
                    animCls = PopUpAnimText.class;
                    break;
                case CAMERA_3D:
                    animCls = Camera3DAnimText.class;
                    break;
                case ZOOM:
                    animCls = ZoomAnimText.class;
                    break;
                case LEFT_ENTRY:
                    animCls = LeftEntry2AnimText.class;
                    break;
                case SHAKE:
                    animCls = ShakeAnimText.class;
                    break;
            }
        } else {
            animCls = DefaultAnimText.class;
        }
        setTextAndAnim(memento.getCharSequence(), animCls);

        // When the saved adjust flag is 0, the loaded text is replaced by its wrapped form. The
        // change is wrapped in beginChange/endChange.
        if (memento.getAdjustTextSize() == 0) {
            String displayText = getDisplayText();
            material.beginChange();
            material.setText(displayText);
            material.endChange();
        }
    }

    @Override
    public void setEndTime2(long endTime) {
        if (getAnimText() != null) {
            getAnimText().setEndTime(endTime);
            // The duration runs from the material start: a start of 1000 and an end of 4000 give
            // 3000.
            getAnimText().setDuration(endTime - material.getStartTime());
        }
    }

    @Override
    public void setStartTime2(long startTime) {
        if (getAnimText() != null) {
            getAnimText().setStartTime(startTime);
        }
    }


    @Override
    public void updateAlpha(PlaybackState playbackState) {

        for (int i = 0; getAnimText() != null && i < getAnimText().getCharSize(); i++) {
            try {
                CharAnim css = getAnimText().getCharAnimFromIndex(i);
                if (css != null) {
                    // The result is truncated to an int: 255 × 0.5 gives 127. An exception on one
                    // character is printed and the loop goes on.
                    css.setAlpha((int) (material.getTextAlpha() * material.getAnimatedAlpha()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateStyles() {
        applyCharStyles();
    }

    @Override
    public boolean prepare() {
        updateMaterialSize();
        updateOffset();
        material.notifyUpdateShape();
        return true;
    }

    @Override
    public void update() {
        if (drawer == null) {
            initText();
        } else {
            refreshText();
        }
        applyCharStyles();
    }

    /**
     * End = start + min(maxTime − start, suggested time). A start of 1000, a maxTime of 2000 and a
     * suggestion of 3000 give 2000. A later end extends the material. Otherwise the animation ends
     * with the material.
     */
    public void adjustEndTime(long maxTime) {
        long startTime = material.getStartTime();
        material.setStartTime(startTime);
        long springTime = getAnimText().getSuggestedTime();
        long endTime = startTime;
        if (maxTime - startTime < springTime) {
            endTime += (int) (maxTime - startTime);
        } else {
            endTime += springTime;
        }
        if (endTime > material.getEndTime()) {
            material.setEndTime(endTime);
        } else {
            getAnimText().setEndTime(material.getEndTime());
        }
    }

    /**
     * Gravity.apply places a box the size of the bounds inside the material's text size. A width
     * of 400, bounds of 300 and CENTER_HORIZONTAL give a left of 50, and the material offset is
     * then added.
     */
    public void updateOffset() {
        int widthSpec = (int) material.getTextWidth();
        int heightSpec = (int) material.getTextHeight();

        Rect rectDst = new Rect(0, 0, widthSpec, heightSpec);
        Rect outRect = new Rect();

        int gravity = material.getHorTextGravity() | material.getVerTextGravity();
        Gravity.apply(gravity, getBounds().width(), getBounds().height(), rectDst, outRect);

        offsetX = outRect.left + material.getOffsetX();
        offsetY = outRect.top + material.getOffsetY();
    }

    public AnimText getAnimText() {
        return animText;
    }

    public Rect getBounds() {
        return bounds;
    }

    public RefreshableTextDrawer getDrawer() {
        return drawer;
    }

    /**
     * 获取按可用宽度换行后的显示文本
     */
    public String getDisplayText() {
        if (getDrawer() == null) {
            return null;
        }
        String displayText = String.valueOf(material.getText());
        // Borrows the drawer's own paint. When adjustment is on it is measured at the minimum
        // size, then the original size is restored.
        Paint workPaint = getDrawer().getPaint();
        float textSize = workPaint.getTextSize();
        if (material.isAdjustTextSize()) {
            workPaint.setTextSize(getMinTextSize());
        }
        // Text that ArabicUtils.isChina does not flag is wrapped by words; other text is wrapped
        // per unit.
        boolean isLatin = !ArabicUtils.isChina(displayText);
        float availableWidth = getAvailableWidth();
        // Widens the width so the widest segment fits on one line, so wrapText does not cut a row
        // short.
        availableWidth = ensureMinWidth(workPaint, availableWidth, isLatin);
        String[] displayTexts = displayText.split("\n", displayText.length());
        displayText = wrapText(workPaint, availableWidth, displayTexts, isLatin);
        workPaint.setTextSize(textSize);
        return displayText;
    }
}
