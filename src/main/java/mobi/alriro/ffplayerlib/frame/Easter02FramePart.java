/*
 * Builds an Easter-themed frame on top of HWMaskFramePart. iniData sorts the frame into square,
 * landscape or portrait by its size and sets the paddings and styling values for that shape.
 * createFrameSticker places the decorative images for that shape, and reBuildPaths cuts a
 * rounded-rectangle background mask from the same paddings. The bitmaps are static, so all
 * instances share one copy: loadImages loads them when the shared count createSum is zero and
 * counts each call, and onRelease frees them once the count returns to zero. windowsType must be
 * set by iniData before createFrameSticker runs, or every sticker takes the square layout.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;

import util.DensityUtil;

import app.AppContextHolder;

public class Easter02FramePart extends HWMaskFramePart {
    /**
     * Shape chosen in iniData: 0 for near-square, 1 for taller than wide, 2 for wider than tall;
     * createFrameSticker branches on it.
     */
    private  int windowsType=0;

    /**
     * Number of loadImages calls not yet matched by onRelease, across all instances; the static
     * bitmaps below stay loaded while it is above zero.
     */
    private static  int createSum=0;
    private static Bitmap TileBitmap=null;//背景图
    private static Bitmap flowerBitmap =null;//漂浮花
    private static Bitmap branchBitmap =null;//树枝
    private static Bitmap easterBitmap =null;//复活节
    private static Bitmap rabbitBitmap1 =null;//兔子
    private static Bitmap rabbitBitmap2 =null;//兔子


    /**
     * Insets of the background mask rectangle from each frame edge, set per shape in iniData and
     * read in reBuildPaths.
     */
    private int bgLeftPadding;
    private int bgRightPadding;
    private int bgTopPadding;
    private int bgBottomPadding;

    @Override
    public void createBorderPrimitives() {

    }

    @Override
    public void iniData() {

        shadowStrokeWidth = getScreenValue(10);
        bgPadding = getScreenValue(22);
        //背景相关处理
        if(Math.abs(frameWidth-frameHeight)<=getScreenValue(5)){
            // Square is tested first, so a frame whose width and height differ by at most
            // getScreenValue(5) counts as square even when it is slightly wider or taller.
            windowsType=0;
            bgLeftPadding=getScreenValue(35);
            bgRightPadding=getScreenValue(35);
            bgTopPadding=getScreenValue(35);
            bgBottomPadding=getScreenValue(35);
        }else if(frameWidth>frameHeight){//横的
            // Landscape widens the side insets to 55 while the top and bottom stay at 35.
            windowsType=2;
            bgLeftPadding=getScreenValue(55);
            bgRightPadding=getScreenValue(55);
            bgTopPadding=getScreenValue(35);
            bgBottomPadding=getScreenValue(35);
        }else{
            // Portrait uses a large top inset of 122 and a bottom inset of 61, so the mask starts
            // well below the top edge.
            windowsType=1;
            bgLeftPadding=getScreenValue(35);
            bgRightPadding=getScreenValue(35);
            bgTopPadding=getScreenValue(122);
            bgBottomPadding=getScreenValue(61);
        }

        // Reads shadowStrokeWidth, so it must stay after that assignment; the result is
        // getScreenValue(22) minus half the stroke width.
        shadowPadding = getScreenValue(22) -shadowStrokeWidth/2;

        // Corner radius passed to addRoundRect in reBuildPaths.
        radius = getScreenValue(54);
        //隔间边框
        borderRadius = getScreenValue(8);
        borderPadding = getScreenValue(28);
        //隔间内周围的源素
        primitiveWidth = getScreenValue(12);
        primitiveHeight = getScreenValue(12);

        shadowColor = Color.parseColor("#827356");

        /** 周围循环边框相关 **/
        isLoopBorder = false;
        isClipBorder = false;
        loopSpeed = DensityUtil.dp2px(AppContextHolder.context, 30.0F); //运动速度

        primitiveSpacing = getScreenValue(12);//花纹之间的间距
    }

    @Override
    public void createFrameSticker() {
        // Left flower: a mirrored copy of the floating flower at the top-left, whose horizontal
        // offset adds the bitmap's own pixel width to the padding. Portrait moves it down a
        // further 85 (33+85=118), and landscape lifts it to 20 with a side padding of -3.
        if(isExistBmp(flowerBitmap)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingRight = getScreenValue(33);
            int paddingTop = getScreenValue(33);

            if(windowsType==1){
                paddingTop+=getScreenValue(85);
            }else if(windowsType==2){
                paddingTop=getScreenValue(20);
                paddingRight=getScreenValue(-3);
            }

            frameSticker1.setImageFrames(flowerBitmap)
                    .setImageSize(getScreenValue(52), getScreenValue(52), flowerBitmap.getWidth(), flowerBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight)
                    .setMirror(true)
                    .setGravity(Gravity.TOP | Gravity.LEFT, paddingRight+flowerBitmap.getWidth(), paddingTop)
                    .build();
            frameStickers.add(frameSticker1);
        }

        // Right flower: the same image unmirrored at the top-right, with the same vertical rules;
        // landscape puts it 20 in from the edge.
        if(isExistBmp(flowerBitmap)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingLeft = getScreenValue(33);
            int paddingTop = getScreenValue(33);

            if(windowsType==1){
                paddingTop+=getScreenValue(85);
            }else if(windowsType==2){
                paddingTop=getScreenValue(20);
                paddingLeft=getScreenValue(20);
            }

            frameSticker1.setImageFrames(flowerBitmap)
                    .setImageSize(getScreenValue(52), getScreenValue(52), flowerBitmap.getWidth(), flowerBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(Gravity.TOP | Gravity.RIGHT, paddingLeft, paddingTop)
                    .build();
            frameStickers.add(frameSticker1);
        }


        // Branch at the bottom-left, 10 from the edge (-25 in landscape), with the bitmap's pixel
        // width added to the offset as for the left flower.
        if(isExistBmp(branchBitmap)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingLeft = getScreenValue(10);
            int paddingBottom = getScreenValue(0);
            if(windowsType==2) {
                paddingLeft=getScreenValue(-25);
            }

            frameSticker1.setImageFrames(branchBitmap)
                    .setImageSize(getScreenValue(36), getScreenValue(84), branchBitmap.getWidth(), branchBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight)
                    .setRotate(0)
                    .setGravity(Gravity.BOTTOM | Gravity.LEFT, paddingLeft+branchBitmap.getWidth(), paddingBottom)
                    .build();
            frameStickers.add(frameSticker1);
        }


        // Mirrored branch at the bottom-right, flush with the edge, or -15 in landscape.
        if(isExistBmp(branchBitmap)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingLeft = getScreenValue(0);
            int paddingBottom = getScreenValue(0);
            if(windowsType==2) {
                paddingLeft=getScreenValue(-15);
            }

            frameSticker1.setImageFrames(branchBitmap)
                    .setImageSize(getScreenValue(36), getScreenValue(84), branchBitmap.getWidth(), branchBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight)
                    .setMirror(true)
                    .setGravity(Gravity.BOTTOM | Gravity.RIGHT, paddingLeft, paddingBottom)
                    .build();
            frameStickers.add(frameSticker1);
        }


        // Easter title centred at the top. Portrait drops it by 20; landscape drops it by 13 and
        // shifts it sideways by 78 scaled by the frame's width-to-height ratio.
        if(isExistBmp(easterBitmap)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingLeft = 0;
            int paddingTop = 0;
            if(windowsType==1){
                paddingTop=getScreenValue(20);
            }else if(windowsType==2){

                paddingTop=getScreenValue(13);
                paddingLeft=getScreenValue((int) (frameWidth/frameHeight*78));
            }

            frameSticker1.setImageFrames(easterBitmap)
                    .setImageSize(getScreenValue(134), getScreenValue(72), easterBitmap.getWidth(), easterBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, paddingLeft, paddingTop)
                    .build();
            frameStickers.add(frameSticker1);
        }

        // Animated rabbit at the bottom centre, added only when both frames exist. It cycles the
        // two bitmaps with setFrameWaitTime(400) and sizes both by the first bitmap's dimensions;
        // in landscape it moves -150 sideways.
        if(isExistBmp(rabbitBitmap1)&&isExistBmp(rabbitBitmap2)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingLeft = 0;
            int paddingTop = 0;
            if(windowsType==2){
                paddingLeft=getScreenValue(-150);
            }

            frameSticker1.setImageFrames(rabbitBitmap1,rabbitBitmap2)
                    .setImageSize(getScreenValue(104), getScreenValue(117), rabbitBitmap1.getWidth(), rabbitBitmap1.getHeight())
                    .setFrameWaitTime(400)
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, paddingLeft, paddingTop)
                    .build();
            frameStickers.add(frameSticker1);
        }
    }

    @Override
    public void loadImages() {
        //背景加载
        if(createSum==0) {
            // Only a load made while the count is zero reads the assets, and later instances reuse
            // the static bitmaps. The background goes through zoomBitmap with getScreenValue(25),
            // while the others are read as they are.
            TileBitmap = zoomBitmap("frame/easter02/02_5.png", getScreenValue(25));//背景
            flowerBitmap = getImageFromAssets("frame/easter02/02_4.png");//漂浮的花
            branchBitmap = getImageFromAssets("frame/easter02/02_1.png");//树枝
            easterBitmap = getImageFromAssets("frame/easter02/02_2.webp");//复活节
            rabbitBitmap1 = getImageFromAssets("frame/easter02/02_3.webp");//兔子 1
            rabbitBitmap2 = getImageFromAssets("frame/easter02/02_3_2.webp");//兔子 2

        }
        //背景
        if (isExistBmp(TileBitmap)) {
            // Hands the shared background to the inherited tileBitmap field of this instance.
            tileBitmap = TileBitmap;
        }
        // Counted on every call, including calls that loaded nothing, so each call must be matched
        // by one onRelease.
        createSum++;

    }

    @Override
    public void onRelease() {
        // Pre-decrement: only the call that brings the count to zero frees and nulls the shared
        // bitmaps, so the next loadImages reloads them from assets.
        if(--createSum==0){
            //背景
            releaseBitmaps(TileBitmap, flowerBitmap ,branchBitmap,easterBitmap,rabbitBitmap1,rabbitBitmap2);
            TileBitmap=null;
            flowerBitmap =null;
            branchBitmap=null;
            easterBitmap=null;
            rabbitBitmap1=null;
            rabbitBitmap2=null;
        }
    }

    @Override
    public void reBuildPaths(float scaleWidth, float scaleHeight) {
        super.reBuildPaths(scaleWidth, scaleHeight);
        // A new path on each call replaces the previous mask.
        bgMaskPath = new Path();
        // Insets the scaled size by the per-shape paddings, reduced by the inherited
        // offsetHorPadding and offsetVerPadding. For example, scaleWidth 1000 with side paddings
        // of 35 and zero offset gives left 35 and right 965.
        RectF rectF = new RectF(bgLeftPadding - offsetHorPadding,bgTopPadding-offsetVerPadding,scaleWidth-(bgRightPadding-offsetHorPadding),scaleHeight-(bgBottomPadding-offsetVerPadding));
        //角度大小其实是椭圆的大小
        bgMaskPath.addRoundRect(rectF,radius,radius, Path.Direction.CW);
    }


    public Easter02FramePart() {
    }
    public  Easter02FramePart(int limitWidth, long startTime, long endTime, float frameWidth, float frameHeight){
        super(limitWidth, startTime, endTime, frameWidth, frameHeight);
    }
    @Override
    public FramePart copy() {
        // Builds a new instance through the six-argument constructor from the same phone width,
        // timing, frame size and path.
        return new Easter02FramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);
    }
    @Override
    public FramePart copy(long offsetTime, long maxDuration) {
        // offsetTime becomes the copy's start time and maxDuration its end time.
        return new Easter02FramePart(phoneWidth,offsetTime,maxDuration,frameWidth,frameHeight,path);
    }

    public Easter02FramePart(int limitWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(limitWidth, startTime, endTime, frameWidth, frameHeight);
        // path is assigned only after the superclass constructor returns.
        this.path=path;
    }


}
