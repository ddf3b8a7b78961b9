/*
 * Draws a decorative frame over video for a time window: a blurred shadow ring, a tiled background
 * filling everything outside a rounded-rect mask, a ring of small bitmap segments that march
 * around a rounded-rect border, and a flip-book sticker in the bottom-left corner. Sizes come from
 * getScreenValue, which scales values given for a 360-unit short side. Setup must run iniData,
 * then loadImages, then reBuildPaths, which rebuilds stickers, shrinks paddings so the border
 * length fits whole segments, and builds the paths and segments that draw reads. Decoded bitmaps
 * are static and shared by all instances through a reference count that loadImages raises and
 * onRelease lowers.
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
import android.graphics.PointF;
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

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class HWMaskFramePart extends FramePart {

    /**
     * Stroke width of the blurred shadow ring; shadowPadding is derived from it so the ring sits
     * against the background mask.
     */
    protected int shadowStrokeWidth;

    //主体背景的padding值
    protected int bgPadding;

    //背景阴影的padding（得到彩色外框的值，一般bgPadding不变，内背景与此值边框将创建出彩色边框）
    protected int shadowPadding;

    //计算彩色边框的圆角
    protected int radius;

    /**
     * Offset along borderPath, in pixels, where the first border segment starts; draw advances it
     * from the clock when isLoopBorder is set, so the segments appear to travel around the frame.
     */
    private int distance = 0;

    protected int borderRadius;

    /**
     * Inset of the segment path from each frame edge; adjustPaddings lowers it in place, so its
     * value is only as intended right after iniData.
     */
    protected int borderPadding;

    /**
     * Segment size in pixels: width runs along the path, height is the thickness pushed outward
     * from it. A primitiveWidth of zero makes adjustPaddings skip all adjustment.
     */
    protected int primitiveHeight;

    protected int primitiveWidth;

    /**
     * Gap between consecutive segments; iniData leaves it at its default of zero, so one step
     * along the path equals primitiveWidth.
     */
    protected int primitiveSpacing;

    protected int shadowColor;

    /**
     * Perimeter of borderPath as measured by borderMeasure; the segment count, the wrap in draw
     * and the loop offset all use it.
     */
    protected float borderLength;

    /**
     * Rebuilt together in reBuildPaths from the current paddings and frame size; bgMaskPath and
     * borderPath are used as DIFFERENCE clips, so only the area outside them is painted.
     */
    protected Path shadowPath, borderPath, bgMaskPath, borderClipPath;

    protected PathMeasure borderMeasure;

    /**
     * Read by draw: isLoopBorder animates the segment offset, loopSpeed is pixels of travel per
     * second of the current time, and isClipBorder hides anything inside borderPath.
     */
    protected boolean isLoopBorder;
    protected float loopSpeed;
    protected boolean isClipBorder;

    /**
     * isShadowBorder toggles the blurred ring; isScalePadding lets adjustPaddings pull in the
     * padding on the shorter frame axis.
     */
    protected boolean isShadowBorder =true;
    protected boolean isScalePadding =true;

    /**
     * Extra outward shift of the horizontal or vertical insets set by adjustPaddings; after it
     * runs with isScalePadding set, at most one is non-zero.
     */
    protected float offsetHorPadding = 0f;
    protected float offsetVerPadding = 0f;

    /**
     * Per-instance references to the shared static bitmaps; release only drops them, leaving
     * recycling to the reference count in onRelease.
     */
    protected Bitmap borderBitmap, tileBitmap, stickerBitmap;


    /**
     * Shared across instances and recycled only when createSum falls back to zero; bmp1 to bmp3
     * are the sticker's animation frames.
     */
    private static Bitmap hwBorderBitmap, hwTileBitmap, hwStickerBitmap;

    private static Bitmap bmp1, bmp2, bmp3;

    /**
     * Number of instances currently holding the shared bitmaps; zero means they must be decoded
     * again.
     */
    private static int createSum = 0;

    /**
     * True between loadImages and release, so restoreFromMemento raises createSum only once per
     * held state.
     */
    private boolean imagesHeld;

    protected Paint bgPaint, shadowPaint, borderPaint;

    /**
     * Both lists are rebuilt on every reBuildPaths; borderPrimitives holds one segment per step of
     * the border length.
     */
    protected List<BorderPrimitive> borderPrimitives;
    protected List<FrameSticker> frameStickers;

    /**
     * Sets up only paints and lists; the frame size is zero here, so data, images and paths come
     * later from restoreFromMemento, which also sets the shadow stroke width and colour this
     * constructor leaves unset.
     */
    public HWMaskFramePart() {
        super(0, 0, 0, 0, 0);

        bgPaint = new Paint();
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setMaskFilter(new BlurMaskFilter(20f, BlurMaskFilter.Blur.SOLID));


        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(AppContextHolder.context, 1f));
        borderPaint.setColor(Color.BLUE);

        borderPrimitives = new ArrayList<>();
        frameStickers = new ArrayList<>();
    }


    public HWMaskFramePart(int layer, long startTime, long endTime,
							  float frameWidth, float frameHeight) {
        super(layer, startTime, endTime, frameWidth, frameHeight);

        // Must precede the paints because shadowPaint reads shadowStrokeWidth and shadowColor,
        // which iniData computes from the frame size.
        iniData();

        bgPaint = new Paint();

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(shadowStrokeWidth);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setMaskFilter(new BlurMaskFilter(20f, BlurMaskFilter.Blur.SOLID));


        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(AppContextHolder.context, 1f));
        borderPaint.setColor(Color.BLUE);


        borderPrimitives = new ArrayList<>();
        frameStickers = new ArrayList<>();

        // Images are needed before reBuildPaths, which builds the sticker and segments from them.
        loadImages();
        imagesHeld = true;
        reBuildPaths(frameWidth, frameHeight);
    }

    //data init
    public void iniData() {
        // Values are given for a 360-pixel short side; for a 1080x1920 frame getScreenValue
        // multiplies by 3, so the stroke is 30 and bgPadding 75.
        shadowStrokeWidth = getScreenValue(10);

        bgPadding = getScreenValue(25);

        // Centres the shadow stroke half a stroke inside bgPadding: at the 360 scale the ring
        // spans insets 15 to 25, so its inner edge lines up with the background mask at 25.
        shadowPadding = getScreenValue(25) - shadowStrokeWidth / 2;

        //彩色框的圆角，只影响彩色
        radius = getScreenValue(40);

        borderRadius = getScreenValue(40);

        borderPadding =getScreenValue(28);

        primitiveWidth = getScreenValue(23);

        primitiveHeight = getScreenValue(6);

        shadowColor = Color.parseColor("#0F5075");

        isLoopBorder =true;

        isClipBorder =true;

        loopSpeed = DensityUtil.dpToPx(AppContextHolder.context, 30f);
    }

    //从资源中加载所有图
    public void loadImages() {

        // Only the first live instance decodes the shared bitmaps; later ones reuse them.
        if (createSum==0) {

            hwTileBitmap =zoomBitmap("frame/hw_01/bg.webp",getScreenValue(25));
            hwBorderBitmap = getImageFromAssets("frame/hw_01/02.webp");
            bmp1 =getImageFromAssets("frame/hw_01/gif/01.webp");
            bmp2 =getImageFromAssets("frame/hw_01/gif/02.webp");
            bmp3 =getImageFromAssets("frame/hw_01/gif/03.webp");
        }

        // Counted even if decoding failed, so every loadImages must be matched by exactly one
        // onRelease.
        createSum++;

        // Copies only bitmaps that are present and not recycled; missing ones leave the instance
        // field as it was.
        if (isExistBmp(hwTileBitmap)) {
            tileBitmap = hwTileBitmap;
        }
        if (isExistBmp(hwBorderBitmap)) {
            borderBitmap = hwBorderBitmap;
        }
        if (isExistBmp(hwStickerBitmap)) {
            stickerBitmap = hwStickerBitmap;
        }
    }

    //内部用于根据外部设置长宽及边框compress的调整
    private void adjustPaddings(float dw, float dh){
        // With zero width the modulo below would give NaN, so no adjustment happens.
        if(primitiveWidth == 0){
            return;
        }
        Path tmpPath = new Path();

        // 1 acts as the untouched value: the branch further down treats adjustVer != 1 as a
        // landscape frame.
        float adjustHor =1;
        float adjustVer =1;

        if(isScalePadding){
            if(dw>dh){
                // bgPadding/2 is integer division. Portrait 360x640 at the 360 scale: 12 -
                // 12*(360/640) = 5.25 for adjustHor, while adjustVer stays 1.
                adjustVer =bgPadding/2-bgPadding/2*(dh/dw);

            }else if(dw<dh){
                adjustHor =bgPadding/2-bgPadding/2*(dw/dh);

            }
        }

        // Trial border path with the orientation adjustment, measured only to find how far its
        // length is from a whole number of segment steps.
        tmpPath.addRoundRect(new RectF(borderPadding-adjustHor, borderPadding-adjustVer, dw - (borderPadding-adjustHor), dh - (borderPadding-adjustVer)), borderRadius, borderRadius, Path.Direction.CW);
        PathMeasure tmpPathMeasure = new PathMeasure(tmpPath, true);
        float length = tmpPathMeasure.getLength();

        // Example: rect 22.75..337.25 by 27..613 with a 40 radius measures about 1732; with a 23
        // step the remainder is about 7.3.
        float extraSpacing = (length % (primitiveWidth + primitiveSpacing));

        float strokeTmp =0;

        // Shrinking every padding by s adds 8s to the perimeter, so s = missing length / 8 lifts
        // it to the next multiple: (23 - 7.3) / 8 is about 1.96, giving about 1748 = 76 * 23. The
        // int casts below truncate, so the fit is approximate.
        if(extraSpacing!=0&&extraSpacing!=Float.NaN){
            float extraEveryUnit = (primitiveWidth + primitiveSpacing) - extraSpacing;
            extraEveryUnit /= 4;
            strokeTmp = extraEveryUnit / 2;
        }

        if(isScalePadding){
            offsetHorPadding = 0f;
            offsetVerPadding = 0f;
            if(adjustVer!=1){
                // Algebraically this reduces to adjustVer (adjustHor in the other branch) whenever
                // the inner terms are non-zero; 5.25 horizontally in the portrait example.
                offsetVerPadding =((borderPadding)-strokeTmp)-(((borderPadding)-strokeTmp)/(((borderPadding)-strokeTmp)/((borderPadding-adjustVer)-strokeTmp)));
            }else{
                offsetHorPadding =((borderPadding)-strokeTmp)-(((borderPadding)-strokeTmp)/(((borderPadding)-strokeTmp)/((borderPadding-adjustHor)-strokeTmp)));
            }
        }

        // Paddings are lowered in place, so running this twice without iniData in between would
        // shrink them again.
        borderPadding = (int) (borderPadding - strokeTmp);

        bgPadding = (int) (bgPadding - strokeTmp);

        shadowPadding = (int) (shadowPadding - strokeTmp);

        // Moves each sticker's gravity offsets by the same shift as the border so it stays
        // aligned: in the example xAdj 21 - (5.25 + 1.96) truncates to 13 and yAdj 23 - 1.96 to
        // 21. -1 marks an offset that is not applied.
        for(FrameSticker frameSticker : frameStickers){

            if(frameSticker.getXAdj()!=-1){
                frameSticker.setXAdj((int) (frameSticker.getXAdj() - (offsetHorPadding + strokeTmp)));
            }

            if(frameSticker.getYAdj()!=-1){
                frameSticker.setYAdj((int) (frameSticker.getYAdj() - (offsetVerPadding + strokeTmp)));
            }

            frameSticker.build();
        }
    }

    //读取图片后的缩放处理
    protected Bitmap zoomBitmap(String path,int fitLenth){
        // Returns null when the asset cannot be read; the unscaled source is recycled once the
        // scaled copy exists.
        Bitmap source =getImageFromAssets(path);

        if(source!=null){
            Bitmap zoomS = BitmapUtils.scaleToFit(source, fitLenth);
            source.recycle();
            return zoomS;
        }else {
            return null;
        }
    }

    //重新计算框的边路径
    public void reBuildPaths(float dw, float dh) {
        Log.i("MyData", " reBuildPaths ");
        // Stickers must exist before adjustPaddings, which shifts their offsets, so these three
        // calls must stay in this order.
        frameStickers.clear();

        createFrameSticker();

        adjustPaddings(dw, dh);

        // Each path subtracts the orientation offset from its padding, giving the shorter axis a
        // smaller inset; in the portrait example borderPath starts at x = 26 - 5.25 = 20.75, y =
        // 26.
        borderPath = new Path();
        borderPath.addRoundRect(new RectF(borderPadding- offsetHorPadding, borderPadding-offsetVerPadding, dw -(borderPadding- offsetHorPadding), dh -(borderPadding- offsetVerPadding)), borderRadius, borderRadius, Path.Direction.CW);
        borderMeasure = new PathMeasure(borderPath, true);
        borderLength = borderMeasure.getLength();

        bgMaskPath = new Path();
        bgMaskPath.addRoundRect(new RectF(bgPadding- offsetHorPadding, bgPadding- offsetVerPadding, dw - (bgPadding- offsetHorPadding), dh - (bgPadding- offsetVerPadding)), radius, radius, Path.Direction.CW);

        shadowPath = new Path();
        shadowPath.addRoundRect(new RectF(shadowPadding- offsetHorPadding, shadowPadding- offsetVerPadding, dw - (shadowPadding- offsetHorPadding), dh - (shadowPadding- offsetVerPadding)), radius, radius, Path.Direction.CW);

        borderClipPath = new Path();
        borderClipPath.addRoundRect(new RectF(borderPadding- offsetHorPadding, borderPadding- offsetVerPadding, dw - (borderPadding- offsetHorPadding), dh - (borderPadding- offsetVerPadding)), borderRadius, borderRadius, Path.Direction.CW);

        // Segments depend on the borderLength measured just above.
        borderPrimitives.clear();
        createBorderPrimitives();


        // REPEAT in both directions tiles the small background bitmap across whatever area draw
        // leaves unclipped.
        if (isExistBmp(tileBitmap)) {
            BitmapShader shader1 = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bgPaint.setShader(shader1);
        }
    }

    //创建边框体核心算法
    /*
    original point is in left upper corner
    */
    public void createBorderPrimitives() {
        // The +10 tolerance keeps the last segment when truncated paddings leave the length a
        // little short of a whole multiple: a length of 1740 with step 23 still yields 76
        // segments, not 75. Segments are only created here and placed in draw.
        float step = primitiveWidth + primitiveSpacing;
        for (float i = step; i <= borderLength + 10; i += step) {
            BorderPrimitive tBp = onCreateBorderPrimitive();
            if (tBp != null) {
                borderPrimitives.add(tBp);
            }
        }
    }

    //主体加载完成后，创建gif贴纸，子类重写可以多个
    public void createFrameSticker(){

        // The sticker is built only when its frame bitmaps are loaded; otherwise the list stays
        // empty and no sticker is drawn.
        if (isExistBmp(bmp1)&&isExistBmp(bmp2)&&isExistBmp(bmp2)) {
            FrameSticker frameSticker = new FrameSticker();

            int padX=getScreenValue(21);

            int padY=getScreenValue(23);

            // Displayed at 44x60 units anchored bottom-left, 21 units in from the left and 23 up
            // from the bottom; adjustPaddings later shifts these offsets and rebuilds it.
            frameSticker.setImageFrames(bmp1, bmp2, bmp3)
                    .setImageSize(getScreenValue(44), getScreenValue(60), bmp1.getWidth(), bmp1.getHeight())
                    .setFatherSize(frameWidth , frameHeight)
                    .setGravity(Gravity.BOTTOM|Gravity.LEFT,padX,padY)
                    .build();

            frameStickers.clear();
            frameStickers.add(frameSticker);
        }
    }


    //创建单个边框
    public BorderPrimitive onCreateBorderPrimitive(){
        // borderBitmap must be non-null here because setImage reads its size; every segment gets
        // the same shared bitmap.
        return new BorderPrimitive().setImage(borderBitmap, primitiveWidth, primitiveHeight);
    }

    //自定义绘制，在绘制所有默认元素前，默认为空
    public void onPreDraw(Canvas canvas){

    }

    //绘图核心函数
    @Override
    public void draw(Canvas canvas, long currentTime) {
        // Nothing is drawn outside the part's start and end times; both ends are inclusive.
        if (startTime > currentTime || currentTime > endTime) {
            return;
        }

        int salty = canvas.save();
        int vw = canvas.getWidth();
        int vh = canvas.getHeight();
        // Scales by the width ratio on both axes, so the frame keeps its aspect even if the canvas
        // height ratio differs.
        if (vw != this.frameWidth || vh != this.frameHeight) {
            float sw = vw / this.frameWidth;
            canvas.scale(sw, sw);
        }

        onPreDraw(canvas);

        long playTime = currentTime - startTime;

        if(isLoopBorder){
            // Uses the absolute current time, not playTime; for example 2500 ms at 90 px per
            // second gives 225 px, wrapped by borderLength.
            distance =(int)((currentTime/1000.0*(loopSpeed))%borderLength);
        }

        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas
        // afterwards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (tileBitmap != null) {
            int point = canvas.save();
            // The shadow ring is drawn before the clip so the mask does not cut it; the tile then
            // fills only the area outside bgMaskPath.
            if(isShadowBorder){
                canvas.drawPath(shadowPath, shadowPaint);

            }
            canvas.clipPath(bgMaskPath, Region.Op.DIFFERENCE);
            if (isExistBmp(tileBitmap)) {
                canvas.drawPaint(bgPaint);
            }
            canvas.restoreToCount(point);
        }

        canvas.save();
        // Segments are pushed outward from the path by build, so this clip trims any part reaching
        // inside it, for example where chords cut across rounded corners.
        if(isClipBorder){
            canvas.clipPath(borderPath, Region.Op.DIFFERENCE);
        }

        float[] baseLineStart = new float[2];

        float[] baseLineEnd = new float[2];

        float[] flipUnit = new float[2];

        // Each segment is the chord between two points one step apart along the path, starting at
        // the loop offset; the end of one segment becomes the start of the next.
        float nowDis =distance;

        borderMeasure.getPosTan(nowDis,baseLineStart,flipUnit);


        for (int i = 0; i < borderPrimitives.size(); i++) {

            BorderPrimitive borderPrimitive = borderPrimitives.get(i);

            nowDis+=borderPrimitive.width+primitiveSpacing;

            // Wraps once past the end of the closed path, e.g. 1740 + 23 on a 1748 path becomes
            // 15.
            if(nowDis>borderLength){
                nowDis=nowDis-borderLength;
            }

            borderMeasure.getPosTan(nowDis,baseLineEnd,flipUnit);



            // Building on every frame recomputes the matrix from the new chord, since positions
            // shift as distance moves.
            borderPrimitive.setBaseLine(baseLineStart[0],baseLineStart[1],baseLineEnd[0],baseLineEnd[1]).build().draw(canvas,playTime);

            baseLineStart[0] = baseLineEnd[0];
            baseLineStart[1] = baseLineEnd[1];

        }

        // Restores only the border clip, so the sticker is drawn without it.
        canvas.restore();

        for (FrameSticker footIconPart : frameStickers) {
            footIconPart.draw(canvas, playTime);
        }

        canvas.restoreToCount(salty);
    }


    /**
     * Treats recycled bitmaps as absent, so the drawing code skips them.
     */
    protected static boolean isExistBmp(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    protected void releaseBitmaps(Bitmap... bitmaps){
        for(Bitmap tmp: bitmaps){
            if (isExistBmp(tmp)) {
                tmp.recycle();
            }
        }
    }

    /**
     * Final so the instance references are always cleared after the overridable onRelease lowers
     * the shared count.
     */
    @Override
    public final void release() {

        onRelease();
        imagesHeld = false;

        tileBitmap = null;
        borderBitmap = null;
        stickerBitmap = null;
    }

    public void onRelease(){

        // The last holder recycles all shared bitmaps and clears the statics, so the next
        // loadImages decodes them afresh.
        if ((--createSum) == 0) {
            releaseBitmaps(hwTileBitmap,hwBorderBitmap,hwStickerBitmap,
                    bmp1,bmp2,bmp3);

            hwTileBitmap = null;
            hwStickerBitmap = null;
            hwBorderBitmap = null;
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
        }
    }

    /**
     * Scales a value given for a 360-pixel short side: min(1080, 1920) * 25 / 360 = 75, rounded to
     * the nearest int.
     */
    protected int getScreenValue(int px){
        return Math.round(Math.min(frameHeight,frameWidth)*(px / 360.0f));
    }


    @Override
    public FramePart copy() {
        return null;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return null;
    }

    @Override
    public void setFrameSize(float frameWidth, float frameHeight) {
        // An unchanged size keeps the current paths; otherwise iniData runs again so paddings are
        // recomputed for the new size instead of being shrunk twice by reBuildPaths.
        if (frameWidth == this.frameWidth && frameHeight == this.frameHeight) {
            return;
        }
        setFrameWidth(frameWidth);
        setFrameHeight(frameHeight);



        iniData();

        reBuildPaths(frameWidth,frameHeight);
    }


    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);

        // Recomputes sizes for the restored frame size and reapplies the shadow paint values,
        // which the no-argument constructor does not set.
        iniData();

        shadowPaint.setStrokeWidth(shadowStrokeWidth);
        shadowPaint.setColor(shadowColor);

        // Loads only if not already holding images, keeping createSum balanced across repeated
        // restores.
        if (!imagesHeld) {
            loadImages();
            imagesHeld = true;
        }

        reBuildPaths(frameWidth,frameHeight);
    }

    /**
     * One border segment: a bitmap, animation frames or a filled dot laid along a chord of the
     * border path. setBaseLine and build must run before draw, since build turns the chord into
     * the matrix that draw uses.
     */
    protected static class BorderPrimitive {
        private Bitmap bitmap;

        private List<Bitmap> bitmaps;

        private int frameIndex;

        private int frameWaitTime =100;

        private Paint paint;

        private Matrix matrix;

        private int bitmapWidth;
        private int bitmapHeight;
        private int rotate;
        private int rotateCentX;
        private int rotateCentY;
        private boolean isDrawDot;
        private int drawDotColor;
        PointF start;
        PointF end;
        private float width;
        private float height;
        private List<ValueAnimator> animators;

        public BorderPrimitive() {
            paint = new Paint();
            matrix = new Matrix();
            start = new PointF();
            end = new PointF();

            bitmaps=new ArrayList<>();
        }

        /**
         * Switches to dot mode: dotW sets a square size that makes the scale 1, and dotX becomes
         * the height used for the outward offset.
         */
        public BorderPrimitive enabledDrawDot(int color, float dotW, float dotX) {
            drawDotColor = color;
            width = dotW;
            height = dotX;
            bitmapHeight = bitmapWidth = (int) dotW;
            isDrawDot = true;

            return this;
        }

        public int getRotate() {
            return rotate;
        }

        public void setAnimators(List<ValueAnimator> animators) {
            this.animators = animators;
        }

        public BorderPrimitive setImageFrames(Bitmap... newFrames){
            bitmaps.addAll(Arrays.asList(newFrames));
            return this;
        }

        public BorderPrimitive setBaseLine(float ax, float ay, float bx, float by) {
            start.set(ax, ay);
            end.set(bx, by);
            return this;
        }

        /**
         * bitmap must not be null since its size is read; the rotation centre defaults to the
         * bitmap centre for the optional extra rotate.
         */
        public BorderPrimitive setImage(Bitmap bitmap, float width, float height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            isDrawDot = false;
            setRotateCentPx(bitmapWidth / 2, bitmapHeight / 2);
            return this;
        }

        public BorderPrimitive setImageSize(float width, float height,int bitmapWidth,int bitmapHeight) {
            this.width = width;
            this.height = height;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;

            return this;
        }

        public void setRotate(int rotate) {
            this.rotate = rotate;

        }

        public BorderPrimitive setRotateCentPx(int rotateCentX, int rotateCentY) {
            this.rotateCentX = rotateCentX;
            this.rotateCentY = rotateCentY;

            return this;
        }

        //核心算法
        public BorderPrimitive build() {

            // Starts at the chord midpoint, then moves half the height outward; for this clockwise
            // path in screen coordinates outward is left of travel, e.g. up on the top edge
            // heading right.
            float posi_x = (end.x + start.x) / 2;
            float posi_y = (end.y + start.y) / 2;

            float placeXOffset = height/2;

            double rotate =90;

            // Axis-aligned chords get exact angles: down 90, up -90, right 0, left 180.
            if (start.x == end.x) {
                if (start.y < end.y) {
                    posi_x =posi_x + placeXOffset;
                } else {
                    posi_x =posi_x - placeXOffset;
                    rotate =-90;
                }
            } else if (start.y == end.y) {
                if (start.x < end.x) {
                    posi_y =posi_y -placeXOffset;
                    rotate =0;
                } else {
                    posi_y =posi_y+placeXOffset;
                    rotate =180;
                }
            } else {
                // calcangle gives the signed angle to the horizontal; negated it is the heading.
                // From (0,0) to (10,10): atan2(-100, 100) = -45, so rotate is 45. Left-heading
                // chords add 180: (10,0) to (0,10) gives -45 + 180 = 135.
                rotate = -calcangle(start.x, start.y, end.x, end.y, start.x, start.y, end.x, start.y);
                if (start.x > end.x) {
                    rotate =rotate +180;
                }

                // offset is perpendicular to the base line
                double offsetAngle =rotate -90;

                // Shift by half the height along heading - 90: for heading 45 that is (0.707,
                // -0.707) times the half height.
                double tmpCos =placeXOffset * (Math.cos(Math.toRadians(offsetAngle)));
                double tmpSin =placeXOffset * (Math.sin(Math.toRadians(offsetAngle)));

                posi_x =(float) (posi_x + tmpCos);
                posi_y =(float) (posi_y + tmpSin);

            }

            // Both axes use width / bitmapWidth, keeping the bitmap's aspect; e.g. a 46-pixel-wide
            // bitmap on a 23-pixel segment is drawn at half size.
            float scaleX = width / bitmapWidth;

            float baseDrawX = posi_x - width / 2;
            float baseDrawY = posi_y - height / 2;

            // Order: the extra rotate about the bitmap centre, the scale, a move putting the box's
            // nominal centre on the offset midpoint, then a turn by the chord heading about that
            // point.
            matrix.setRotate(this.rotate, rotateCentX, rotateCentY);
            matrix.postScale(scaleX, scaleX);
            matrix.postTranslate(baseDrawX, baseDrawY);
            matrix.postRotate((float) rotate, posi_x, posi_y);

            if (isDrawDot) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(drawDotColor);
            }

            return this;
        }

        /**
         * Signed angle in degrees from vector 1-2 to vector 3-4, from atan2 of their cross and dot
         * products.
         */
        double calcangle(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
            return Math.toDegrees(Math.atan2((x2 - x1) * (y4 - y3) - (x4 - x3) * (y2 - y1), (x2 - x1) * (x4 - x3) + (y2 - y1) * (y4 - y3)));
        }

        public void draw(Canvas canvas, long playTime) {
            if (animators != null) {
                for (ValueAnimator animationValueAnimator : animators) {
                    // Each animator is seeked to the time since its own start delay and left alone
                    // before that delay.
                    if (playTime >= animationValueAnimator.getStartDelay()) {
                        animationValueAnimator.setCurrentPlayTime(playTime - animationValueAnimator.getStartDelay());
                    }
                }
            }
            if (isDrawDot) {
                Path tPath = new Path();
                tPath.addOval(new RectF(0, 0, bitmapWidth, bitmapWidth), Path.Direction.CCW);
                tPath.transform(matrix);

                canvas.drawPath(tPath, paint);

            } else {

                if (bitmaps.size() > 0) {
                    // Flip-book frame from elapsed time at 100 ms per frame: 250 ms with three
                    // frames shows index 2, and 350 ms wraps to 0.
                    frameIndex = (int) (playTime / Math.round(frameWaitTime)) % bitmaps.size();

                    if (isExistBmp(bitmaps.get(frameIndex))) {
                        canvas.drawBitmap(bitmaps.get(frameIndex), matrix, paint);
                    }
                } else {
                    if (isExistBmp(bitmap)) {
                        canvas.drawBitmap(bitmap, matrix, paint);
                    }
                }
            }
        }
    }

    /**
     * Corner sticker placed by Android Gravity inside the parent size, with optional rotation,
     * mirroring, scale and alpha. build must run after any setter so the matrix and paint reflect
     * them.
     */
    protected static class FrameSticker {
        private Bitmap bitmap;

        private List<Bitmap> bitmaps;

        private int frameIndex;

        private int frameWaitTime =100;

        private float scale =1.0f;

        private Matrix matrix;
        private Paint paint;
        private int rotateCentX;
        private int rotateCentY;
        private int rotate;
        private int gravity;
        private int xAdj;
        private boolean isMirror;

        private int scaleCentX;
        private int scaleCentY;

        private int alpha =255;

        private int bitmapWidth;
        private int bitmapHeight;
        private float width;
        private float height;
        private float fatherWidth;
        private float fatherHeight;

        private int yAdj;
        private List<ValueAnimator> animators;


        public FrameSticker() {

            gravity= Gravity.LEFT;

            matrix=new Matrix();
            paint=new Paint();

            bitmaps=new ArrayList<>();
        }

        public FrameSticker setAnimators(List<ValueAnimator> animators) {
            this.animators = animators;

            return this;
        }

        public FrameSticker setImageFrames(Bitmap... newFrames){
            bitmaps.addAll(Arrays.asList(newFrames));
            return this;
        }

        public FrameSticker setFrameWaitTime(int frameWaitTime) {
            this.frameWaitTime = frameWaitTime;

            return this;
        }

        public int getRotate() {
            return rotate;
        }

        public int getAlpha() {
            return alpha;
        }

        public float getScale() {
            return scale;
        }

        public FrameSticker setImage(Bitmap bitmap, float width, float height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            if(bitmap!=null){
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }

            return this;
        }

        public FrameSticker setFatherSize(float width, float height) {
            fatherWidth =width;
            fatherHeight =height;
            return this;
        }

        public FrameSticker setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public FrameSticker setImageSize(float width, float height, int bitmapWidth, int bitmapHeight) {
            this.width = width;
            this.height = height;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;

            return this;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public FrameSticker setMirror(boolean mirror) {
            isMirror =mirror;
            return this;
        }

        public FrameSticker setRotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public FrameSticker setRotateCent(int rotateCentX, int rotateCentY) {
            this.rotateCentX = rotateCentX;
            this.rotateCentY = rotateCentY;

            return this;
        }

        /**
         * xp and yp are offsets from the gravity edges; -1 means none, is treated as 0 in build
         * and is skipped by adjustPaddings.
         */
        public FrameSticker setGravity(int gravity,int xp,int yp) {
            this.gravity = gravity;
            xAdj = xp;
            yAdj =yp;
            return this;
        }

        public FrameSticker setScaleCent(int scaleCentX, int scaleCentY) {
            this.scaleCentX = scaleCentX;
            this.scaleCentY = scaleCentY;

            return this;
        }

        public FrameSticker build() {

            Rect father=new Rect(0,0,(int)fatherWidth,(int)fatherHeight);

            Rect tmp =new Rect();

            int xp =xAdj==-1?0:xAdj;
            int yp =yAdj==-1?0: yAdj;

            // For BOTTOM|LEFT in a 360x640 parent, a 44x60 box with offsets 13 and 21 lands at
            // left 13, top 640 - 60 - 21 = 559.
            Gravity.apply(gravity, (int)width, (int)height,father, xp, yp, tmp);

            float fatherWidth = width;

            // Maps the bitmap's width onto the display width, e.g. an 88-pixel frame shown at 44
            // gives 0.5; height follows the same factor.
            float defaultScale = fatherWidth/ bitmapWidth;

            matrix.reset();

            // Rotation and mirroring act in bitmap pixels, before the display scale and
            // translation; a (0,0) centre falls back to the bitmap centre.
            if(rotateCentX==0&&rotateCentY==0){
                matrix.postRotate(this.rotate, bitmapWidth / 2f, bitmapHeight / 2f);
            }else{
                matrix.postRotate(this.rotate, rotateCentX, rotateCentY);
            }

            if(isMirror){
                matrix.postScale(-1f, 1f, bitmapWidth / 2f, bitmapHeight / 2f);
            }

            // The user scale around scaleCent comes before the fit scale, so its centre is also in
            // bitmap pixels.
            matrix.postScale(scale, scale, scaleCentX, scaleCentY);
            matrix.postScale(defaultScale, defaultScale);
            matrix.postTranslate(tmp.left, tmp.top);

            paint.setAlpha(alpha);

            return this;
        }


        public void draw(Canvas canvas, long playTime) {
            if (animators != null) {
                for (ValueAnimator animationValueAnimator : animators) {
                    if (playTime >= animationValueAnimator.getStartDelay()) {
                        animationValueAnimator.setCurrentPlayTime(playTime - animationValueAnimator.getStartDelay());
                    }
                }
                // Rebuilt after seeking so field changes made while the animators update are
                // picked up in the matrix and alpha.
                build();
            }
            if (bitmaps.size() > 0) {
                frameIndex = (int) (playTime / Math.round(frameWaitTime)) % bitmaps.size();

                if (isExistBmp(bitmaps.get(frameIndex))) {
                    canvas.drawBitmap(bitmaps.get(frameIndex), matrix, paint);
                }
            } else {
                if (isExistBmp(bitmap)) {
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            }

        }

        public int getXAdj() {
            return xAdj;
        }

        public int getYAdj() {
            return yAdj;
        }

        public void setXAdj(int XAdj) {
            this.xAdj = XAdj;
        }

        public void setYAdj(int YAdj) {
            this.yAdj = YAdj;
        }
    }

}
