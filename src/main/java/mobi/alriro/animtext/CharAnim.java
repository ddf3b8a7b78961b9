package mobi.alriro.animtext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 文字动画的单个字的实体类
 * <p>
 * The type Char anim.
 */
public class CharAnim {
    private CharSequence aChar;
    private float x;
    private float y;
    private float size;
    private List<ValueAnimator> startAnimators;
    /**
     * 结束动画list
     */
    private List<ValueAnimator> endAnimators;

    /**
     * Instantiates a new Char anim.
     *
     * @param aChar the a char
     */
    public CharAnim(CharSequence aChar, AnimText animText) {
        // Whole-sequence form: the cluster covers all of aChar.
        this(aChar, 0, aChar != null ? aChar.length() : 0, animText);
    }

    /**
     * Instantiates a new Char anim.
     *
     * @param aChar the a char
     */
    public CharAnim(CharSequence aChar, int charStart, int charCount, AnimText animText) {
        this.aChar = aChar;
        this.charStart = charStart;
        this.charCount = charCount;
        fullChars = aChar.toString().toCharArray();
        // Direction is taken once, from the cluster at charStart.
        clusterIsRtl = TextDrawer.isClusterRtl(aChar, charStart);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Copy-on-write lists let animators be added while onPreDraw is iterating over them.
        startAnimators = new CopyOnWriteArrayList<>();
        endAnimators = new CopyOnWriteArrayList<>();
        this.animText = animText;
        // Default shadow: radius 11, offset 8 px right and 8 px down.
        radiusShadow = 11;
        dxShadow = 8;
        dyShadow = 8;

        // Default border stroke is 35 px; ROUND cap and join keep the outline's corners smooth.
        sideTracesWidthPX = 35;
        sideTracesPaint = new Paint();
        sideTracesPaint.setStrokeCap(Paint.Cap.ROUND);
        sideTracesPaint.setStrokeJoin(Paint.Join.ROUND);
        sideTracesPaint.setAntiAlias(true);     // 消除锯齿
        sideTracesPaint.setStyle(Paint.Style.STROKE);
        sideTracesPaint.setColor(Color.BLACK);
        sideTracesPaint.setStrokeWidth(sideTracesWidthPX);

        styleList = new ArrayList<>();
    }

    private int charStart;
    private int charCount;

    private char[] fullChars;
    private boolean clusterIsRtl;

    /**
     * Draw a text.
     *
     * @param canvas      the canvas
     * @param x           the x
     * @param y           the y
     * @param textPaint   the text paint
     */
    private void drawAText(Canvas canvas, float x, float y, Paint textPaint) {
        /* public void drawTextRun(char[] text,
                            int index,
                            int count,
                            int contextIndex,
                            int contextCount,
                            float x,
                            float y,
                            boolean isRtl,
                            Paint paint)
        Draw a run of text, all in a single direction, with optional context for complex text shaping.
        See drawText(CharSequence, int, int, float, float, android.graphics.Paint) for more details.
        Parameters
            text：The text to draw
            index：每一个开始字符的下标
            count：要绘制的长度
            contextIndex：the index of the start of the shaping context
            contextCount：the length of the shaping context
            x：The x coordinate of the origin of the text being drawn
            y：The y coordinate of the baseline of the text being drawn
            isRtl：true if the run is right-to-left
            paint：The paint used to draw the text
        */
        int charLen = aChar.length();
        // Draws only the cluster from charStart for charCount chars. The whole text is passed as
        // shaping context, so joined or combining glyphs shape as they would in the full string.
        // charStart + charCount must not exceed the text length.
        canvas.drawTextRun(fullChars, charStart, charCount, 0, charLen, x, y, clusterIsRtl, textPaint);
    }

    /**
     * The Paint.
     */
    private Paint paint;

    private long startAnimDuration;

    private long endAnimDuration;

    private int shadowColor = Color.TRANSPARENT;

    private int color;
    private String colorGradual;
    private int borderColor = Color.WHITE;

    /**
     * Starts at 0, so the text is fully transparent until setAlpha is called.
     */
    private int alpha;
    private int borderAlpha = 255;

    private float radiusShadow;
    private int dxShadow;
    private int dyShadow;

    private float offsetx;
    private float offsety;
    private TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    private float rotate;
    private float skew;
    private float offsetSize;
    private float scaleSize;
    private AnimText animText;
    private float sideTracesWidthPX;
    private Paint sideTracesPaint;
    private boolean isUseBorder = false;
    private float scaleX = 1f;

    private Typeface typeface;
    private boolean fakeBoldText;
    private Bitmap textureBitmap;
    private Bitmap borderTexture;
    private float blurRadius;
    /**
     * Each entry is an extra styled layer for this same character, added by addStyleChar and
     * emptied by clearLayerStyle.
     */
    public List<CharStyle> styleList;
    private boolean underLine;
    private boolean dashedLine;
    private boolean foreverLoopAnim;
    private boolean isDefaultState = false;
    private String cluster;
    private Paint shadowPaint;
    private Context context = AppContextHolder.context;

    /**
     * set paint data according to timestamp
     *
     * @param time the time
     */
    public void onPreDraw(long time) {

        long startTime = animText.startTime;
        long endTime = animText.endTime;

        long animStartTime = time - startTime;
        // Distance in ms from the end of the text's lifetime. It is an absolute value, so a time
        // past endTime counts the same as one before it. Example: endTime 5000 and time 4700 give
        // 300; with endAnimDuration 500 the end animators then play at 500 - 300 = 200 ms, minus
        // their own delay.
        long animEndTime = Math.abs(endTime - time);
        long totalDuration = animText.getEndTime() - animText.getStartTime();
        long duration;
        // In looping mode the start animators cover the whole lifetime of the text. Otherwise they
        // cover only the first startAnimDuration ms.
        if (foreverLoopAnim) {
            duration = totalDuration;
        } else {
            duration = startAnimDuration;
        }
        // The branches are tested in this order: forced default state, start window, any time more
        // than endAnimDuration away from endTime, then the end window. A time that falls in both
        // the start and end windows always gets the start animation.
        if (isDefaultState) {
            animText.iniDefaultCharAnimState(this);
        } else if (startAnimators != null && animStartTime <= duration) {
            ValueAnimator valueAnimator;
            boolean allSkip = true;
            int size = startAnimators.size();
            for (int i = 0; i < size; i++) {
                valueAnimator = startAnimators.get(i);
                if (foreverLoopAnim) {
                    long delay = valueAnimator.getStartDelay();
                    long dur = valueAnimator.getDuration();
                    // Looping mode folds the elapsed time into one start cycle, then subtracts
                    // this animator's delay. Example: elapsed 2500, startAnimDuration 1000 and
                    // delay 100 give 2500 - 2000 - 100 = 400. That value is played only if it lies
                    // within the animator's own duration. startAnimDuration must be non-zero here
                    // because it is the divisor.
                    duration = animStartTime - (animStartTime / startAnimDuration) * startAnimDuration - delay;
                    if (duration >= 0 && duration <= dur) {
                        valueAnimator.setCurrentPlayTime(duration);
                        allSkip = false;
                    }
                } else {
                    duration = animStartTime - valueAnimator.getStartDelay();
                    if (duration >= 0) {
                        valueAnimator.setCurrentPlayTime(duration);
                        allSkip = false;
                    }
                }
            }
            // Every animator is still inside its delay, so the character is put into its starting
            // pose. Without this it would keep whatever values it had before.
            if (allSkip) {
                animText.iniStartCharAnimState(this);
            }
        } else if (startAnimators != null && animEndTime > endAnimDuration) {
            animText.iniDefaultCharAnimState(this);
        } else if (endAnimators != null && animEndTime <= endAnimDuration) {
            ValueAnimator valueAnimator;
            for (int i = 0, size = endAnimators.size(); i < size; i++) {
                valueAnimator = endAnimators.get(i);
                // Progress counts up as time nears endTime. endAnimDuration - animEndTime is 0
                // when the end window opens and reaches endAnimDuration at endTime. An animator
                // still inside its delay is left untouched.
                duration = (endAnimDuration - animEndTime) - valueAnimator.getStartDelay();
                if (duration >= 0) {
                    valueAnimator.setCurrentPlayTime(duration);
                }
            }
        }

        // Paint values are set after the animators have run, so this frame's animated fields reach
        // the paint.
        paint.setTextSkewX(skew);
        paint.setFakeBoldText(fakeBoldText);
        paint.setColor(color);
        // A gradual colour string, when set, wins over color. It must be a string Color.parseColor
        // accepts, otherwise that call throws.
        if (colorGradual != null){
            paint.setColor(Color.parseColor(colorGradual));
        }
        paint.setTextSize(size + offsetSize);
        // Alpha is set after the colour because setColor also replaces the paint's alpha.
        paint.setAlpha(alpha);
        paint.setTextScaleX(scaleX);
        if (blurRadius > 0) {
            try{
                // The stored radius is multiplied by 10 for the mask filter, so a blurRadius of
                // 0.5 gives a 5-pixel blur. If creating the filter fails, the error is printed and
                // the paint keeps its previous mask filter.
                MaskFilter mf = new BlurMaskFilter(blurRadius * 10, BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(mf);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            paint.setMaskFilter(null);
        }
    }

    /**
     * Add start anim.
     *
     * @param valueAnimator the value animator
     */
    public void addStartAnim(ValueAnimator valueAnimator) {
        startAnimators.add(valueAnimator);
    }

    /**
     * Add end anim.
     *
     * @param valueAnimator the value animator
     */
    public void addEndAnim(ValueAnimator valueAnimator) {
        endAnimators.add(valueAnimator);
    }

    /**
     * Draw shadow.
     *
     * @param canvas the canvas
     */
    public void drawShadow(Canvas canvas) {
        // NONE turns the shadow pass off; radius, offsets and colour are kept for later.
        if(shadowAlign == TextDrawer.SHADOWALIGN.NONE){
            return;
        }
        float drawX = x + offsetx;
        float drawY = y + offsety;
        // The shadow is drawn in the plain paint colour, not the texture, so any shader left from
        // a previous draw is removed first.
        paint.setShader(null);
        // The shadow layer stays on the shared paint; drawText clears it before drawing the glyph
        // itself.
        paint.setShadowLayer(radiusShadow, dxShadow, dyShadow, shadowColor);
        drawAText(canvas, drawX, drawY, paint);
    }

    /**
     * Draw text.
     *
     * @param canvas the canvas
     */
    public void drawText(Canvas canvas) {
        float drawX = x + offsetx;
        float drawY = y + offsety;
        // The paint is shared with onPreDraw and drawShadow, so every property this pass depends
        // on is set again here.
        paint.setTextSize(size + offsetSize);
        paint.setStyle(Paint.Style.FILL);
        // Removes the shadow layer drawShadow may have left on the shared paint; otherwise the
        // glyph would get a second shadow.
        paint.setShadowLayer(0, 0, 0, 0);
        paint.setTypeface(typeface);
        paint.setTextSkewX(skew);
        paint.setFakeBoldText(fakeBoldText);


        // Text size is set above before this, because setShader measures the glyph with it.
        if (textureBitmap != null) {
            setShader(aChar, paint, textureBitmap, drawX, drawY);
        } else {
            paint.setShader(null);
            paint.setColor(color);
            if (colorGradual != null){
                paint.setColor(Color.parseColor(colorGradual));
            }
        }
        // Set after the colour, since setColor also replaces alpha.
        paint.setAlpha(alpha);
        drawAText(canvas, drawX, drawY, paint);
    }

    /**
     * Draw text border.
     *
     * @param canvas the canvas
     */
    public void drawTextBorder(Canvas canvas) {
        // The border is skipped unless enabled; its paint settings are kept.
        if (!isUseBorder) {

            return;
        }
        float drawX = x + offsetx;
        float drawY = y + offsety;
        sideTracesPaint.setTextSize(size + offsetSize);
        sideTracesPaint.setColor(borderColor);
        sideTracesPaint.setTextSkewX(skew);
        sideTracesPaint.setTextScaleX(scaleX);
        // Border width is applied on every draw, so a value given to setBorderWidth takes effect
        // on the next frame.
        sideTracesPaint.setStrokeWidth(sideTracesWidthPX);
        sideTracesPaint.setFakeBoldText(fakeBoldText);
        sideTracesPaint.setTypeface(typeface);

        if (borderTexture != null) {
            setShader(aChar, sideTracesPaint, borderTexture, drawX, drawY);
        } else {
            sideTracesPaint.setShader(null);
            sideTracesPaint.setColor(borderColor);
        }
        sideTracesPaint.setAlpha(borderAlpha);
        // The outline gets the same blur as the fill, 10 times blurRadius, so the two blur in
        // step.
        if (blurRadius > 0) {
            MaskFilter mf = new BlurMaskFilter(blurRadius * 10, BlurMaskFilter.Blur.NORMAL);
            sideTracesPaint.setMaskFilter(mf);
        } else {
            sideTracesPaint.setMaskFilter(null);
        }
        drawAText(canvas, drawX, drawY, sideTracesPaint);
    }

    /**
     * Sets text typeface.
     *
     * @param typeface the typeface
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
        sideTracesPaint.setTypeface(typeface);
        setPaintShadowLayer(shadowAlign);
    }

    /**
     * Gets a char.
     *
     * @return the a char
     */
    public CharSequence getaChar() {
        return aChar;
    }

    /**
     * Sets a char.
     *
     * @param aChar the a char
     */
    public void setaChar(CharSequence aChar) {
        // Only the text is replaced. charStart, charCount and the direction stay as they were and
        // must still fit the new text.
        this.aChar = aChar;
        fullChars = aChar.toString().toCharArray();
    }

    /**
     * Add style char.
     *
     * @param style the style
     */
    public void addStyleChar(StandardTextLayerStyle style) {
        // Each call appends a new style layer, so repeated calls stack layers. Values are copied
        // from the style at call time, except the typeface, which is this character's own.
        CharStyle charStyle = new CharStyle(aChar, charStart, charCount);
        charStyle.setTextSize(style.getTextSize());
        charStyle.setTextColor(style.getTextColor());
        charStyle.setTextAlpha(style.getTextAlpha());
        charStyle.setBorderWidth(style.getBorderWidth());
        charStyle.setBorderColor(style.getBorderColor());
        charStyle.setBorderAlpha(style.getBorderAlpha());
        charStyle.setUseBorder(style.isUseBorder());
        charStyle.setShadowAlign(style.getShadowAlign());
        charStyle.setShadowLayer(style.getRadiusShadow(), style.getDxShadow(), style.getDyShadow(), style.getShadowColor());
        charStyle.setOffsetX(style.getOffsetX());
        charStyle.setOffsetY(style.getOffsetY());
        charStyle.setTypeface(getTypeface());
        charStyle.setBoldIncline(style.isBold(), style.isIncline());
        charStyle.setTextSpaceOffset(style.getTextSpaceOffset());
        charStyle.setLineSpaceOffset(style.getLineSpaceOffset());
        styleList.add(charStyle);
    }

    /**
     * Clear layer style.
     */
    public void clearLayerStyle(){
        styleList.clear();
    }

    /**
     * The type Char style.
     */
    public class CharStyle
    {
        CharSequence aChar;
        int charStart;
        int charCount;

        /**
         * Sets incline.
         *
         * @param incline the incline
         */
        public void setIncline(boolean incline) {
            this.incline = incline;
        }

        /**
         * Sets bold.
         *
         * @param bold the bold
         */
        public void setBold(boolean bold) {
            this.bold = bold;
        }

        /**
         * Sets bold incline.
         *
         * @param bold    the bold
         * @param incline the incline
         */
        public void setBoldIncline(boolean bold, boolean incline) {
            // Same rule as for the character: incline means a -0.25 skew, and this overrides any
            // earlier setSkew on this style.
            if (bold && incline) {
                skew = -0.25f;
                this.bold = true;
            } else if (incline) {
                skew = -0.25f;
                this.bold = false;
            } else if (bold) {
                skew = 0f;
                this.bold = true;
            } else {
                skew = 0f;
                this.bold = false;
            }
        }

        boolean incline;
        boolean bold;
        float shakeOffsetX;
        float shakeOffsetY;
        boolean isUseBorder = false;
        boolean underLine;
        boolean dashedLine;
        AnimTextType animTextType;
        private float blurRadius;
        float radiusShadow;
        int dxShadow;
        int dyShadow;
        float borderWidth;
        private List<ValueAnimator> charStyleStartAnimators;//每个字的样式的动画管理
        private List<ValueAnimator> charStyleEndAnimators;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int textAlpha;
        int textColor;
        int borderColor;
        int borderAlpha;
        int shadowColor;
        float textSize;
        private String colorGradual;
        float offsetX;
        float offsetY;
        float skew;
        private float offsetSize;
        private float scaleSize;
        int textSpaceOffset;
        int lineSpaceOffset;
        Paint strokePaint;
        private Bitmap textureBitmap;
        private Bitmap borderTexture;
        private Typeface typeface;
        public Paint getTextPaint() {
            return textPaint;
        }

        /**
         * Sets default state.
         *
         * @param defaultState the default state
         */
        public void setDefaultState(boolean defaultState) {
            isDefaultState = defaultState;
        }

        private boolean isDefaultState = false;

        TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;

        /**
         * Add start anim.
         *
         * @param valueAnimator the value animator
         */
        public void addStartAnim(ValueAnimator valueAnimator) {
            charStyleStartAnimators.add(valueAnimator);
        }

        /**
         * Add end anim.
         *
         * @param valueAnimator the value animator
         */
        public void addEndAnim(ValueAnimator valueAnimator) {
            charStyleEndAnimators.add(valueAnimator);
        }

        /**
         * Clear animators.
         */
        public void clearAnimators() {
            // New empty lists replace the old ones, so earlier style animators are dropped, not
            // stopped.
            charStyleStartAnimators = new CopyOnWriteArrayList<>();
            charStyleEndAnimators = new CopyOnWriteArrayList<>();
        }

        /**
         * 画阴影
         * Draw shadow.
         *
         * @param canvas the canvas
         */
        public void drawShadow(Canvas canvas) {
            if(shadowAlign == TextDrawer.SHADOWALIGN.NONE){
                return;
            }
            // A style layer adds its shake offset on top of its own offset, both relative to the
            // character's x and y.
            float drawX = x + offsetX + shakeOffsetX;
            float drawY = y + offsetY + shakeOffsetY;
            textPaint.setShader(null);
            textPaint.setShadowLayer(radiusShadow, dxShadow, dyShadow, shadowColor);
            // Drawn through the enclosing CharAnim's text run and direction.
            drawAText(canvas, drawX, drawY, textPaint);
        }

        /**
         * Draw text.
         *
         * @param canvas the canvas
         */
        public void drawText(Canvas canvas) {
            float drawX = x + offsetX + shakeOffsetX;
            float drawY = y + offsetY + shakeOffsetY;
            // Clears the shadow that drawShadow or setShadowLayer left on this paint before the
            // fill is drawn.
            textPaint.setShadowLayer(0, 0, 0, 0);
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(textSize + offsetSize);
            if (textureBitmap != null) {
                setShader(aChar, textPaint, textureBitmap, drawX, drawY);
            } else {
                textPaint.setShader(null);
                textPaint.setColor(textColor);
                // The gradual colour string wins over textColor and must be a string
                // Color.parseColor accepts.
                if (colorGradual != null){
                    textPaint.setColor(Color.parseColor(colorGradual));
                }
            }
            // Set after the colour, since setColor also replaces alpha.
            textPaint.setAlpha(textAlpha);
            textPaint.setFakeBoldText(bold);
            textPaint.setTextSkewX(skew);
            drawAText(canvas, drawX, drawY, textPaint);
        }

        /**
         * Draw text border.
         *
         * @param canvas the canvas
         */
        public void drawTextBorder(Canvas canvas) {
            if (!isUseBorder) {

                return;
            }
            float drawX = x + offsetX + shakeOffsetX;
            float drawY = y + offsetY + shakeOffsetY;
            strokePaint.setTextSize(textSize + offsetSize);
            strokePaint.setTextSkewX(skew);
            strokePaint.setTextScaleX(scaleX);
            strokePaint.setStrokeWidth(borderWidth);
            strokePaint.setFakeBoldText(fakeBoldText);
            strokePaint.setTypeface(typeface);
            if (blurRadius > 0) {
                MaskFilter mf = new BlurMaskFilter(blurRadius * 10, BlurMaskFilter.Blur.NORMAL);
                strokePaint.setMaskFilter(mf);
            } else {
                strokePaint.setMaskFilter(null);
            }

            if (borderTexture != null) {
                setShader(aChar, strokePaint, borderTexture, drawX, drawY);
            } else {
                strokePaint.setShader(null);
                strokePaint.setColor(borderColor);
            }
            strokePaint.setAlpha(borderAlpha);
            drawAText(canvas, drawX, drawY, strokePaint);
        }

        /**
         * Sets shadow layer.
         *
         * @param r       the r
         * @param dx      the dx
         * @param dy      the dy
         * @param color1  the color 1
         */
        public void setShadowLayer(float r, int dx, int dy, int color1) {
            this.shadowColor = color1;
            this.radiusShadow = r;
            this.dxShadow = dx;
            this.dyShadow = dy;
            // Also applied to the paint right away, though drawText clears it and drawShadow sets
            // it again from these fields.
            textPaint.setShadowLayer(r, dx, dy, color1);
        }

        /**
         * The Start anim duration.
         */
        private long startAnimDuration;

        /**
         * The End anim duration.
         */
        private long endAnimDuration;

        public long getStartAnimDuration() {
            return startAnimDuration;
        }

        public long getEndAnimDuration() {
            return endAnimDuration;
        }

        public void setStartAnimDuration(long startAnimDuration) {
            this.startAnimDuration = startAnimDuration;
        }

        public void setEndAnimDuration(long endAnimDuration) {
            this.endAnimDuration = endAnimDuration;
        }

        private boolean foreverLoopAnim;

        public boolean isForeverLoopAnim() {
            return foreverLoopAnim;
        }

        public void setForeverLoopAnim(boolean foreverLoopAnim) {
            this.foreverLoopAnim = foreverLoopAnim;
        }

        /**
         * Instantiates a new Char style.
         *
         * @param aChar     the a char
         * @param charStart the char start
         * @param charCount the char count
         */
        public CharStyle(CharSequence aChar, int charStart, int charCount) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.BLACK);
            // Starts at the enclosing character's border width; setBorderWidth replaces it.
            strokePaint.setStrokeWidth(sideTracesWidthPX);
            this.aChar = aChar;
            this.charStart = charStart;
            this.charCount = charCount;
            charStyleStartAnimators = new CopyOnWriteArrayList<>();
            charStyleEndAnimators = new CopyOnWriteArrayList<>();
        }

        /**
         * OnPreDraw 每个字的样式的回调
         *
         * @param charStyle the char style
         * @param time      the time
         */
        public void onPreDraw(CharStyle charStyle, long time) {
            // Same timing scheme as CharAnim.onPreDraw. It uses this style's own animators and
            // durations, but the start and end times of the shared text.
            List<ValueAnimator> startAnimators = charStyleStartAnimators;
            List<ValueAnimator> endAnimators = charStyleEndAnimators;
            long startTime = animText.startTime;
            long endTime = animText.endTime;

            long animStartTime = time - startTime;
            long animEndTime = Math.abs(endTime - time);
            long totalDuration = animText.getEndTime() - animText.getStartTime();
            long duration;

            if(foreverLoopAnim){
                duration = totalDuration;
            }else{
                duration = startAnimDuration;
            }
            if (isDefaultState) {
                animText.iniDefaultCharAnimState(CharAnim.this, charStyle);
            } else if (startAnimators != null && animStartTime <= duration) {
                ValueAnimator valueAnimator;
                boolean allSkip = true;
                int size = startAnimators.size();
                for (int i = 0; i < size; i++) {
                    valueAnimator = startAnimators.get(i);
                    if(foreverLoopAnim){
                        long delay = valueAnimator.getStartDelay();
                        long dur = valueAnimator.getDuration();
                        // startAnimDuration must be non-zero in looping mode because it is the
                        // divisor.
                        duration = animStartTime - (animStartTime / startAnimDuration) * startAnimDuration - delay ;
                        if(duration >= 0 && duration <= dur) {
                            valueAnimator.setCurrentPlayTime(duration);
                            allSkip = false;
                        }
                    }else{
                        duration = animStartTime - valueAnimator.getStartDelay();
                        if (duration >= 0) {
                            valueAnimator.setCurrentPlayTime(duration);
                            allSkip = false;
                        }
                    }
                }
                // Unlike the character itself, a style whose animators are all still delayed goes
                // to the default state, not the start state.
                if(allSkip) {
                    animText.iniDefaultCharAnimState(CharAnim.this, charStyle);
                }
            } else if (startAnimators != null && animEndTime > endAnimDuration) {
                animText.iniDefaultCharAnimState(CharAnim.this, charStyle);
            } else if (endAnimators != null && animEndTime <= endAnimDuration) {
                ValueAnimator valueAnimator;
                for (int i = 0, size = endAnimators.size(); i < size; i++) {
                    valueAnimator = endAnimators.get(i);
                    duration = (endAnimDuration - animEndTime) - valueAnimator.getStartDelay();
                    if (duration >= 0) {
                        valueAnimator.setCurrentPlayTime(duration);
                    }
                }
            }

            textPaint.setTextSkewX(skew);
            textPaint.setFakeBoldText(fakeBoldText);
            textPaint.setColor(textColor);
            if (colorGradual != null){
                textPaint.setColor(Color.parseColor(colorGradual));
            }
            textPaint.setTextSize(textSize + offsetSize);
            textPaint.setTextScaleX(scaleX);
            if (blurRadius > 0) {
                try{
                    MaskFilter mf = new BlurMaskFilter(blurRadius * 10, BlurMaskFilter.Blur.NORMAL);
                    textPaint.setMaskFilter(mf);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                textPaint.setMaskFilter(null);
            }
            textPaint.setAlpha(textAlpha);

        }

        /**
         * Sets text alpha.
         *
         * @param textAlpha the text alpha
         */
        public void setTextAlpha(int textAlpha) {
            this.textAlpha = textAlpha;
            textPaint.setAlpha(textAlpha);
        }

        /**
         * Sets text color.
         *
         * @param textColor the text color
         */
        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        /**
         * Sets border color.
         *
         * @param borderColor the border color
         */
        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        /**
         * Sets border alpha.
         *
         * @param borderAlpha the border alpha
         */
        public void setBorderAlpha(int borderAlpha) {
            this.borderAlpha = borderAlpha;
            strokePaint.setAlpha(borderAlpha);
        }

        /**
         * Sets text size.
         *
         * @param textSize the text size
         */
        public void setTextSize(float textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
        }

        /**
         * Sets shadow align.
         *
         * @param shadowAlign the shadow align
         */
        public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
            this.shadowAlign = shadowAlign;
        }

        /**
         * Sets offset x.
         *
         * @param offsetX the offset x
         */
        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        /**
         * Sets offset y.
         *
         * @param offsetY the offset y
         */
        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        /**
         * Sets skew.
         *
         * @param skew the skew
         */
        public void setSkew(float skew) {
            this.skew = skew;
            textPaint.setTextSkewX(skew);
            strokePaint.setTextSkewX(skew);
        }

        public void setOffsetSize(float offsetSize) {
            this.offsetSize = offsetSize;
        }

        public void setScaleSize(float scaleSize) {
            this.scaleSize = scaleSize;
        }


        public void setShakeOffsetY(float shakeOffsetY) {
            this.shakeOffsetY = shakeOffsetY;
        }

        public void setShakeOffsetX(float shakeOffsetX) {
            this.shakeOffsetX = shakeOffsetX;
        }

        /**
         * Sets text space offset.
         *
         * @param textSpaceOffset the text space offset
         */
        public void setTextSpaceOffset(int textSpaceOffset) {
            this.textSpaceOffset = textSpaceOffset;
        }

        /**
         * Sets line space offset.
         *
         * @param lineSpaceOffset the line space offset
         */
        public void setLineSpaceOffset(int lineSpaceOffset) {
            this.lineSpaceOffset = lineSpaceOffset;
        }

        /**
         * Sets use border.
         *
         * @param useBorder the use border
         */
        public void setUseBorder(boolean useBorder) {
            isUseBorder = useBorder;
        }

        /**
         * Sets underline.
         *
         * @param underLine the under line
         */
        public void setUnderLine(boolean underLine) {
            this.underLine = underLine;
        }

        /**
         * Sets dashed line.
         *
         * @param dashedLine the dashed line
         */
        public void setDashedLine(boolean dashedLine) {
            this.dashedLine = dashedLine;
        }

        /**
         * Sets anim text type.
         *
         * @param animTextType the anim text type
         */
        public void setAnimTextType(AnimTextType animTextType) {
            this.animTextType = animTextType;
        }

        /**
         * Sets border width.
         *
         * @param borderWidth the border width
         */
        public void setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            strokePaint.setStrokeWidth(borderWidth);
        }

        /**
         * Sets blur radius.
         *
         * @param blurRadius the blur radius
         */
        public void setBlurRadius(float blurRadius) {
            this.blurRadius = blurRadius;
        }

        public float getBlurRadius() {
            return blurRadius;
        }

        public String getColorGradual() {
            return colorGradual;
        }

        public void setColorGradual(String colorGradual) {
            this.colorGradual = colorGradual;
        }

        public float getOffsetSize() {
            return offsetSize;
        }

        public float getScaleSize() {
            return scaleSize;
        }

        public float getShakeOffsetX() {
            return shakeOffsetX;
        }

        public float getShakeOffsetY() {
            return shakeOffsetY;
        }

        public Bitmap getTextureBitmap() {
            return textureBitmap;
        }

        public void setTextureBitmap(Bitmap textureBitmap) {
            this.textureBitmap = textureBitmap;
        }

        public Bitmap getBorderTexture() {
            return borderTexture;
        }

        public void setBorderTexture(Bitmap borderTexture) {
            this.borderTexture = borderTexture;
        }

        /**
         * Sets typeface.
         *
         * @param typeface the typeface
         */
        public void setTypeface(Typeface typeface) {
            this.typeface = typeface;
            textPaint.setTypeface(typeface);
            strokePaint.setTypeface(typeface);
        }


    }

    /**
     * Clear animators.
     */
    public void clearAnimators() {
        // New empty lists replace the old ones. Animators added before are dropped from this
        // character, not stopped.
        startAnimators = new CopyOnWriteArrayList<>();
        endAnimators = new CopyOnWriteArrayList<>();
    }

    /**
     * Gets x.
     *
     * @return the x
     */
    public float getX() {
        return x;
    }

    /**
     * Sets x.
     *
     * @param x the x
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * Gets y.
     *
     * @return the y
     */
    public float getY() {
        return y;
    }

    /**
     * Sets y.
     *
     * @param y the y
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Gets size.
     *
     * @return the size
     */
    public float getSize() {
        return size;
    }

    /**
     * Sets size.
     *
     * @param size the size
     */
    public void setSize(float size) {
        this.size = size;
        if (paint != null) {
            this.paint.setTextSize(size);
        }
    }

    /**
     * Gets paint.
     *
     * @return the paint
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * Gets rotate.
     *
     * @return the rotate
     */
    public float getRotate() {
        return rotate;
    }

    /**
     * Sets rotate.
     *
     * @param rotate the rotate
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /**
     * Sets offset size.
     *
     * @param offsetSize the offset size
     */
    public void setOffsetSize(float offsetSize) {
        this.offsetSize = offsetSize;
    }

    /**
     * Gets offset size.
     *
     * @return the offset size
     */
    public float getOffsetSize() {
        return offsetSize;
    }

    /**
     * Gets scale size.
     *
     * @return the scale size
     */
    public float getScaleSize() {
        return scaleSize;
    }

    /**
     * Sets scale size.
     *
     * @param scaleSize the scale size
     */
    public void setScaleSize(float scaleSize) {
        this.scaleSize = scaleSize;
    }

    /**
     * Gets endTime anim duration.
     *
     * @return the endTime anim duration
     */
    public long getEndAnimDuration() {
        return endAnimDuration;
    }

    /**
     * Sets endTime anim duration.
     *
     * @param endAnimDuration the endTime anim duration
     */
    public void setEndAnimDuration(long endAnimDuration) {
        this.endAnimDuration = endAnimDuration;
    }

    /**
     * Gets start anim duration.
     *
     * @return the start anim duration
     */
    public long getStartAnimDuration() {
        return startAnimDuration;
    }

    /**
     * Sets start anim duration.
     *
     * @param startAnimDuration the start anim duration
     */
    public void setStartAnimDuration(long startAnimDuration) {
        this.startAnimDuration = startAnimDuration;
    }

    private final Matrix translateMatrix = new Matrix();
    private final Rect bound = new Rect();
    /**
     * Fills the paint with a bitmap texture lined up with the glyph drawn at x, y. A null bitmap
     * or empty text leaves the paint's shader as it was.
     */
    public void setShader(CharSequence aChar, Paint paint, Bitmap bitmap, float x, float y) {
        if (bitmap == null) return;
        if (aChar.toString().length() < 1) return;
        // Bounds are measured with the paint's current text size, so callers set the size first.
        // Only the first character is measured.
        paint.getTextBounds(aChar.toString(), 0, 1, bound);

        float fw = bound.height();
        float bw = bitmap.getHeight();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        translateMatrix.reset();
        // The texture is scaled so its height equals the glyph height, and its top edge sits at
        // the baseline minus that height. Example: glyph height 60 and bitmap height 300 give
        // scale 0.2 and a top edge at y - 60. MIRROR tiling fills the rest of the glyph with
        // mirrored copies.
        translateMatrix.setScale(fw / bw, fw / bw);
        translateMatrix.postTranslate(x, y - fw);
        shader.setLocalMatrix(translateMatrix);
        paint.setShader(shader);
    }

    /**
     * Sets paint shadow layer.
     *
     * @param shadowAlign the shadow align
     */
    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN shadowAlign){
        this.shadowAlign = shadowAlign;
    }

    /**
     * Sets radius shadow.
     *
     * @param radius the radius
     */
    public void setRadiusShadow(float radius){
        radiusShadow = radius;
        setPaintShadowLayer(shadowAlign);
    }

    /**
     * Gets radius shadow.
     *
     * @return the radius shadow
     */
    public float getRadiusShadow(){
        return radiusShadow;
    }

    /**
     * Gets dx shadow.
     *
     * @return the dx shadow
     */
    public int getDxShadow(){
        return dxShadow;
    }

    /**
     * Gets dy shadow.
     *
     * @return the dy shadow
     */
    public int getDyShadow(){
        return dyShadow;
    }

    /**
     * Sets dx shadow.
     *
     * @param dx the dx
     */
    public void setDxShadow(int dx){
        dxShadow = dx;
        setPaintShadowLayer(shadowAlign);
    }

    /**
     * Sets dy shadow.
     *
     * @param dy the dy
     */
    public void setDyShadow(int dy){
        dyShadow = dy;
        setPaintShadowLayer(shadowAlign);
    }


    /**
     * Sets offsetx.
     *
     * @param offsetx the offsetx
     */
    public void setOffsetx(float offsetx) {
        this.offsetx = offsetx;
    }

    /**
     * Sets offsety.
     *
     * @param offsety the offsety
     */
    public void setOffsety(float offsety) {
        this.offsety = offsety;
    }

    /**
     * Gets offsetx.
     *
     * @return the offsetx
     */
    public float getOffsetx() {
        return offsetx;
    }

    /**
     * Gets offsety.
     *
     * @return the offsety
     */
    public float getOffsety() {
        return offsety;
    }

    /**
     * Sets skew.
     *
     * @param skew the skew
     */
    public void setSkew(float skew) {
        this.skew = skew;
    }

    /**
     * Sets bold incline.
     *
     * @param bold    the bold
     * @param incline the incline
     */
    public void setBoldIncline(boolean bold, boolean incline) {
        // Incline is a fake italic made with a -0.25 text skew. This resets skew, so it overrides
        // any earlier setSkew.
        if (bold && incline) {
            skew = -0.25f;
            fakeBoldText = true;
        } else if (incline) {
            skew = -0.25f;
            fakeBoldText = false;
        } else if (bold) {
            skew = 0f;
            fakeBoldText = true;
        } else {
            skew = 0f;
            fakeBoldText = false;
        }
    }

    /**
     * Gets shadow align.
     *
     * @return the shadow align
     */
    public TextDrawer.SHADOWALIGN getShadowAlign(){
        return this.shadowAlign;
    }

    /**
     * Gets style list.
     *
     * @return the style list
     */
    public List<CharStyle> getStyleList() {
        return styleList;
    }

    /**
     * Sets scale x.
     *
     * @param scaleX the scale x
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * Gets scale x.
     *
     * @return the scale x
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Sets use border.
     *
     * @param useBorder the use border
     */
    public void setUseBorder(boolean useBorder) {
        this.isUseBorder = useBorder;
        setPaintShadowLayer(shadowAlign);
    }

    /**
     * Is use border boolean.
     *
     * @return the boolean
     */
    public boolean isUseBorder() {
        return isUseBorder;
    }

    /**
     * Sets color.
     *
     * @param color the color
     */
    public void setColor(int color) {
        this.color = color;
    }


    /**
     * Sets border color.
     *
     * @param borderColor the border color
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets shadow color.
     *
     * @param shadowColor the shadow color
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        setPaintShadowLayer(shadowAlign);
    }


    /**
     * Sets alpha.
     *
     * @param alpha the alpha
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Sets border alpha.
     *
     * @param borderAlpha the border alpha
     */
    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public String getColorGradual() {
        return colorGradual;
    }

    public void setColorGradual(String colorGradual) {
        this.colorGradual = colorGradual;
    }

    public int getColor() {
        return color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    /**
     * Gets typeface.
     *
     * @return the typeface
     */
    public Typeface getTypeface() {
        return typeface;
    }

    public void setBlurRadius(float value) {
        blurRadius = value;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBorderWidth(float value) {
        sideTracesWidthPX = value;
    }

    public void setBorderTexture(Bitmap borderTexture) {
        this.borderTexture = borderTexture;
    }

    public void setTextTexture(Bitmap textureBitmap) {
        this.textureBitmap = textureBitmap;
    }

    public void setDefaultState(boolean isDefaultState) {
        this.isDefaultState = isDefaultState;
    }

    public void setForeverLoopAnim(boolean foreverLoopAnim) {
        this.foreverLoopAnim = foreverLoopAnim;
    }

    /**
     * Is forever loop anim boolean.
     *
     * @return the boolean
     */
    public boolean isForeverLoopAnim() {
        return foreverLoopAnim;
    }
    
}
