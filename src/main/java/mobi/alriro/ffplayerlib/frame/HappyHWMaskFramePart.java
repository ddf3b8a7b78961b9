/*
 * Builds an animated frame overlay from four asset images that every instance shares. loadImages
 * decodes them when the shared counter is zero and counts each call, while onRelease counts down
 * and frees them at zero, so the two calls must pair up. createFrameSticker turns the images into
 * FrameSticker objects, each with its own ObjectAnimator list, and appends them to the inherited
 * frameStickers list. The copy methods rebuild instances from the same size, timing and path
 * values.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class HappyHWMaskFramePart extends HWMaskFramePart {

    /**
     * Static, so every live instance draws from the same four bitmaps; they are null until
     * loadImages runs and again after the last onRelease.
     */
    private static Bitmap bmp1;
    private static Bitmap bmp2;
    private static Bitmap bmp3;
    private static Bitmap cBmp;

    /**
     * Counts loadImages calls not yet matched by onRelease, across all instances; images are
     * decoded on the step from 0 to 1 and freed on the step from 1 to 0.
     */
    protected static int createSum = 0;

    public HappyHWMaskFramePart() {
    }

    @Override
    public void createFrameSticker() {
        // bmp1.getWidth() is read below, so loadImages must have run first, or a
        // NullPointerException is thrown.
        FrameSticker frameSticker = new FrameSticker();
        List<ValueAnimator> list;
        ObjectAnimator objectAnimator;
        frameSticker.setImage(bmp1,getScreenValue(113),getScreenValue(45)).setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.BOTTOM|Gravity.LEFT,getScreenValue(32),getScreenValue(120)).build();
         list = new ArrayList<>();
         // Scale 0 hides the sticker during the 200 ms delay; 200 ms delay plus 600 ms growth
         // equals the 800 ms delay of the pulse below, so if both start together the pulse begins
         // as the pop-in ends.
         frameSticker.setScale(0);
         frameSticker.setScaleCent(bmp1.getWidth()/2,bmp1.getHeight()/2);
         objectAnimator = ObjectAnimator.ofFloat(frameSticker,
                "scale", 0, 1);
        objectAnimator.setDuration(600);
        objectAnimator.setStartDelay(200);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
        list.add(objectAnimator);
        frameSticker.setScaleCent(bmp1.getWidth()/2,bmp1.getHeight()/2);
        // A repeat count of -1 is ValueAnimator.INFINITE, and REVERSE makes each pass run back, so
        // the sticker pulses between full size and 80% indefinitely.
        objectAnimator = ObjectAnimator.ofFloat(frameSticker,
                "scale", 1, 0.8f);
        objectAnimator.setDuration(800);
        objectAnimator.setStartDelay(800);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        list.add(objectAnimator);
        frameSticker.setAnimators(list);
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp2,getScreenValue(105),getScreenValue(104)).setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.BOTTOM|Gravity.RIGHT,getScreenValue(25),getScreenValue(15)).build();
        list = new ArrayList<>();
        // Both end values (25 and 15) match the offsets given to setGravity, so this sticker
        // slides once over 600 ms and comes to rest at its built position.
        objectAnimator = ObjectAnimator.ofInt(frameSticker,
                "xAdj", -getScreenValue(25),getScreenValue(25));
        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
        list.add(objectAnimator);

        objectAnimator = ObjectAnimator.ofInt(frameSticker,
                "yAdj", -getScreenValue(85),getScreenValue(15));
        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
        list.add(objectAnimator);
        frameSticker.setAnimators(list);
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        // Three copies of bmp3 each start at their own top offset and bob over 60, 54 and 60 units
        // with periods of 1600, 2600 and 1900 ms, so they drift out of step.
        frameSticker.setImage(bmp3,getScreenValue(20),getScreenValue(165)).setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(22),getScreenValue(-6)).build();
        list = new ArrayList<>();
        objectAnimator = ObjectAnimator.ofInt(frameSticker,
                "yAdj", getScreenValue(-6),getScreenValue(-66));
        objectAnimator.setDuration(1600);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        list.add(objectAnimator);
        frameSticker.setAnimators(list);
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp3,getScreenValue(20),getScreenValue(165)).setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(59),getScreenValue(-52)).build();
        list = new ArrayList<>();
        objectAnimator = ObjectAnimator.ofInt(frameSticker,
                "yAdj", getScreenValue(-52),getScreenValue(-106));
        objectAnimator.setDuration(2600);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        list.add(objectAnimator);
        frameSticker.setAnimators(list);
        frameStickers.add(frameSticker);


        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp3,getScreenValue(20),getScreenValue(165)).setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(95),getScreenValue(-79)).build();
        list = new ArrayList<>();
        objectAnimator = ObjectAnimator.ofInt(frameSticker,
                "yAdj", getScreenValue(-79),getScreenValue(-19));
        objectAnimator.setDuration(1900);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        list.add(objectAnimator);
        frameSticker.setAnimators(list);
        frameStickers.add(frameSticker);

        // The cast truncates; for example, if getScreenValue(360) gave 1080 and frameWidth were
        // 1080, sum is 1 + 2 = 3 tiles, the extra two covering the leftward shift and any partial
        // tile.
        int sum = (int)(frameWidth/getScreenValue(360))+2;

        for (int x = 0;x < sum; x++ ){
            frameStickers.add(getSticker(Gravity.LEFT|Gravity.BOTTOM,360,60,(int)(x*360-frameWidth/5),0,cBmp));
        }

    }


    /**
     * Size and offsets go through getScreenValue, but the yAdj end value y is used raw; the only
     * caller passes 0, so each tile moves from -getScreenValue(65) to 0 once over 600 ms.
     */
    private FrameSticker getSticker(int gravity,int w ,int h , int x ,int y ,Bitmap bmp){
        FrameSticker frameSticker = new FrameSticker();
        frameSticker.setImage(bmp,getScreenValue(w),getScreenValue(h)).setFatherSize(frameWidth,frameHeight)
                .setGravity(gravity,getScreenValue(x),getScreenValue(y)).build();
        List<ValueAnimator> list = new ArrayList<>();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(frameSticker,
                "yAdj", -getScreenValue(65),y);
        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
        list.add(objectAnimator);
        frameSticker.setAnimators(list);
        return frameSticker;
    }

    @Override
    public void iniData() {
        borderRadius = getScreenValue(0);           //边框圆弧部分的半径
        borderPadding = getScreenValue(27);        //边框距离边缘的间隔
        primitiveWidth = getScreenValue(34);      //边框内图形间隔宽度
        primitiveHeight = getScreenValue(12);
        isLoopBorder = false;          //是否形成闭环
        isClipBorder = false;               //是否裁切了边框
        // Unlike the other sizes, loopSpeed is a 30 dp value converted through the app-wide
        // context.
        loopSpeed = DensityUtil.dp2px(AppContextHolder.context,30);
        primitiveSpacing = 0;
    }

    @Override
    public void loadImages() {
        if(createSum == 0){
            bmp1 = getImageFromAssets("frame/hw_2020_3/01.webp");
            bmp2 = getImageFromAssets("frame/hw_2020_3/02.webp");
            bmp3 = getImageFromAssets("frame/hw_2020_3/03.webp");
            cBmp = getImageFromAssets("frame/hw_2020_3/04.webp");
        }
        createSum++;

    }

    @Override
    public void onRelease() {
        createSum-- ;
        if(createSum == 0){
            releaseBitmaps(bmp1,bmp2,bmp3,cBmp);
            // Nulling after release makes the next loadImages at count 0 decode fresh images
            // instead of handing out freed ones.
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
            cBmp = null;
        }
    }

    @Override
    public BorderPrimitive onCreateBorderPrimitive() {
        return null;
    }

    public HappyHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public HappyHWMaskFramePart(int phoneWidth,long startTime, long endTime, float frameWidth, float frameHeight, String path
    ) {
        super(phoneWidth,startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public FramePart copy() {
        HappyHWMaskFramePart framePart = new HappyHWMaskFramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);
        return framePart;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // Same as copy() but with the given time range; screen width, frame size and path are
        // kept.
        HappyHWMaskFramePart framePart = new HappyHWMaskFramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);
        return framePart;
    }
}
