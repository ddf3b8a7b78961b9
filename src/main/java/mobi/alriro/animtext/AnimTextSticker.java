/*
 * Renders text as an animated, timed video sticker, drawing the text through an AnimText that
 * holds one CharAnim per character. setTextContext or setTextContextNoTestSize builds a TextDrawer
 * and an AnimText, then setStickerSize runs testTextLineWrap. That method wraps the text to the
 * sticker width, reads each character's rectangles from the drawer, grows the sticker to fit,
 * computes the gravity offset and rebuilds the CharAnims. Style setters keep a field and copy it
 * into every existing CharAnim, so they need animText to be set first. draw turns the show matrix
 * into translate, scale and rotate steps, paints the background and hands the text to animText;
 * mementos and clone rebuild the same state.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.animtext.mementos.AnimTextStickerMemento;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.ffplayerlib.resource.stickerborder.TextRoundSelectBorder;
import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.utils.ArabicUtils;

public class AnimTextSticker extends TouchVideoSticker {
    /**
     * Measures and lays out the text and gives the draw and bounds rectangles for each character;
     * a new one is created each time the text is set through setTextContext or
     * setTextContextNoTestSize.
     */
    protected TextDrawer textDrawer;
    /**
     * Text as last set, trimmed; the wrapping step reads it again each time it runs.
     */
    protected CharSequence charSequence;
    /**
     * Holds the per-character animations; most style setters and setStartTime/setEndTime
     * dereference it, so it must exist before they run.
     */
    protected AnimText animText;
    // 阴影的方向 默认没有阴影
    protected TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    /**
     * Text colour copied into each CharAnim when the chars are rebuilt and when setTextColor runs.
     */
    protected int textColor = Color.WHITE;
    // 阴影的颜色
    protected int shadowColor = Color.WHITE;
    // 描边颜色
    protected int borderColor = Color.WHITE;
    // 透明度
    protected int textAlpha = 255;
    // 对齐方式
    private TextDrawer.TEXTALIGN align = TextDrawer.TEXTALIGN.CENTER;
    // 根据对齐方式 重构显示位置区域的左上角位置
    protected float xAdj;
    /**
     * Together with xAdj, the top-left of the content block inside the width x height box, worked
     * out by computeGravity and applied as a canvas translation before animText draws.
     */
    protected float yAdj;
    /**
     * -1 means not sized yet; onChangeSize only ever raises width to the content width, so any
     * real content replaces the -1.
     */
    protected int width = -1;
    protected int height = -1;
    // 最大宽度
    protected int maxWidth = 0;
    // 描边效果开关
    protected boolean isUseBorder;
    // 四周空隙
    protected int offset;
    // 背景的颜色
    protected int bgColor = Color.TRANSPARENT;
    // 背景透明度
    protected int bgAlpha = 255;
    // 背景圆角
    protected int bgRound = 0;
    // 文本内容区域 左、上、宽，高；位置信息相对于0点；
    private Rect textContentRect;
    // 当前行间距偏移
    private int lineSpaceOffset = 0;
    // 当前文字间距偏移
    private int textSpaceOffset = 0;
    /**
     * Fill paint for the rounded background rectangle drawn behind the text.
     */
    protected Paint bgPaint;
    protected Typeface typeface;
    /**
     * -1 means no size was chosen; the setTextContext methods then replace it with 23sp.
     */
    private float textSize = -1f;
    // 四边上的空隙
    protected float bgPadding;
    // 阴影的半径大小
    protected float radiusShadow = DensityUtil.dipToPx(AppContextHolder.context,2);
    /**
     * ORed with verTextGravity and passed to Gravity.apply in computeGravity.
     */
    private int horTextGravity = Gravity.CENTER_HORIZONTAL;
    private int verTextGravity = Gravity.CENTER_VERTICAL;
    // 显示编辑框
    private boolean isShowEdit = true;
    // 文本背景填充
    private boolean textBackgroundFilling = false;
    /**
     * True only while adjustTextSize runs; during that call onChangeSize sets the height exactly
     * to the content height, so the sticker can also shrink.
     */
    private boolean adjustTextSize = false;

    public AnimTextSticker(Context context) {
        super(context);
        // 设置背景内边界为8dp
        bgPadding = DensityUtil.dipToPx(context, 8);

        textContentRect = new Rect();

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
    }
    
    /**
     * Changes the font size and rewraps at once. The flag is raised only for the updateTextStyle
     * call, so the height follows the new content height, while the width can still only grow.
     */
    public void adjustTextSize(float adjSize){
        this.textSize = adjSize;
        if(textDrawer != null){
            textDrawer.setTextSize(textSize);
        }

        adjustTextSize = true;

        updateTextStyle();

        adjustTextSize = false;
    }

    /**
     * 根据内容计算文本在区域中的位置；这是个相对的值
     */
    private void computeGravity() {
        // Example: a 300x100 box with 200x40 content and both gravities centred gives result.left
        // 50 and result.top 30, which become xAdj and yAdj.
        Rect gravityref = new Rect(0, 0, width, height);

        Rect result = new Rect();

        Gravity.apply(horTextGravity | verTextGravity, textContentRect.width(), textContentRect.height(), gravityref, result);

        xAdj = result.left;
        yAdj = result.top;
    }

    /**
     * 矫正文本适应文本内容变化；
     */
    private void onChangeSize() {

        // The width never shrinks here: with width 150 and content 200 wide it becomes 200, but
        // with width 300 it stays 300.
        if (width < textContentRect.width()) {
            width = textContentRect.width();
        }
        if(adjustTextSize){
            height = textContentRect.height();
        }else {
            if (height < textContentRect.height()) {
                height = textContentRect.height();
            }
        }

        computeGravity();
    }

    /**
     * 这里初始化 CharAnim
     */
    private void resSetAnimTexts(Rect[] drawRects, List<CharSequence> sequences, Rect[] bonuds) {
        // Clears the old CharAnims and builds one per character. Its position is the draw rect's
        // top-left minus the bounds rect's top-left for that index. The loop stops at the shorter
        // of drawRects and sequences; bonuds must have at least as many entries as are read.
        animText.clearCharAnim();
        for (int i = 0; i < drawRects.length; i++) {
            if (i >= sequences.size()) {
                break;
            }
            CharAnim anim = new CharAnim(sequences.get(i), animText);
            int pdx = drawRects[i].left;
            int ddx = bonuds[i].left;
            int x = pdx - ddx;

            int pdy = drawRects[i].top;
            int ddy = bonuds[i].top;
            int y = pdy - ddy;

            anim.setX(x);
            anim.setY(y);
            anim.setAlpha(textAlpha);
            anim.setSize(textDrawer.getTextSize());
            anim.setShadowColor(shadowColor);
            anim.setColor(textColor);
            anim.setRadiusShadow(radiusShadow);
            anim.setUseBorder(isUseBorder);
            anim.setBorderColor(borderColor);
            anim.setTypeface(textDrawer.getTypeface());
            anim.setPaintShadowLayer(shadowAlign);
            animText.addCharAnim(anim);
        }
        // The animation is told the content size so its effects can be laid out against the text
        // block, not the padded sticker box.
        animText.initAnimText(textContentRect.width(), textContentRect.height());
    }

    /**
     * 这个函数每次测量 文本区域 都会执行，有如下逻辑：
     * 1、根据实际文本写的内容，这边是该内容进行分割；
     * 2、获取 charAnim 数组；
     * 3、重设每个 charAnim 的 x,y 值和 对应的 char 字符；
     * 4、触发 初始化 animText 的回调；
     *
     */
    private void testTextLineWrap() {

        // 根据字符串中的换行字符 进行分割；
        String[] akStrings = TextDrawer.SplitTextLineArrays(charSequence + "");
        // The drawer's paint carries the current size and typeface, so the widths measured here
        // match what is drawn.
        Paint paint = textDrawer.getPaint();

        // Wrap width starts at the sticker width and may be widened below.
        float screenWidth = width;

        // Text that isChina accepts is wrapped per character; any other text is wrapped per
        // whitespace-separated word.
        boolean isChinas = ArabicUtils.isChina(charSequence + "");

        CharSequence[] cas;

        if (!isChinas) {
            cas = String.valueOf(charSequence).split("\\s+");
        } else {
            cas = TextDrawer.StringToArray(charSequence + "");
        }

        float ws = 0;

        // 这里循环遍历得到 每个分割后的最长字符串，与设置区域的宽度 进行对比，设置一个较大的值 作为 当前最大的宽度；
        for (CharSequence cc : cas) {
            float tws;
            String sss = cc + " ";
            // Each unit is measured with a trailing space, plus 1, plus the letter spacing for
            // every character. Example: "hello " measuring 40 with spacing 2 gives 40 + 1 + 2*6 =
            // 53.
            tws = paint.measureText(sss) + (1 + getTextSpaceOffset() * (sss.length()));
            if (tws > ws) {
                ws = tws;
            }
        }

        // Widening to the longest unit lets every word fit on a line of its own. Example: ws 53.4
        // becomes round(54.4) = 54.
        if (screenWidth < ws) {
            screenWidth = Math.round(ws + 1);
        }

        StringBuilder sb = new StringBuilder();

        // Each source line that already fits is copied whole; only longer lines are broken into
        // units.
        for (int j = 0; j < akStrings.length; j++) {
            String s = akStrings[j];
            int csize = getTextSpaceOffset() * (s.length());

            // 每行字符串的宽度
            float width = paint.measureText(s) + csize;

            if (width <= screenWidth) {
                sb.append(s);
                if (j != akStrings.length - 1) {
                    sb.append("\n");
                }
                continue;
            }
            // b is set right after a line break has been added for the current unit; if that same
            // unit overflows again on the fresh line, the loop stops.
            boolean b = false;
            CharSequence[] kk;
            if (!isChinas) {
                kk = s.split("\\s+");
            } else {
                kk = TextDrawer.StringToArray(s);
            }

            // Running width of the output line being filled; it is reset to 0 after each inserted
            // break.
            float w = 0;
            for (int i = 0; i < kk.length; i++) {
                String ss = String.valueOf(kk[i]);
                // Words get their separating space back so that it is measured and kept in the
                // output.
                if (!isChinas) {
                    ss = ss + " ";
                }
                int csizes = getTextSpaceOffset() * (ss.length());
                w = w + paint.measureText(ss) + csizes;

                if (w <= screenWidth) {
                    sb.append(ss);
                    b = false;
                } else {
                    if (!b) {
                        if (!isChinas) {
                            if (sb.length() > 0) {
                                // Drops the trailing space left after the previous word before
                                // breaking the line.
                                sb.deleteCharAt(sb.length() - 1);
                            }
                        }
                        sb.append("\n");
                        w = 0;
                        // The unit that overflowed is tried again on the new line by stepping the
                        // index back.
                        i--;
                        b = true;
                    } else {
                        break;
                    }
                }
            }
            // Source lines are joined again with newlines, whether or not they were broken.
            if (j != akStrings.length - 1) {
                sb.append("\n");
            }
        }

        // The drawer lays out the wrapped text again, so the rectangles must be read after this
        // call.
        textDrawer.setText(sb.toString());
        Rect[] rects = textDrawer.getDrawTextRects();
        Rect[] bonuds = textDrawer.getBoundsTextRects();

        // 每个分割好的字符数组
        List<CharSequence> list = new ArrayList<>();

        // The characters of all wrapped lines in reading order, without the newlines;
        // resSetAnimTexts pairs them with the rectangles by index.
        String[] split_z = TextDrawer.SplitTextLineArrays(sb.toString());

        for (String split_fu : split_z) {
            list.addAll(Arrays.asList(TextDrawer.StringToArray(split_fu)));
        }

        // Refreshed before onChangeSize and resSetAnimTexts, which both read it.
        textContentRect = textDrawer.getContentRect();

        onChangeSize();

        resSetAnimTexts(rects, list, bonuds);
    }

    /**
     * Swaps the animation class for the same text. If instantiation fails, the previous animText
     * stays in place.
     */
    public void changeAnimation(Class<? extends AnimText> clazz, long maxTime) {
        try {
            animText = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Sends the current start time to the new animText, which has none of its own yet.
        setStartTime(startTime);

// 在这里再获取一次建议时长
        long duration = animText.getSuggestedTime();
        // The suggested time is capped at the time left before maxTime. Example: maxTime 10000,
        // start 8000, suggested 3000 gives 2000.
        long targetTime = (maxTime - startTime);
        if (targetTime < duration) {
            duration = (int) targetTime;
        }

        // 再判断区域时间
        long desTime = startTime + duration;

        // The end time is only moved later, never earlier. Otherwise the sticker keeps its end and
        // only the new animText receives it.
        if (desTime > getEndTime()) {
            setEndTime(startTime + duration);
        } else {
            animText.setEndTime(endTime);
        }
    }

    /**
     * 这里必须要在 animText 初始化起来之后
     * @param context
     */
    public void changeTextContext(CharSequence context) {
        // Uses the existing textDrawer and animText, so setTextContext or setTextContextNoTestSize
        // must have run first.
        this.charSequence = String.valueOf(context).trim();
        if (context != null) {
            textDrawer.setText(context.toString());
            testTextLineWrap();
        }
    }

    @Override
    protected AbsStickerSelectBorder createStickerSelectBorder() {
        Drawable size = context.getResources().getDrawable(R.mipmap.img_text_label_adjust);
        Drawable rotate = context.getResources().getDrawable(mobi.alriro.ffplayerlib.R.mipmap.img_sticker_spin);
        Drawable moveFlash = context.getResources().getDrawable(mobi.alriro.ffplayerlib.R.mipmap.img_sticker_spin_flash);

       TextRoundSelectBorder stickerSelectBorder = new TextRoundSelectBorder(context, this);

        stickerSelectBorder.setDrawSize(size);
        stickerSelectBorder.setDrawRotate(rotate);
        stickerSelectBorder.setCantMoveDrawable(moveFlash);
        // The border padding becomes the margin that draw allows around the clip rectangle.
        offset = (int) stickerSelectBorder.getPadding();
        return stickerSelectBorder;
    }

    @Override
    public void draw(Canvas canvas, long currentTime) {
        // Draws only while currentTime is within startTime..endTime, both ends included.
        if (startTime > currentTime || currentTime > endTime) return;

        // 转换画布显示矩阵
        Matrix matrix = getShowMatrix(currentTime);

        // Takes translation, uniform scale and rotation out of the matrix. Example: scale 2 and 30
        // degrees give a = 1.732 and c = 1, so the scale is 2; atan2(-1, 1.732) is -30, and
        // rotating by -(-30) applies 30 degrees. The angle is rounded to whole degrees.
        float[] values = new float[9];
        matrix.getValues(values);

        // Where the sticker's local origin lands on the canvas.
        float[] p = {0, 0};
        matrix.mapPoints(p);

        float a = values[0];
        float c = values[3];
        float scaleDist = (float) Math.sqrt((a * a) + (c * c));

        float angleDist = (float) Math.round(Math.atan2(values[1], values[0]) * (180 / Math.PI));

        int save = canvas.save();

        canvas.translate(p[0], p[1]);
        canvas.scale(scaleDist, scaleDist, 0f, 0f);
        canvas.rotate(-angleDist, 0f, 0f);

        // Clipping keeps animation effects inside the sticker plus the border margin.
        if (animText.isClip) {
            canvas.clipRect(-offset, -offset, getWidth() + offset, getHeight() + offset);
        }

        bgPaint.setColor(bgColor);
        // setColor also resets the alpha to the colour's own, so bgAlpha has to be applied after
        // it; a transparent colour keeps alpha 0.
        if(bgColor != Color.TRANSPARENT){
            bgPaint.setAlpha(bgAlpha);
        }
        // The background reaches bgPadding past the sticker box on every side.
        RectF rect = new RectF(-bgPadding, -bgPadding, width + bgPadding, height + bgPadding);
        canvas.drawRoundRect(rect, bgRound, bgRound, bgPaint);

        // Moves into the gravity position so animText draws relative to the content block.
        canvas.translate(xAdj, yAdj);

        animText.onDraw(canvas, currentTime);

        // Restores the canvas before the border so the border uses the untouched canvas together
        // with the full matrix.
        canvas.restoreToCount(save);

        if (isShowBorder ) {
            if(stickerSelectBorder != null){
                stickerSelectBorder.drawBorderInterior(canvas, matrix, width, height);
            }
        }
    }

    @Override
    public void drawBorder(Canvas canvas, long currentTime) {
        // Same time window as draw, so the outer border is hidden whenever the text is.
        if (startTime > currentTime || currentTime > endTime) return;
        if(stickerSelectBorder != null){
            stickerSelectBorder.drawBorderExterior(canvas);
        }
    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long currentTime) {
        // Same drawing as draw, but rescaled from canvasWidth to the target canvas, and without
        // the selection border. Example: a 1080-wide canvas with canvasWidth 540 gives ws = 2.
        if (startTime > currentTime || currentTime > endTime) return;

            // 转换画布显示矩阵
            Matrix m = getShowMatrix(currentTime);
            // Works on a copy so that postScale leaves the matrix returned by getShowMatrix
            // unchanged.
            Matrix matrix = new Matrix(m);

            float ws = canvas.getWidth() / (float) canvasWidth;
            matrix.postScale(ws, ws);

            float[] values = new float[9];
            matrix.getValues(values);

            float[] p = {0, 0};
            matrix.mapPoints(p);

            float a = values[0];
            float c = values[3];
            float scaleDist = (float) Math.sqrt((a * a) + (c * c));

            float angleDist = (float) Math.round(Math.atan2(values[1], values[0]) * (180 / Math.PI));

            int save = canvas.save();

            canvas.translate(p[0], p[1]);
            canvas.scale(scaleDist, scaleDist, 0f, 0f);
            canvas.rotate(-angleDist, 0f, 0f);

            if (animText.isClip) {
                canvas.clipRect(-offset, -offset, getWidth() + offset, getHeight() + offset);
            }

            bgPaint.setColor(bgColor);
            if(bgColor != Color.TRANSPARENT){
                bgPaint.setAlpha(bgAlpha);
            }
            RectF rect = new RectF(-bgPadding, -bgPadding, width + bgPadding, height + bgPadding);
            canvas.drawRoundRect(rect, bgRound, bgRound, bgPaint);

            canvas.translate(xAdj, yAdj);

            animText.onDraw(canvas, currentTime);

            canvas.restoreToCount(save);
    }

    public AnimText getAnimText() {
        return animText;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgRound() {
        return bgRound;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    /**
     * Height of the laid-out text alone, without the spare room of the sticker box.
     */
    public int getContentHeight() {
        return textContentRect.height();
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    /**
     * Returns 1 before any drawer exists, not the stored field.
     */
    public int getLineSpaceOffset() {
        if (textDrawer == null) {
            return 1;
        }
        return textDrawer.getLineSpaceOffset();
    }

    public int getOffset() {
        return offset;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Reads from the drawer, so it needs textDrawer to be set; the same holds for getTextSize and
     * getTextSpaceOffset.
     */
    public TextDrawer.TEXTALIGN getTextAlign() {
        return textDrawer.getTextAlign();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public float getTextSize() {
        return textDrawer.getTextSize();
    }

    public int getTextSpaceOffset() {
        return textDrawer.getTextSpaceOffset();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }


    @Override
    public int getWidth() {
        return width;
    }

    public boolean isShowEdit() {
        return isShowEdit;
    }

    public boolean isShowSizeButton() {
        // Only a TextRoundSelectBorder has a size button; any other border reports false.
        if(stickerSelectBorder instanceof TextRoundSelectBorder){
            return ((TextRoundSelectBorder)(stickerSelectBorder)).isShowSize();
        }
        return false;
    }

    public boolean isTextBackgroundFilling() {
        return textBackgroundFilling;
    }

    public boolean isUseBorder() {
        return isUseBorder;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored.
        if(memento instanceof AnimTextStickerMemento) {
            AnimTextStickerMemento m = (AnimTextStickerMemento) memento;

            canvasWidth = m.getCanvasWidth();
            canvasHeight = m.getCanvasHeight();
            imageType = m.getImageType();
            srcFilePath = m.getSrcFilePath();

            AnimTextType animTextType = m.getAnimTextType();
            // A missing type restores as DefaultAnimText; an enum value with no case yields null,
            // which setTextContextNoTestSize also maps to DefaultAnimText.
            Class<? extends AnimText> clz = DefaultAnimText.class;

            if (animTextType != null) {
                switch (m.getAnimTextType()) {
                    case DEFAULT:
                        break;
                    case ZOOM:
                        clz = ZoomAnimText.class;
                        break;
                    case SKEW:
                        clz = SkewAnimText.class;
                        break;
                    case LEFT_ENTRY:
                        clz = LeftEntry2AnimText.class;
                        break;
                    case REVEAL:
                        clz = RevealAnimText.class;
                        break;
                    case JUMP:
                        clz = JumpAnimText.class;
                        break;
                    case HOR_TRAN:
                        clz = HorTranAnimText.class;
                        break;
                    case VER_TRAN:
                        clz = VerTranAnimText.class;
                        break;
                    case FADER:
                        clz = FaderAnimText.class;
                        break;
                    case FALL:
                        clz = FallAnimText.class;
                        break;
                    case COLOR:
                        clz = HypercolorAnimText.class;
                        break;
                    case POPUP:
                        clz = PopUpAnimText.class;
                        break;
                    case CAMERA_3D:
                        clz = Camera3DAnimText.class;
                        break;
                    case SHAKE:
                        clz = ShakeAnimText.class;
                        break;
                    default:
                        clz = null;
                        break;
                }
            }

            // Width and height are set before the text so setStickerSize uses them as the minimum
            // box.
            setWidth(m.getWidth());
            setHeight(m.getHeight());
            // 0 means the gravity was never stored and is read as Gravity.CENTER.
            setHorTextGravity(m.getHorTextGravity() == 0 ? Gravity.CENTER : m.getHorTextGravity());
            setVerTextGravity(m.getVerTextGravity() == 0 ? Gravity.CENTER : m.getVerTextGravity());
            setTextSpaceOffset(m.getTextSpaceOffset());
            setLineSpaceOffset(m.getLineSpaceOffset());
            // A stored 0 is turned into the -1 marker, which later becomes the 23sp default.
            setTextSize(m.getTextSize() == 0.0f ? -1 : m.getTextSize());
            setTextAlign(m.getAlign());

            FontManager fontManager = FontManager.getInstance();

            String fontName = m.getFontName();

            // The font index from FontManager must also be valid in the typeface list; otherwise
            // the typeface stays as it was.
            if (fontName != null && !fontName.equals("Default")) {
                FontRes fontRes = (FontRes) fontManager.getRes(fontName);
                if (fontRes != null) {
                    int index = fontManager.indexOf(fontRes);
                    if (index != -1 && index < InstaTextView.getTfList().size()) {
                        setTypeface(InstaTextView.getTfList().get(index));
                    }
                }
            }

            // Creates the drawer and animText and lays the text out; the setters below loop over
            // the new CharAnims, so they must come after this call.
            setTextContextNoTestSize(m.getCharSequence(), clz);

            // The start is set first because setEndTime works out the duration from startTime.
            setStartTime(m.getStartTime());
            setEndTime(m.getEndTime());
            setPaintShadowLayer(m.getShadowAlign());
            // The saved switch keeps a white (-1) border on. A memento saved without the switch
            // has a colour other than -1 only when its border was on.
            setUseBorder(m.isUseBorder() || m.getBorderColor() != -1);
            setTextColor(m.getTextColor());
            // A stored alpha of 0 is read as fully opaque 255.
            setTextAlpha(m.getTextAlpha() == 0 ? 255 : m.getTextAlpha());
            setShadowColor(m.getShadowColor());
            setBorderColor(m.getBorderColor());
            setRadiusShadow(m.getRadiusShadow());
            setBgColor(m.getBgColor());
            // Undoes createMemento, which writes a background alpha of 0 as -1: a stored -1
            // becomes 0 here.
            setBgAlpha(m.getBgAlpha() == -1 ? 0 : m.getBgAlpha());
            setBgRound(m.getBgRound());
            textBackgroundFilling = m.isTextBgFilling();

            // Without a default show state, the state is rebuilt from its memento and moved so the
            // sticker centre lands on the saved touch point. Example: a 200x100 sticker has centre
            // (100,50); if it maps to (300,400) and the touch point is (350,420), it is translated
            // by (50,20).
            if (m.getDefaultShowState() == null) {
                if (m.getStickerShowStateMemento() != null) {
                    StickerShowState ss = new StickerShowState();
                    ss.restoreFromMemento(m.getStickerShowStateMemento());
                    defaultShowState = ss;
                    if (defaultShowState.matrix != null) {
                        // 设置中心点位置
                        PointF touchP = m.getTouchPoint();
                        float[] p1 = {getWidth() / 2f, getHeight() / 2f};
                        defaultShowState.matrix.mapPoints(p1);
                        defaultShowState.matrix.postTranslate(touchP.x - p1[0], touchP.y - p1[1]);
                    }
                }
            } else {
                restoreTouchFromMemento(m);
            }
        }
    }

    public void setAnimText(AnimText animText) {
        this.animText = animText;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    /**
     * Stores the colour and pushes it into every current CharAnim; rebuilt chars pick it up in
     * resSetAnimTexts. The other style setters below follow the same pattern.
     */
    public void setBorderColor(int c) {
        this.borderColor = c;
        for (int i = 0; i < animText.getCharSize(); i++) {
            animText.getCharAnimFromIndex(i).setBorderColor(borderColor);
        }
    }

    /**
     * The duration is end minus start, so setStartTime has to run first to give a correct value.
     */
    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
        animText.setEndTime(endTime);
        animText.setDuration((endTime - startTime));
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The offsets are worked out again at once from the current box and content rect.
     */
    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
        computeGravity();
    }

    /**
     * Kept so that setTextContextNoTestSize can apply it to a newly created drawer.
     */
    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
        if (textDrawer != null) {
            textDrawer.setLineSpaceOffset(lineSpaceOffset);
        }
    }

    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
        for (int i = 0; i < animText.getCharSize(); i++) {
            animText.getCharAnimFromIndex(i).setPaintShadowLayer(shadowAlign);
        }
    }


    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
        for (int i = 0; i < animText.getCharSize(); i++) {
            animText.getCharAnimFromIndex(i).setRadiusShadow(radiusShadow);
        }
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        for (int i = 0; i < animText.getCharSize(); i++) {
            animText.getCharAnimFromIndex(i).setShadowColor(shadowColor);
        }
    }

    public void setShowAnimDefaultState(boolean showAnimDefault) {
        if (animText != null) {
            animText.setShowAnimDefaultState(showAnimDefault);
        }
    }

    public void setShowEdit(boolean showEdit) {
        isShowEdit = showEdit;
    }

    public void setShowSizeButton(boolean showSize) {
        if(stickerSelectBorder instanceof TextRoundSelectBorder) {
            ((TextRoundSelectBorder)(stickerSelectBorder)).setShowSize(showSize);
        }
    }

    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
        // animText must exist, because the start time goes straight into it.
        animText.setStartTime(startTime);
    }

    /**
     * The given size acts as a minimum; the rewrap may enlarge it to fit the content.
     */
    public void setStickerSize(int width, int height) {
        setWidth(width);
        setHeight(height);
        testTextLineWrap();
    }

    public void setTextAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
        if (textDrawer != null) {
            textDrawer.setTextAlign(align);
        }
    }

    public void setTextAlpha(int alpha) {
        this.textAlpha = alpha;
        for (int i = 0; i < animText.getCharSize(); i++) {
            animText.getCharAnimFromIndex(i).setAlpha(alpha);
        }
    }

    public void setTextBackgroundFilling(boolean textBackgroundFilling) {
        this.textBackgroundFilling = textBackgroundFilling;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        for (int i = 0; i < animText.getCharSize(); i++) {
            animText.getCharAnimFromIndex(i).setColor(textColor);
        }
    }

    /**
     * Builds a fresh drawer and animation with the first size taken from the content. The content
     * size is grown by 1.2 and the width capped at 0.85 of canvasWidth. Example: 300x60 content
     * gives 360x72, and with canvasWidth 400 the width becomes 340; the text is then wrapped to
     * that width.
     */
    public void setTextContext(CharSequence context, Class<? extends AnimText> clazz) {
        this.charSequence = String.valueOf(context).trim();
        if (context != null) {
            textDrawer = new TextDrawer(this.context, context.toString());

            if(textSize == -1){
                textSize = DensityUtil.spToPx(this.context, 23);
            }

            textDrawer.setTextSize(textSize);
            textDrawer.setTextAlign(align);

            try {
                if (clazz != null) {
                    animText = clazz.newInstance();
                } else {
                    animText = new DefaultAnimText();
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Runs after animText is created, since setTypeface loops over its chars; the typeface
            // at index 1 of the list is the default.
            setTypeface(InstaTextView.getTfList().get(1));

            textContentRect = textDrawer.getContentRect();
            onChangeSize();

            float sticker_width = width * 1.2f;
            float sticker_height = height * 1.2f;
            // 最大为画布宽度的 0.85
            if(sticker_width > canvasWidth * 0.85f){
                sticker_width = canvasWidth * 0.85f;
            }

            setStickerSize((int)sticker_width, (int)sticker_height);
        }
    }

    /**
     * Like setTextContext, but it applies the stored spacing and typeface to the new drawer and
     * keeps the stored width and height, not the 1.2 growth. Restore and clone use this path.
     */
    public void setTextContextNoTestSize(CharSequence context, Class<? extends AnimText> clazz) {
        this.charSequence = String.valueOf(context).trim();
        if (context != null) {
            textDrawer = new TextDrawer(this.context, context.toString());

            if(textSize == -1){
                textSize = DensityUtil.spToPx(this.context, 23);
            }

            textDrawer.setTextSize(textSize);

            textDrawer.setTextAlign(align);
            textDrawer.setTextSpaceOffset(textSpaceOffset);
            textDrawer.setLineSpaceOffset(lineSpaceOffset);
            textDrawer.setTypeface(typeface);
            try {
                if (clazz != null) {
                    animText = clazz.newInstance();
                } else {
                    animText = new DefaultAnimText();
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            textContentRect = textDrawer.getContentRect();

            setStickerSize(width, height);
        }
    }

    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
    }

    public void setTextSize(float size) {
        this.textSize = size;
        if (textDrawer != null) {
            textDrawer.setTextSize(textSize);
        }
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        // Negative letter spacing is clamped to 0.
        if (textSpaceOffset < 0) {
            textSpaceOffset = 0;
        }

        this.textSpaceOffset = textSpaceOffset;
        if (textDrawer != null) {
            textDrawer.setTextSpaceOffset(textSpaceOffset);
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        // The typeface reaches the CharAnims only when a drawer exists; otherwise it is only
        // stored for the next drawer.
        if (textDrawer != null) {
            textDrawer.setTypeface(typeface);
            for (int i = 0; i < animText.getCharSize(); i++) {
                animText.getCharAnimFromIndex(i).setTypeface(typeface);
            }
        }
    }

    public void setUseBorder(boolean useBorder) {
        isUseBorder = useBorder;
        for (int i = 0; i < animText.getCharSize(); i++) {
            animText.getCharAnimFromIndex(i).setUseBorder(isUseBorder);
        }
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
        computeGravity();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public PartInterface splitByTime(long time) {
        // Splits only when time lies strictly inside the range. Example: range 0..5000 split at
        // 2000 leaves this sticker at 0..2000 and the clone at 2001..5000.
        if(time > startTime && time < endTime){
            AnimTextSticker newS = clone();
            newS.setStartTime(time + 1);
            newS.splitTouchLocat(time + 1, true);
            setEndTime(time);
            splitTouchLocat(time, false);
            return newS;
        }else{
            return null;
        }
    }

    /**
     * 更新文本的样式
     */
    public void updateTextStyle() {
        testTextLineWrap();
    }

    @Override
    public AnimTextSticker clone() {
        // Size, gravity, spacing, font size and typeface are set before the text because
        // setTextContextNoTestSize reads them; times and styles come after because they need the
        // new animText.
        AnimTextSticker image = new AnimTextSticker(context);

        image.canvasWidth = canvasWidth;
        image.canvasHeight = canvasHeight;
        image.imageType = imageType;
        image.srcFilePath = "" + srcFilePath;

        image.setWidth(width);
        image.setHeight(height);
        image.setVerTextGravity(verTextGravity);
        image.setHorTextGravity(horTextGravity);
        image.setLineSpaceOffset(getLineSpaceOffset());
        image.setTextSpaceOffset(getTextSpaceOffset());
        image.setTextSize(getTextSize());
        image.setTextAlign(align);

        image.setTypeface(typeface);

        image.setTextContextNoTestSize(charSequence + "", animText.getClass());

        image.setStartTime(startTime);
        image.setEndTime(endTime);
        image.setPaintShadowLayer(getShadowAlign());
        image.setTextColor(getTextColor());

        image.setTextAlpha(textAlpha);

        image.setShadowColor(getShadowColor());
        image.setBorderColor(getBorderColor());
        image.setRadiusShadow(getRadiusShadow());
        image.setUseBorder(isUseBorder());

        image.setBgColor(bgColor);
        image.setBgAlpha(bgAlpha);
        image.setBgRound(bgRound);

        image.setTextBackgroundFilling(textBackgroundFilling);

        cloneTouchToNewSticker(image);

        return image;
    }

    @Override
    public AnimTextStickerMemento createMemento() {
        AnimTextStickerMemento memento = new AnimTextStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        memento.setImageType(imageType);
        memento.setSrcFilePath(srcFilePath);
        if (charSequence != null) {
            memento.setCharSequence(charSequence.toString());
        }
        memento.setShadowAlign(shadowAlign);
        memento.setAlign(align);
        memento.setTextAlpha(textAlpha);
        memento.setTextColor(textColor);
        memento.setShadowColor(shadowColor);
        // The border colour is left unset when the border is off.
        memento.setUseBorder(isUseBorder);
        if (isUseBorder) {
            memento.setBorderColor(borderColor);
        }
        memento.setRadiusShadow(radiusShadow);
        memento.setWidth(width);
        memento.setHeight(height);
        memento.setHorTextGravity(horTextGravity);
        memento.setVerTextGravity(verTextGravity);
        memento.setBgColor(bgColor);
        // 0 is written as -1, and restoreFromMemento maps -1 back to 0.
        memento.setBgAlpha(bgAlpha == 0 ? -1 : bgAlpha);
        memento.setBgRound(bgRound);

        memento.setTextSpaceOffset(getTextSpaceOffset());
        memento.setLineSpaceOffset(getLineSpaceOffset());

        // The raw field is saved and may be -1; restoring treats it as the default size.
        memento.setTextSize(textSize);

        FontManager fontManager = FontManager.getInstance();
        // The font is saved by name through its index in the typeface list; a missing typeface or
        // one not in the list is saved as "Default".
        Typeface f = typeface;
        if (f != null) {
            int index = InstaTextView.getTfList().indexOf(typeface);
            if (index != -1) {
                memento.setFontName(fontManager.getRes(index).getName());
            } else {
                memento.setFontName("Default");
            }
        } else {
            memento.setFontName("Default");
        }


        // Each known animation class maps to the enum value that restoreFromMemento switches on;
        // if none matches, no type is set here.
        if (animText instanceof DefaultAnimText) {
            memento.setAnimTextType(AnimTextType.DEFAULT);
        } else if (animText instanceof FaderAnimText) {
            memento.setAnimTextType(AnimTextType.FADER);
        } else if (animText instanceof FallAnimText) {
            memento.setAnimTextType(AnimTextType.FALL);
        } else if (animText instanceof HorTranAnimText) {
            memento.setAnimTextType(AnimTextType.HOR_TRAN);
        } else if (animText instanceof JumpAnimText) {
            memento.setAnimTextType(AnimTextType.JUMP);
        } else if (animText instanceof RevealAnimText) {
            memento.setAnimTextType(AnimTextType.REVEAL);
        } else if (animText instanceof VerTranAnimText) {
            memento.setAnimTextType(AnimTextType.VER_TRAN);
        } else if (animText instanceof PopUpAnimText) {
            memento.setAnimTextType(AnimTextType.POPUP);
        } else if (animText instanceof SkewAnimText) {
            memento.setAnimTextType(AnimTextType.SKEW);
        } else if (animText instanceof HypercolorAnimText) {
            memento.setAnimTextType(AnimTextType.COLOR);
        } else if (animText instanceof ZoomAnimText) {
            memento.setAnimTextType(AnimTextType.ZOOM);
        } else if (animText instanceof Camera3DAnimText) {
            memento.setAnimTextType(AnimTextType.CAMERA_3D);
        } else if (animText instanceof LeftEntry2AnimText) {
            memento.setAnimTextType(AnimTextType.LEFT_ENTRY);
        } else if (animText instanceof ShakeAnimText) {
            memento.setAnimTextType(AnimTextType.SHAKE);
        }

        // The superclass adds the touch and matrix state that restoreTouchFromMemento reads back.
        buildTouchStickerMemento(memento);
        return memento;
    }
}
