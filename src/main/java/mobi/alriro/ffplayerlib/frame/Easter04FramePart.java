/*
 * Draws an animated picture-frame overlay on a Canvas during a start/end time window: a tiled
 * bitmap fills everything outside a rounded inner rectangle, a blurred stroke and an outline trace
 * its edges, and bitmap stickers are scattered along that rectangle and pinned near the bottom.
 * All sizes come from getScreenValue, which scales design units against the frame's shorter side,
 * so iniData must run before reBuildPaths. reBuildPaths builds the inner path, places the stickers
 * on it, then lets adjustPaddings shrink the paddings and shift the stickers before the border and
 * shadow paths are made. The decoded bitmaps live in static fields shared by every instance and
 * are counted through createSum, which loadImages raises and release lowers.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.Log;
import android.view.Gravity;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class Easter04FramePart extends FramePart {
    // 背景裁切参数
    protected RectF linearRect;
    /**
     * Rounded rectangle around linearRect; the tile is painted only outside it, and leaf stickers
     * are placed on its outline.
     */
    protected Path bgMaskPath;
    protected Paint bgPaint;
    // 阴影参数
    protected int shadowStrokeWidth; // 阴影宽度
    protected int shadowPadding; // 阴影边距
    protected int shadowColor; // 阴影颜色
    protected Path shadowPath;
    protected Paint shadowPaint;
    protected boolean isShadowBorder = true;
    // 底部view线条参数
    protected Paint borderPaint;
    protected int primitiveWidth; // 基本图形宽度
    protected int primitiveHeight; // 基本图形高度
    protected int primitiveSpacing; // 基本图形间距
    protected PathMeasure borderMeasure;
    protected Path borderPath;
    protected float borderLength;
    protected int borderPadding; // 边框距离屏幕的距离
    protected int borderRadius;
    /**
     * Arc-length position on borderPath, recomputed in draw from absolute time when isLoopBorder
     * is set.
     */
    private int distance = 0;
    protected boolean isLoopBorder;
    protected float loopSpeed;
    // 贴纸
    protected List<FrameSticker> frameStickers;
    protected Bitmap stickerBitmap;
    protected boolean isClipBorder;
    // 内框描边参数
    protected Paint linearPaint;

    // 内边
    private int bgLeftPadding;
    private int bgRightPadding;
    private int bgTopPadding;
    private int bgBottomPadding;

    protected Bitmap tileBitmap;
    protected Path borderClipPath;
    protected Random random;
    protected int radius;
    /**
     * Frame shape chosen in iniData: 0 near-square, 1 taller than wide, 2 wider than tall; it
     * steers where stickers are placed.
     */
    private int windowsType;

    /**
     * When true, adjustPaddings also pulls the long-axis sides outward and records the shift in
     * the offset fields below.
     */
    protected boolean isScalePadding = true;

    /**
     * Outward shifts set by adjustPaddings; reBuildPaths subtracts them from the paddings, so the
     * paths reach closer to the frame edge.
     */
    protected float offsetHorPadding = 0f;
    protected float offsetVerPadding = 0f;

    /**
     * Whether this instance has counted itself in createSum through loadImages; release clears it
     * so restoreFromMemento loads and counts again.
     */
    private boolean imagesHeld;

    /**
     * Only sets up paints; sizes, paths and stickers are built later by restoreFromMemento or
     * setFrameSize.
     */
    public Easter04FramePart() {
        super(0, 0, 0, 0, 0);
        this.bgPaint = new Paint();
        this.shadowPaint = new Paint();
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.SOLID));
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(DensityUtil.dpToPx(AppContextHolder.context,1));
        this.borderPaint.setColor(Color.BLUE);
        this.linearPaint = new Paint();
        this.linearPaint.setStyle(Paint.Style.STROKE);
        this.linearPaint.setStrokeWidth(DensityUtil.dpToPx(AppContextHolder.context,4));
        this.linearPaint.setColor(0xFF3A8939);
        this.frameStickers = new ArrayList<FrameSticker>();
    }

    /**
     * Order matters: iniData fills shadowStrokeWidth and shadowColor before the shadow paint reads
     * them, and loadImages sets tileBitmap before reBuildPaths gives it to bgPaint as a shader.
     */
    public Easter04FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight){
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.iniData();
        this.bgPaint = new Paint();
        this.shadowPaint = new Paint();
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setStrokeWidth(this.shadowStrokeWidth);
        this.shadowPaint.setColor(this.shadowColor);
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.SOLID));
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(DensityUtil.dpToPx(AppContextHolder.context,1));
        this.borderPaint.setColor(Color.BLUE);

        this.frameStickers = new ArrayList<FrameSticker>();

        this.linearPaint = new Paint();
        this.linearPaint.setStyle(Paint.Style.STROKE);
        this.linearPaint.setStrokeWidth(DensityUtil.dpToPx(AppContextHolder.context,4));
        this.linearPaint.setColor(0xFF3A8939);
        loadImages();
        imagesHeld = true;
        reBuildPaths(frameWidth, frameHeight);
    }

    /**
     * Recomputes every size from the current frame, resetting paddings that adjustPaddings shrank
     * earlier. A frame within 5 units of square gets 30 units on each side; otherwise the longer
     * axis gets 55. Example 1080x1920: getScreenValue(5) is 15, the 840 difference exceeds it, so
     * windowsType 1 with left/right 90 and top/bottom 165.
     */
    public void iniData(){
        this.shadowStrokeWidth = getScreenValue(10);
        this.random = new Random();
        float ratio = Math.abs(frameWidth - frameHeight);
        if (ratio <= getScreenValue(5)) {
            // 背景区域位置
            bgLeftPadding = getScreenValue(30);
            bgRightPadding = getScreenValue(30);
            bgTopPadding = getScreenValue(30);
            bgBottomPadding = getScreenValue(30);
            windowsType = 0;
        } else if (frameWidth > frameHeight) {
            bgLeftPadding = getScreenValue(55);
            bgRightPadding = getScreenValue(55);
            bgTopPadding = getScreenValue(30);
            bgBottomPadding = getScreenValue(30);
            windowsType = 2;
        } else {
            bgLeftPadding = getScreenValue(30);
            bgRightPadding = getScreenValue(30);
            bgTopPadding = getScreenValue(55);
            bgBottomPadding = getScreenValue(55);
            windowsType = 1;
        }
        // Puts the stroke's inner edge at 25 units: at a 1080 shorter side, 75 - 30/2 = 60, and
        // the 30 px stroke spans 45 to 75.
        this.shadowPadding = getScreenValue(25) - this.shadowStrokeWidth / 2;
        this.radius = getScreenValue(90);
        this.borderRadius = getScreenValue(40);
        this.borderPadding = getScreenValue(28);
        this.primitiveWidth = getScreenValue(23);
        this.primitiveHeight = getScreenValue(6);
        this.shadowColor = Color.parseColor("#0F5075");
        this.isLoopBorder = true;
        this.isClipBorder = true;
        // Border travel speed in pixels per second, read by draw.
        this.loopSpeed = DensityUtil.dpToPx(AppContextHolder.context,30);

    }

    // 判断图片是否可用
    protected static boolean isExistBmp(Bitmap bmp) {
        // False for null or recycled bitmaps, so callers skip ones freed by onRelease.
        if (bmp != null && !bmp.isRecycled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sticker whose transform is computed by build into matrix from a gravity box inside the
     * parent size; draw then shows the single bitmap or cycles through frame bitmaps.
     */
    protected static class FrameSticker {
        private int gravity = Gravity.LEFT;
        /**
         * An offset of -1 counts as 0 in build and is left untouched by adjustPaddings.
         */
        private int xAdj;
        private int yAdj;
        private Bitmap bitmap;
        private int bitmapWidth, bitmapHeight;
        private int rotate;
        private int rotateCentX, rotateCentY;
        private int scaleCentX, scaleCentY;
        private boolean isMirror;
        private int alpha;
        private float width, height;
        private float fatherWidth, fatherHeight;

        // gif贴纸
        private int frameWaitTime = 100;
        /**
         * Extra zoom applied about scaleCentX/scaleCentY before the width-based scale.
         */
        private float scale = 1f;
        private List<ValueAnimator> animators;

        private int frameIndex;

        public FrameSticker(){
            this.alpha = 255;
            this.frameIndex = 0;
            this.bitmaps = new ArrayList<Bitmap>();
            this.paint = new Paint();
            this.matrix = new Matrix();
        }

        public FrameSticker setRotateCent(int rotateCentX, int rotateCentY) {
            this.rotateCentX = rotateCentX;
            this.rotateCentY = rotateCentY;
            return this;
        }

        public FrameSticker setScaleCent(int scaleCentX, int scaleCentY) {
            this.scaleCentX = scaleCentX;
            this.scaleCentY = scaleCentY;
            return this;
        }

        public FrameSticker setRotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public FrameSticker setMirror(boolean mirror) {
            isMirror = mirror;
            return this;
        }

        public FrameSticker setGravity(int gravity, int xAdj, int yAdj) {
            this.gravity = gravity;
            this.xAdj = xAdj;
            this.yAdj = yAdj;
            return this;
        }

        /**
         * Reads the bitmap's size at once, so the bitmap must not be null.
         */
        public FrameSticker setImage(Bitmap bitmap, float width, float height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            return this;
        }

        /**
         * Sizes the sticker without setting the single bitmap, as needed when images come from
         * setImageFrames.
         */
        public FrameSticker setImageSize(float width, float height, int bitmapWidth, int bitmapHeight) {
            this.width = width;
            this.height = height;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;
            return this;
        }

        public FrameSticker setFatherSize(float fatherWidth, float fatherHeight) {
            this.fatherWidth = fatherWidth;
            this.fatherHeight = fatherHeight;
            return this;
        }

        public FrameSticker setAnimators(List<ValueAnimator> animators) {
            this.animators = animators;
            return this;
        }

        private Matrix matrix;
        private Paint paint;
        private List<Bitmap> bitmaps;

        /**
         * Appends rather than replaces, so repeated calls add more animation frames.
         */
        public FrameSticker setImageFrames(Bitmap... bitmaps) {
            this.bitmaps.addAll(Arrays.asList(bitmaps));
            return this;
        }

        public FrameSticker setFrameWaitTime(int time) {
            this.frameWaitTime = time;
            return this;
        }

        /**
         * Gravity.apply positions a width x height box inside the parent; for example LEFT|TOP
         * with offsets 40,50 gives left 40, top 50, while BOTTOM with yAdj -60 pushes the box 60
         * px below the bottom edge. The bitmap is scaled uniformly by width/bitmapWidth, so height
         * shapes only the box, not the drawn image.
         */
        public FrameSticker build() {
            Rect parentRect = new Rect(0, 0, (int) fatherWidth, (int) fatherHeight);
            Rect result = new Rect();
            int x = xAdj == - 1 ? 0 : xAdj;
            int y = yAdj == - 1 ? 0 : yAdj;
            Gravity.apply(gravity, (int) width, (int) height, parentRect, x, y, result);
            float scaleX = width / bitmapWidth;
            float scaleY = scaleX;
            matrix.reset();
            if(rotateCentX != 0 || rotateCentY != 0){
                matrix.postRotate(rotate, rotateCentX, rotateCentY);
            } else {
                matrix.postRotate(rotate, bitmapWidth / 2.0F, bitmapHeight / 2.f);
            }
            if(isMirror){
                // Flips about x = 0, so after scaling and translating, a mirrored bitmap spans
                // from result.left minus its width up to result.left.
                matrix.postScale(-1.f, 1.f);
            }
            matrix.postScale(scale, scale, scaleCentX, scaleCentY);
            // Scale and translate come last so the translate is in parent pixels, not bitmap
            // pixels.
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(result.left, result.top);
            paint.setAlpha(alpha);
            return this;
        }

        /**
         * duration is time since the part started. Animators are seeked to their own time once
         * their start delay passes, and build runs afterwards so matrix and alpha are recomputed
         * from the sticker's current fields.
         */
        public void draw(Canvas canvas, long duration){
            if(animators != null){
                for (ValueAnimator animator : animators) {
                    if(duration >= animator.getStartDelay()){
                        animator.setCurrentPlayTime(duration - animator.getStartDelay());
                    }
                }
                this.build();
            }
            if(this.bitmaps.size() > 0){
                // The index steps every frameWaitTime ms and wraps: with 100 ms and 3 frames, 250
                // ms gives 2 % 3 = 2 and 350 ms gives 0. A wait of 0 would throw
                // ArithmeticException.
                frameIndex = (int) (duration / Math.round(frameWaitTime)) % bitmaps.size();
                if(isExistBmp(bitmaps.get(frameIndex))){
                    canvas.drawBitmap(bitmaps.get(frameIndex), matrix, paint);
                }
            } else {
                if(isExistBmp(bitmap)){
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            }
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
        public int getAlpha(){
            return this.alpha;
        }

        public void setAlpha(int alpha){
            this.alpha = alpha;
        }

        public int getRotate(){
            return this.rotate;
        }

        public int getXAdj(){
            return this.xAdj;
        }

        public void setXAdj(int xAdj){
            this.xAdj = xAdj;
        }

        public int getYAdj(){
            return this.yAdj;
        }

        public void setYAdj(int yAdj){
            this.yAdj = yAdj;
        }

    }


    /**
     * Drops this instance's bitmap references, then onRelease lowers the shared count and frees
     * the statics if this was the last holder.
     */
    @Override
    public final void release() {
        stickerBitmap = null;
        tileBitmap = null;
        onRelease();
        imagesHeld = false;
    }

    /**
     * Must run after bgMaskPath exists; adjustPaddings later shifts the offsets set here and
     * rebuilds each sticker.
     */
    public void createFrameSticker() {
        frameStickers.clear();
        Bitmap bitmap;
        float offsetDistance;
        int x, y, posRatio = 53;
        FrameSticker frameSticker;
        if (isExistBmp(leafBitmap)) {
            PathMeasure tempBorderMeasure = new PathMeasure(bgMaskPath, false);
            for (int i = 0; i < 20; i++) {
                bitmap = leafBitmap;
                // Picks one of 53 evenly spaced points on the mask outline: length 5300 and
                // nextInt 10 give distance 1000. The point becomes the sticker's top-left, nudged
                // by half the bitmap along x in tall frames and along y in wide frames.
                offsetDistance = random.nextInt(posRatio) * tempBorderMeasure.getLength() / posRatio;
                float[] pos = new float[2];
                tempBorderMeasure.getPosTan(offsetDistance, pos, null);
                frameSticker = new FrameSticker();
                boolean mirror = random.nextBoolean();
                frameSticker.setImageFrames(bitmap).setImageSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight())
                        .setFatherSize(frameWidth, frameHeight).setMirror(mirror);
                if (!mirror) {
                    frameSticker.setRotate(mirror ? 270 : 0);
                }
                if (windowsType == 1) {
                    frameSticker.setGravity(Gravity.START | Gravity.TOP, (int) (pos[0] + bitmap.getWidth() / 2.0f), (int) pos[1]);
                } else if (windowsType == 0) {
                    frameSticker.setGravity(Gravity.START | Gravity.TOP, (int) pos[0], (int) pos[1]);
                } else if (windowsType == 2) {
                    frameSticker.setGravity(Gravity.START | Gravity.TOP, (int) pos[0], (int) (pos[1] + bitmap.getHeight() / 2.0f));
                }
                frameSticker.build();
                frameStickers.add(frameSticker);
            }
        }

        // The Easter sticker is 141x66 units, enlarged 1.3 times in wide frames where it is
        // centred at the bottom; otherwise it sits bottom-right, 10 units in. Truncation happens
        // before scaling: (int)(141*1.3) = 183.
        if (isExistBmp(easterBitmap)) {
            float radio = 1;
            if(windowsType == 2){
                radio = 1.3f;
            }
            frameSticker = new FrameSticker();
            x = getScreenValue(10);
            // A negative yAdj under BOTTOM gravity lets the sticker hang 20 units past the frame's
            // bottom edge.
            y = -getScreenValue(20);
            if(windowsType == 2){
                y = -getScreenValue(20);
            }
            frameSticker.setImageFrames(easterBitmap).setImageSize(getScreenValue((int) (141 * radio)), getScreenValue((int) (66 * radio)), easterBitmap.getWidth(), easterBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight).setGravity(windowsType == 2 ? Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM : Gravity.RIGHT | Gravity.BOTTOM, x, y).build();
            frameStickers.add(frameSticker);
        }
    }

    /**
     * Builds a fresh instance, which loads images and counts itself in createSum, so each copy
     * needs its own release.
     */
    @Override
    public FramePart copy(long startT, long endT) {
        return new Easter04FramePart(
                this.phoneWidth, startT,endT,
                this.frameWidth, this.frameHeight);
    }
    /**
     * Does nothing outside startTime..endTime, both ends inclusive.
     */
    @Override
    public void draw(Canvas canvas, long timeMs) {
        if (this.startTime > timeMs || timeMs > this.endTime) {
            return;
        }
        int save = canvas.save();
        // Scales uniformly by the width ratio, e.g. a 1080-wide frame on a 540-wide canvas draws
        // at 0.5; a height mismatch alone also enters here but still uses the width ratio.
        if(canvas.getWidth() != frameWidth || canvas.getHeight() != frameHeight){
            float ratio = canvas.getWidth() / frameWidth;
            canvas.scale(ratio, ratio);
        }
        long duration = timeMs - startTime;
        if(this.isLoopBorder){
            // Uses absolute timeMs, not duration: 90 px/s at 2500 ms gives 225, wrapped by
            // borderLength.
            this.distance = (int) (timeMs / 1000.0 * this.loopSpeed % this.borderLength);
        }

        // Turns on anti-aliasing and bitmap filtering for the paints drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if(tileBitmap != null){
            int count = canvas.save();
            // The shadow goes down before the clip, so the tile painted next covers any part of it
            // outside the mask.
            if(isShadowBorder){
                canvas.drawPath(this.shadowPath, this.shadowPaint);
            }
            // DIFFERENCE keeps everything except the rounded hole, so drawPaint fills only the
            // frame band with the repeating tile shader.
            canvas.clipPath(this.bgMaskPath, Region.Op.DIFFERENCE);
            if(isExistBmp(tileBitmap)){
                canvas.drawPaint(this.bgPaint);
            }
            canvas.restoreToCount(count);
        }

        // Outlines the hole with the same corner radius as bgMaskPath.
        if(linearRect != null){
            canvas.drawRoundRect(linearRect, radius, radius, this.linearPaint);
        }

        canvas.save();
        if(this.isClipBorder){
            canvas.clipPath(this.borderPath, Region.Op.DIFFERENCE);
        }
        float[] pos = new float[2];
        float[] tan = new float[2];
        this.borderMeasure.getPosTan(distance, pos, tan);
        canvas.restore();

        // Stickers draw last, on top of tile and outline, timed from startTime.
        for (Easter04FramePart.FrameSticker frameSticker : this.frameStickers) {
            frameSticker.draw(canvas, duration);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Only the first live instance decodes assets; each call still raises createSum, matched by
     * one decrement in onRelease. The bitmaps are scaled for the frame of whichever instance
     * loaded them first, and later instances reuse them.
     */
    public void loadImages(){
        if(Easter04FramePart.createSum == 0) {
            hwTileBitmap = zoomBitmap("frame/easter04/04_4.webp", getScreenValue(100));
            leafBitmap = getImageFromAssets("frame/easter04/04_3.png");
            easterBitmap = getImageFromAssets("frame/easter04/04_1.png");
        }
        Easter04FramePart.createSum += 1;
        if(isExistBmp(hwTileBitmap)){
            tileBitmap = hwTileBitmap;
        }
        if(isExistBmp(hwStickerBitmap)){
            stickerBitmap = hwStickerBitmap;
        }
    }
    /**
     * Order matters: bgMaskPath must exist before createFrameSticker places leaves on it, and
     * adjustPaddings must run before the border and shadow paths read borderPadding, shadowPadding
     * and the offsets. linearRect uses the offsets left by the previous build, zero the first
     * time.
     */
    public void reBuildPaths(float w, float h){
        Log.i("MyData", " reBuildPaths ");
        frameStickers.clear();
        linearRect = new RectF(bgLeftPadding - offsetHorPadding, bgTopPadding - offsetVerPadding, w - (bgRightPadding - offsetHorPadding), h - (bgBottomPadding - offsetVerPadding));
        bgMaskPath = new Path();
        bgMaskPath.addRoundRect(linearRect, radius, radius, Path.Direction.CW);
        createFrameSticker();
        adjustPaddings(w, h);
        this.borderPath = new Path();
        this.borderPath.addRoundRect(new RectF(borderPadding - offsetHorPadding, borderPadding - offsetVerPadding, w - (borderPadding - offsetHorPadding), h - (borderPadding - offsetVerPadding)), this.borderRadius, this.borderRadius, Path.Direction.CW);
        // Measured as closed so the length covers the whole loop; draw wraps distance by it.
        this.borderMeasure = new PathMeasure(borderPath, true);
        this.borderLength = borderMeasure.getLength();
        this.shadowPath = new Path();
        this.shadowPath.addRoundRect(new RectF(shadowPadding - offsetHorPadding, shadowPadding - offsetVerPadding, w - (shadowPadding - offsetHorPadding), h - (shadowPadding - offsetVerPadding)), this.radius, this.radius, Path.Direction.CW);
        this.borderClipPath = new Path();
        borderClipPath.addRoundRect(new RectF(borderPadding - offsetHorPadding, borderPadding - offsetVerPadding, w - (borderPadding - offsetHorPadding), h - (borderPadding - offsetVerPadding)), this.borderRadius, this.borderRadius, Path.Direction.CW);
        // The tile repeats in both directions so drawPaint covers a frame of any size.
        if(isExistBmp(tileBitmap)){
            BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.bgPaint.setShader(bitmapShader);
        }
    }

    /**
     * Same time range; like the other copy it takes its own createSum count.
     */
    @Override
    public FramePart copy() {
        return new Easter04FramePart(
                this.phoneWidth, this.startTime,this.endTime,
                this.frameWidth, this.frameHeight);
    }

    /**
     * After the superclass restores state, all sizes are recomputed; images are reloaded only if
     * release ran, so createSum is not raised twice for one instance.
     */
    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        super.restoreFromMemento(objectMemento);

        this.iniData();
        this.shadowPaint.setStrokeWidth(this.shadowStrokeWidth);
        this.shadowPaint.setColor(this.shadowColor);
        if (!imagesHeld) {
            loadImages();
            imagesHeld = true;
        }
        reBuildPaths(this.frameWidth, this.frameHeight);
    }

    /**
     * An equal size returns early, keeping paths and sticker positions; otherwise sizes are
     * recomputed and leaves get new random positions.
     */
    @Override
    public void setFrameSize(float width, float height) {
        if(frameWidth == width && frameHeight == height){
            return;
        }
        this.setFrameWidth(width);
        this.setFrameHeight(height);
        this.iniData();
        reBuildPaths(width, height);
    }

    // 按大小缩放图片
    protected Bitmap zoomBitmap(String imagePath, int maxSize) {
        // 从资源获取图片
        Bitmap bitmap = getImageFromAssets(imagePath);
        // The source is recycled after scaling, and null comes back if the asset failed to load.
        if (bitmap != null) {
            Bitmap result = BitmapUtils.scaleToFit(bitmap, maxSize);
            bitmap.recycle();
            return result;
        }
        return null;
    }

    // 加算器
    private static int createSum = 0;

    /**
     * Shared by every instance; createSum counts the holders, and the last onRelease recycles
     * them.
     */
    private static Bitmap hwTileBitmap;
    private static Bitmap hwStickerBitmap;
    private static Bitmap leafBitmap;
    private static Bitmap easterBitmap;

    /**
     * Maps design units on a 360-unit layout to pixels of the frame's shorter side: at 1080x1920,
     * 30 gives round(1080*30/360) = 90.
     */
    protected int getScreenValue(int value){
        int scale = 360;
        float minValue = Math.min(frameHeight, frameWidth);
        return Math.round(minValue * (value / (float)scale));
    }

    /**
     * Called from release; when the count reaches zero all shared bitmaps are recycled and cleared
     * so the next loadImages decodes again.
     */
    public void onRelease() {
        Easter04FramePart.createSum--;
        if (Easter04FramePart.createSum == 0) {
            // 最后一个，释放资源
            releaseBitmaps(hwTileBitmap, hwStickerBitmap, leafBitmap, easterBitmap);
            hwTileBitmap = null;
            hwStickerBitmap = null;
            leafBitmap = null;
            easterBitmap = null;
        }
    }
    // 回收图片
    protected void releaseBitmaps(Bitmap... bitmaps) {
        // Null or already recycled entries are skipped.
        for (Bitmap bitmap : bitmaps) {
            if (isExistBmp(bitmap)) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Skipped when primitiveWidth is 0. Grows the border outward so its perimeter becomes a whole
     * number of periods of primitiveWidth + primitiveSpacing. With isScalePadding, a wide frame
     * also pulls top and bottom out: 1920x1080 with bgTopPadding 90 gives 45 - 45*0.5625 =
     * 19.6875; tall frames do this horizontally, square frames use 1.
     */
    private void adjustPaddings(float frameWidth, float frameHeight){
        if(this.primitiveWidth != 0){
            float horPadding, verPadding;
            if(isScalePadding){
                if(frameWidth > frameHeight){
                    verPadding = bgTopPadding / 2 - bgTopPadding / 2 * (frameHeight / frameWidth);
                    horPadding = 1f;
                } else if(frameWidth < frameHeight){
                    horPadding = bgLeftPadding / 2 - bgLeftPadding / 2 * (frameWidth / frameHeight);
                    verPadding = 1f;
                } else {
                    verPadding = 1f;
                    horPadding = 1f;
                }
            } else {
                verPadding = 1f;
                horPadding = 1f;
            }
            float offset = 0;
            Path tempBorderPath = new Path();
            RectF rectF = new RectF(borderPadding - horPadding, borderPadding - verPadding, frameWidth - (borderPadding - horPadding), frameHeight - (borderPadding - verPadding));
            tempBorderPath.addRoundRect(rectF, this.borderRadius, this.borderRadius, Path.Direction.CW);
            PathMeasure tempBorderMeasure = new PathMeasure(tempBorderPath, true);
            float length = tempBorderMeasure.getLength();
            Log.e("TAG", " borderLength1=" + length);
            // 四条边
            float temp = length % (this.primitiveWidth + this.primitiveSpacing);
            if(temp != 0 && temp != Float.NaN){
                offset = (this.primitiveWidth + this.primitiveSpacing - temp)/ 4 / 2;
            }
            if(isScalePadding){
                this.offsetHorPadding = 0f;
                this.offsetVerPadding = 0f;
                if(verPadding != 1 ){
                    // With non-zero divisors this reduces to verPadding itself, and the else
                    // branch to horPadding.
                    this.offsetVerPadding =  borderPadding - offset - (borderPadding - offset) / ( (borderPadding - offset) /((borderPadding - verPadding - offset)));
                } else {
                    this.offsetHorPadding =  borderPadding - offset - (borderPadding - offset) / ( (borderPadding - offset) /((borderPadding - horPadding - offset)));
                }
            }
            // The int paddings truncate: 84 - 4.625 becomes 79.
            borderPadding -= offset;
            bgBottomPadding -= offset;
            bgTopPadding -= offset;
            bgLeftPadding -= offset;
            bgLeftPadding -= offset;
            shadowPadding -= offset;
            // Stickers move left and up by the amount the paths moved out, then rebuild their
            // matrices; -1 offsets stay as they are.
            for (FrameSticker frameSticker : this.frameStickers) {
                if(frameSticker.getXAdj() != -1){
                    frameSticker.setXAdj((int) (frameSticker.getXAdj() - (this.offsetHorPadding + offset)));
                }
                if(frameSticker.getYAdj() != -1){
                    frameSticker.setYAdj((int) (frameSticker.getYAdj() - (this.offsetVerPadding + offset)));
                }
                frameSticker.build();
            }
        }
    }
}
