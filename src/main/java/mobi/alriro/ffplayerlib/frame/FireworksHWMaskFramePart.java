/*
 * Builds an animated mask frame from eight asset bitmaps: seven hanging stickers pinned to the
 * top-left and top-right corners, each swinging on an endless back-and-forth rotation, plus a
 * strip of tiles repeated along the top edge. The bitmaps are static and counted through
 * createSum, so all instances share one decoded set, and each loadImages should be matched by one
 * onRelease. Both loadImages and iniData must run before createFrameSticker, because the stickers
 * read the bitmaps' sizes and the swing settings come from the Random that iniData creates.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FireworksHWMaskFramePart extends HWMaskFramePart {
    public FireworksHWMaskFramePart() {
    }

    public FireworksHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        // The copy carries the path, sizes and times but no stickers, and it gets bitmaps only
        // through its own loadImages call, which adds to the shared count.
        return new FireworksHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight,path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // splitByTime calls this for the tail piece, so the new piece keeps every setting except
        // its time range.
        return new FireworksHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight,path);
    }

    public FireworksHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    /**
     * Shared by all instances and null whenever createSum is zero, so building stickers before
     * loadImages or after the last onRelease fails on a null bitmap.
     */
    private static Bitmap bmp1,bmp2,bmp3,bmp4,bmp5,bmp6,bmp7;
    private static Bitmap topBmp;
    /**
     * Counts live loads of the shared bitmaps: zero means none are decoded, each loadImages adds
     * one and each onRelease subtracts one.
     */
    protected static int createSum=0;

    @Override
    public void createBorderPrimitives() {

    }

    @Override
    public void loadImages() {
        // Only the first load decodes the assets; later instances reuse the same bitmaps.
        if(createSum==0) {
            bmp1 = getImageFromAssets("frame/hw_2020_2/04.webp");
            bmp2 = getImageFromAssets("frame/hw_2020_2/02.webp");
            bmp3 = getImageFromAssets("frame/hw_2020_2/05.webp");
            bmp4 = getImageFromAssets("frame/hw_2020_2/07.webp");
            bmp5 = getImageFromAssets("frame/hw_2020_2/01.webp");
            bmp6 = getImageFromAssets("frame/hw_2020_2/06.webp");
            bmp7 = getImageFromAssets("frame/hw_2020_2/03.webp");

            topBmp = getImageFromAssets("frame/hw_2020_2/23.webp");
        }
        createSum++;
    }

    @Override
    public void iniData() {
        isLoopBorder =false;
        isClipBorder=false;
        isScalePadding=false;
        isShadowBorder = false;
        random = new Random();
    }
    @Override
    public void onRelease(){
        createSum--;
        // The last release frees the bitmaps and nulls the fields, so the next loadImages sees
        // zero and decodes them again.
        if(createSum==0) {
            releaseBitmaps(bmp1, bmp2, bmp3,bmp4,bmp5,bmp6,bmp7,topBmp);
            bmp1 = bmp2 = bmp3 = bmp4 = bmp5 = bmp6 = bmp7 = topBmp=null;
        }
    }

    @Override
    public void createFrameSticker() {
        // Clearing first lets this run again without doubling the stickers.
        frameStickers.clear();
        frameStickers.add(getSpiderSticker(Gravity.TOP| Gravity.LEFT,38,124,1,3,bmp1));
        frameStickers.add(getSpiderSticker(Gravity.TOP| Gravity.LEFT,38,124,48,6,bmp2));
        frameStickers.add(getSpiderSticker(Gravity.TOP| Gravity.LEFT,54,124,103,16,bmp3));
        // The fourth left sticker, at x offset 159, is added only for portrait or square frames. A
        // 1080x1920 frame gets seven corner stickers and a 1920x1080 frame gets six.
        if(frameHeight>=frameWidth){
            frameStickers.add(getSpiderSticker(Gravity.TOP| Gravity.LEFT,38,107,159,0,bmp4));
        }
        frameStickers.add(getSpiderSticker(Gravity.TOP| Gravity.RIGHT,70,124,93,6,bmp5));
        frameStickers.add(getSpiderSticker(Gravity.TOP| Gravity.RIGHT,48,132,45,-2,bmp6));
        frameStickers.add(getSpiderSticker(Gravity.TOP| Gravity.RIGHT,43,110,0,6,bmp7));
        // One tile more than fits is added so the strip reaches the right edge. If
        // getScreenValue(360) returned 400 for a frameWidth of 1080, then 1080/400 = 2.7 truncates
        // to 2, plus 1 gives 3 tiles, placed at offsets of i*360 to match their 360 width.
        int topLen = (int) ((float)frameWidth/getScreenValue(360))+1;
        for(int i=0;i<topLen;i++) {
            frameStickers.add(getSticker(Gravity.TOP| Gravity.LEFT,360,22,i*360,-1,topBmp));

        }
    }

    /**
     * Builds a multi-frame sticker whose display size comes from getScreenValue and whose source
     * size comes from bmps[0], so at least one bitmap is required; frameWaitTime and rotate are
     * handed straight to the sticker.
     */
    private FrameSticker getSticker(int gravity, int width, int height, int xAdd, int yAdd, int frameWaitTime, int rotate, Bitmap ... bmps){
        FrameSticker sticker = new FrameSticker();
        int adjustX = getScreenValue(xAdd);
        int adjustY = getScreenValue(yAdd);
        sticker.setImageFrames(bmps)
                .setImageSize(getScreenValue(width),getScreenValue(height),bmps[0].getWidth(),bmps[0].getHeight())
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(gravity, adjustX, adjustY)
                .setFrameWaitTime(frameWaitTime)
                .setRotate(rotate)
                .build();
        return sticker;
    }


    /**
     * Builds a single-bitmap sticker with no animator; the top strip uses it.
     */
    private FrameSticker getSticker(int gravity, int width, int height, int xAdd, int yAdd,Bitmap bmp){
        FrameSticker sticker = new FrameSticker();
        int adjustX = getScreenValue(xAdd);
        int adjustY = getScreenValue(yAdd);
        sticker.setImage(bmp,getScreenValue(width),getScreenValue(height))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(gravity, adjustX, adjustY)
                .build();
        return sticker;
    }

    /**
     * Static and replaced by every iniData call, so all instances draw from whichever Random was
     * created last.
     */
    private static Random random;

    /**
     * The pivot sits at half the bitmap's pixel width and getScreenValue(15) above its top, so the
     * sticker rocks from a point above itself.
     */
    private FrameSticker getSpiderSticker(int gravity, int width, int height, int xAdd, int yAdd,Bitmap bmp){
        FrameSticker sticker = new FrameSticker();
        int adjustX = getScreenValue(xAdd);
        int adjustY = getScreenValue(yAdd);
        sticker.setImage(bmp,getScreenValue(width),getScreenValue(height))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(gravity, adjustX, adjustY)
                .setRotateCent(bmp.getWidth()/2,-getScreenValue(15))
                .build();
        List<ValueAnimator> valueAnimators = new ArrayList<>();
        // swings symmetrically between -angle and +angle
        int angle = 5+random.nextInt(3);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(sticker,"rotate",-angle,angle);
        // Each sticker gets its own period of 400 to 599 ms, so the corners move out of step with
        // one another.
        objectAnimator.setDuration(400+random.nextInt(200));
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimators.add(objectAnimator);
        sticker.setAnimators(valueAnimators);

        return sticker;
    }


}
