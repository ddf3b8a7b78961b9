/*
 * Builds an Easter frame whose background mask is an egg shape. iniData sizes the egg's bounding
 * box from the frame size, with separate cases for square, near 3:4, landscape and portrait
 * frames, and then shifts the box upward. reBuildPaths draws the egg inside that box from two
 * cubic curves. createFrameSticker places a branch at the bottom-left and an Easter image at the
 * bottom-right. The bitmaps are static and shared by all instances: loadImages loads them while
 * the shared count createSum is zero, and onRelease frees them when the count returns to zero.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;

import util.DensityUtil;

import app.AppContextHolder;

public class Easter03FramePart extends HWMaskFramePart {

    private  int windowsType=0;

    private static  int createSum=0;
    private static Bitmap TileBitmap=null;//背景图
    private static Bitmap branchBitmap =null;//树枝
    private static Bitmap easterBitmap =null;//复活节

    /**
     * Base unit for the egg box's vertical and portrait side insets; iniData replaces it with
     * getScreenValue(11).
     */
    private int eggMiniTape=10;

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


        eggMiniTape=getScreenValue(11);
        //背景相关处理
        if(Math.abs(frameWidth-frameHeight)<=getScreenValue(5)){//1:1
            // Square: centres an egg box getScreenValue(172) wide. The difference is cast to int
            // before halving, so an odd remainder is dropped.
            bgLeftPadding=(int)(frameWidth-getScreenValue(172))/2;
            bgRightPadding=bgLeftPadding;
            bgTopPadding=eggMiniTape/2;
            bgBottomPadding=eggMiniTape/2;
        }else if(frameWidth/frameHeight<=0.88f&&frameWidth/frameHeight>=0.74f){//3：4
            // Ratios from 0.74 to 0.88 inclusive are checked before landscape and portrait and
            // centre a wider box of getScreenValue(222). A 3:4 frame (ratio 0.75) lands here
            // rather than in portrait.
            bgLeftPadding=(int)(frameWidth-getScreenValue(222))/2;
            bgRightPadding=bgLeftPadding;
            bgTopPadding=eggMiniTape/2;
            bgBottomPadding=eggMiniTape/2;
        }else if(frameWidth>frameHeight){//横的
            // Landscape uses the same 172-wide centred box as square.
            bgLeftPadding=(int)(frameWidth-getScreenValue(172))/2;
            bgRightPadding=bgLeftPadding;
            bgTopPadding=eggMiniTape/2;
            bgBottomPadding=eggMiniTape/2;
        }else{//竖屏
            // Portrait keeps twice the unit on the sides and bottom and centres a box
            // getScreenValue(650) tall.
            bgLeftPadding=eggMiniTape*2;
            bgRightPadding=eggMiniTape*2;
            bgTopPadding=(int)(frameHeight-getScreenValue(650))/2;
            bgBottomPadding=bgLeftPadding;
        }

        // Moves the box up by 3.5% of the frame height without changing its height. For a frame
        // 1000 high, the top inset loses 35 and the bottom inset gains 35.
        bgTopPadding=(int)(bgTopPadding-frameHeight*0.035f);
        bgBottomPadding=(int)(bgBottomPadding+frameHeight*0.035f);

        shadowPadding = getScreenValue(22) -shadowStrokeWidth/2;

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

        // Branch flush in the bottom-left corner, sized 141 by 66.
        if(isExistBmp(branchBitmap)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingLeft = 0;
            int paddingBottom = 0;


            frameSticker1.setImageFrames(branchBitmap)
                    .setImageSize(getScreenValue(141), getScreenValue(66), branchBitmap.getWidth(), branchBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(Gravity.BOTTOM | Gravity.LEFT, paddingLeft, paddingBottom)
                    .build();
            frameStickers.add(frameSticker1);
        }


        // Easter image at the bottom-right, inset by 15 from the side and 10 from the bottom.
        if(isExistBmp(easterBitmap)) {
            FrameSticker frameSticker1 = new FrameSticker();
            int paddingLeft = getScreenValue(15);
            int paddingBottom = getScreenValue(10);


            frameSticker1.setImageFrames(easterBitmap)
                    .setImageSize(getScreenValue(104), getScreenValue(74), easterBitmap.getWidth(), easterBitmap.getHeight())
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(Gravity.BOTTOM | Gravity.RIGHT, paddingLeft, paddingBottom)
                    .build();
            frameStickers.add(frameSticker1);
        }
    }

    @Override
    public void loadImages() {
        //背景加载
        if(createSum==0) {
            // Assets are read only while no instance holds them, and the background is scaled
            // through zoomBitmap.
            TileBitmap = zoomBitmap("frame/easter03/03_4.png", getScreenValue(25));//背景
            branchBitmap = getImageFromAssets("frame/easter03/03_3.webp");//树枝
            easterBitmap = getImageFromAssets("frame/easter03/03_1.webp");//复活节
        }
        //背景
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        // Counted on every call, so each call must be matched by one onRelease.
        createSum++;

    }

    @Override
    public void onRelease() {
        // Only the call that brings the count to zero frees and nulls the shared bitmaps.
        if(--createSum==0){
            //背景
            releaseBitmaps(TileBitmap, branchBitmap,easterBitmap);
            TileBitmap=null;
            branchBitmap=null;
            easterBitmap=null;
        }
    }

    @Override
    public void reBuildPaths(float scaleWidth, float scaleHeight) {
        super.reBuildPaths(scaleWidth, scaleHeight);
        bgMaskPath=new Path();

        // The box comes from frameWidth, frameHeight and the iniData paddings; the scale arguments
        // reach only the superclass call.
        float width = frameWidth;
        float height = frameHeight;

        RectF bgRect=new RectF(
                bgLeftPadding,
                bgTopPadding,
                width-bgRightPadding,
                height-bgBottomPadding
        );

        // 蛋形：上下两段三次贝塞尔曲线
        float topCurveHeight=bgRect.height()*0.6525f;
        // The widest point lies 65.25% of the box height from the top, so the upper curve is
        // longer than the lower one; a box 600 high puts it 391.5 down. Both curves take their
        // control points at the box corners and meet again at the left edge.
        bgMaskPath.moveTo(bgRect.left,bgRect.top+topCurveHeight);
        bgMaskPath.cubicTo(bgRect.left,bgRect.top,bgRect.right,bgRect.top,bgRect.right,bgRect.top+topCurveHeight);
        bgMaskPath.cubicTo(bgRect.right,bgRect.bottom,bgRect.left,bgRect.bottom,bgRect.left,bgRect.top+topCurveHeight);
    }

    @Override
    public FramePart copy() {
        // Builds a new instance from the same phone width, timing, frame size and path.
        return new Easter03FramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);
    }
    @Override
    public FramePart copy(long offsetTime, long maxDuration) {
        // offsetTime becomes the copy's start time and maxDuration its end time.
        return new Easter03FramePart(phoneWidth,offsetTime,maxDuration,frameWidth,frameHeight,path);
    }
    public Easter03FramePart() {
    }
    public  Easter03FramePart(int limitWidth, long startTime, long endTime, float frameWidth, float frameHeight){
        super(limitWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public Easter03FramePart(int limitWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(limitWidth, startTime, endTime, frameWidth, frameHeight);
        this.path=path;
    }


}
