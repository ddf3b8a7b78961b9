/*
 * Draws a night-themed animated mask frame: a stretched background image, a set of animated
 * stickers and a thick black border around the canvas. The ten bitmaps are static and shared by
 * every instance, and the createSum count decides when they are loaded and freed. The calls must
 * run in this order: iniData sets the paint and the shared Random, loadImages fills the bitmaps,
 * and createFrameSticker reads both and fixes the background rect. After that, onPreDraw paints
 * the background and draw adds the border on top of whatever the superclass draws.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NightHWMaskFramePart extends HWMaskFramePart{

    /**
     * Static so that every instance draws from one decoded copy of each asset. Set only by
     * loadImages and cleared only by onRelease.
     */
    private static Bitmap bmp1;
    private static Bitmap bmp2;
    private static Bitmap bmp3;
    private static Bitmap bmp4;
    private static Bitmap bmp5;
    private static Bitmap bmp6;
    private static Bitmap bmp7;
    private static Bitmap bmp8;
    private static Bitmap bmp9;
    private static Bitmap bg;
    /**
     * Square target for the background, sized in createFrameSticker. It stays null until that
     * method runs, so onPreDraw depends on it having been called.
     */
    private Rect rect;
    /**
     * Black stroke paint for the border drawn in draw, built in iniData.
     */
    private Paint paint;
    /**
     * Count of live loads of the shared bitmaps. It rises once per loadImages and falls once per
     * onRelease, and the bitmaps exist only while it is above zero.
     */
    protected static int createSum = 0;
    /**
     * Shared across instances and created lazily in iniData. createFrameSticker uses it to give
     * each twinkling sticker its own cycle length.
     */
    private static Random random;

    public NightHWMaskFramePart() {}

    /**
     * Supplies no border primitive. The visible edge of this frame comes from the stroke in draw.
     */
    @Override
    public BorderPrimitive onCreateBorderPrimitive() {
        return null;
    }


    public NightHWMaskFramePart( int _phoneWidthPixels, long _startTime, long _endTime, float _frameWidth, float _frameHeight) {
        super(_phoneWidthPixels, _startTime, _endTime, _frameWidth, _frameHeight);

    }


    /**
     * Carries path over to the copy, so a copy loads the same way as the original.
     */
    @Override
    public FramePart copy() {
        return new NightHWMaskFramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);
    }

    /**
     * The only constructor that sets path. The five-argument one leaves path as the superclass set
     * it.
     */
    public NightHWMaskFramePart(int _phoneWidthPixels, long _startTime, long _endTime, float _frameWidth, float _frameHeight, String path) {
        super(_phoneWidthPixels, _startTime, _endTime, _frameWidth, _frameHeight);
        this.path = path;
    }

    @Override
    public FramePart copy(long _startTime, long _endTime) {
        return new NightHWMaskFramePart(phoneWidth,_startTime,_endTime,frameWidth,frameHeight,path);
    }

    /**
     * The border is painted after the superclass so that it lies over the stickers and the mask.
     */
    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        // A STROKE rectangle is centred on the canvas edges, so only the inner half of the stroke
        // width is visible. With a width of 24 screen units, about 12 units of black show on each
        // side.
        canvas.drawRect(0,0,canvas.getWidth(),canvas.getHeight(),paint);
    }

    /**
     * Sets fixed border geometry in screen-scaled units. Border looping and clipping are turned
     * off here, so the stickers and the stroked border make up the whole frame.
     */
    @Override
    public void iniData() {
        this.borderRadius = getScreenValue(0);
        this.borderPadding = getScreenValue(27);
        this.primitiveWidth = getScreenValue(34);
        this.primitiveHeight = getScreenValue(12);
        this.isLoopBorder = false;
        this.isClipBorder = false;
        this.loopSpeed = DensityUtil.dpToPx(AppContextHolder.context,30.0F);
        this.primitiveSpacing =0;
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getScreenValue(24));
        // Created only once for all instances, so later instances keep drawing from the same
        // sequence.
        if(random == null){
            random = new Random();
        }
    }

    /**
     * Only the first live instance decodes the assets, while later ones just add to the count.
     * Each call must be matched by one onRelease, or the bitmaps are freed too early or never
     * freed.
     */
    @Override
    public void loadImages() {
        if(createSum == 0){
            bmp1 = getImageFromAssets( "frame/hw_2020_4/02.webp");
            bmp2 = getImageFromAssets( "frame/hw_2020_4/03.webp");
            bmp3 = getImageFromAssets( "frame/hw_2020_4/04.webp");

            bmp4 = getImageFromAssets( "frame/hw_2020_4/06.webp");
            bmp5 = getImageFromAssets( "frame/hw_2020_4/07.webp");
            bmp6 = getImageFromAssets( "frame/hw_2020_4/08.webp");

            bmp7 = getImageFromAssets( "frame/hw_2020_4/09.webp");
            bmp8 = getImageFromAssets( "frame/hw_2020_4/10.webp");
            bmp9 = getImageFromAssets( "frame/hw_2020_4/11.webp");
            bg =  getImageFromAssets( "frame/hw_2020_4/01.webp");
        }
        createSum++;

    }

    /**
     * Builds the sticker list in a fixed order, and later stickers are drawn over earlier ones.
     * Each sticker is positioned by gravity plus screen-scaled offsets relative to the frame size,
     * and its own animators drive it. It must run after loadImages, because it reads bitmap widths
     * for rotation pivots.
     */
    @Override
    public void createFrameSticker() {
        FrameSticker frameSticker = new FrameSticker();
        frameSticker.setImage(bmp1,getScreenValue(92),getScreenValue(109))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.LEFT,0,0)
                .setAlpha(0).build();
        List<ValueAnimator> anims = new ArrayList<>();

        // One-shot fade from fully transparent to opaque over 800 ms, matching the setAlpha(0)
        // starting state.
        ObjectAnimator anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0, 255);
        anim.setDuration(800);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);


        // Hangs from the top-left and swings like a pendulum. The pivot is the top edge at half
        // the bitmap's own pixel width, not at half its scaled width.
        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp2,getScreenValue(36),getScreenValue(89))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.LEFT,getScreenValue(47),getScreenValue(78))
                .setRotateCent(bmp2.getWidth()/2,0).build();
        anims = new ArrayList<>();
        // REVERSE with INFINITE repeats swings -8 to 8 to -8 degrees forever, so one full swing
        // takes 1200 ms.
        anim = ObjectAnimator.ofInt(frameSticker, "rotate", -8, 8);
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0, 255);
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);

        // The pivot is placed half the bitmap width down as well as across, so this sticker rocks
        // around a point inside it rather than from its top edge.
        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp3,getScreenValue(63),getScreenValue(70))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(133),getScreenValue(20))
                .setAlpha(0)
                .setRotateCent(bmp3.getWidth()/2,bmp3.getWidth()/2).build();
        anims = new ArrayList<>();
        anim = ObjectAnimator.ofInt(frameSticker, "rotate", -6, 6);
        anim.setDuration(800);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0, 255);
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);


        // Starts hidden off the corner and slides into place. x and y run from -85 to 7 with the
        // same duration and interpolator, so the motion is a straight diagonal. It ends at 7, the
        // same offset passed to setGravity.
        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp7,getScreenValue(114),getScreenValue(108))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.BOTTOM|Gravity.LEFT,getScreenValue(7),getScreenValue(7)).build();
        anims = new ArrayList<>();
        anim = ObjectAnimator.ofInt(frameSticker, "xAdj", -getScreenValue(85), getScreenValue(7));
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anims.add(anim);
        anim = ObjectAnimator.ofInt(frameSticker, "yAdj", -getScreenValue(85), getScreenValue(7));
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp8,getScreenValue(128),getScreenValue(227))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.BOTTOM|Gravity.RIGHT,getScreenValue(7),getScreenValue(0)).build();
        anims = new ArrayList<>();
        // The end values, 7 for x and 0 for y, match this sticker's setGravity offsets, so it
        // comes to rest exactly at its laid-out spot.
        anim = ObjectAnimator.ofInt(frameSticker, "xAdj", -getScreenValue(95), getScreenValue(7));
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anims.add(anim);
        anim = ObjectAnimator.ofInt(frameSticker, "yAdj", -getScreenValue(95), getScreenValue(0));
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);

        // Twinkling stars start here. Each one loops through alpha keyframes, and its random
        // duration stops the stars from blinking in step.
        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp9,getScreenValue(21),getScreenValue(21))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(51),getScreenValue(18)).build();
        anims = new ArrayList<>();
        // ofInt spreads the keyframes evenly over the duration. With 12 values there are 11
        // segments, so at 3000 ms the star stays at 0 for about the first 818 ms, reaches 255 by
        // about 1364 ms, and then fades back out. REVERSE plays the same curve backwards on the
        // next cycle.
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0, 0, 0, 0, 100, 255, 255, 255
                , 100, 0, 0, 0);
        // nextInt(4000) + 1000 gives a cycle length from 1000 to 4999 ms.
        anim.setDuration(random.nextInt(4000) + 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp4,getScreenValue(20),getScreenValue(25))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(71),getScreenValue(58)).build();
        anims = new ArrayList<>();
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0, 0, 0, 100, 255, 255, 255
                , 100, 0);
        anim.setDuration(random.nextInt(4000) + 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        // The same bitmap as the previous sticker, drawn larger and turned 180 degrees. The extra
        // leading zeros in its keyframes keep it dark for a longer part of each cycle.
        frameSticker.setImage(bmp4,getScreenValue(31),getScreenValue(33))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT,getScreenValue(16),getScreenValue(-5))
                .setRotate(180).build();
        anims = new ArrayList<>();
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0,0, 0, 0,0, 0,0,0,0, 100, 255, 255, 255
                , 100, 0);
        anim.setDuration(random.nextInt(4000) + 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);


        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp6,getScreenValue(19),getScreenValue(25))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.BOTTOM|Gravity.LEFT,getScreenValue(20),getScreenValue(127))
                .setRotate(90).build();
        anims = new ArrayList<>();
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0,0, 0,0,0, 100, 255, 255, 255
                , 100, 0);
        // This sticker varies only from 1000 to 1399 ms, so it blinks faster and more regularly
        // than those using nextInt(4000).
        anim.setDuration(random.nextInt(400) + 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp5,getScreenValue(14),getScreenValue(14))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.BOTTOM|Gravity.LEFT,getScreenValue(45),getScreenValue(152))
                .setRotate(270).build();
        anims = new ArrayList<>();
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0,0, 0, 100, 255, 255, 255
                , 100, 0);
        anim.setDuration(random.nextInt(4000) + 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);


        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp5,getScreenValue(14),getScreenValue(15))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(38),getScreenValue(39))
                .setRotate(70).build();
        anims = new ArrayList<>();
        // Here the zeros are at the end, so this star lights up at the start of a cycle and stays
        // dark for the rest. Under REVERSE, the dark stretches of two cycles run back to back.
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0, 100, 255, 255, 255
                , 100,0,0,0,0,0,0,0,0,0,0,0,0);
        anim.setDuration(random.nextInt(4000) + 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);


        frameSticker = new FrameSticker();
        frameSticker.setImage(bmp6,getScreenValue(20),getScreenValue(23))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.TOP|Gravity.RIGHT,getScreenValue(35),getScreenValue(86))
                .setRotate(180).build();
        anims = new ArrayList<>();
        anim = ObjectAnimator.ofInt(frameSticker, "alpha", 0, 100, 255, 255, 255
                , 100, 0);
        anim.setDuration(random.nextInt(400) + 1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anims.add(anim);
        frameSticker.setAnimators(anims);
        frameStickers.add(frameSticker);

        // The square uses the larger frame side. For a 720 by 1280 frame it is 1280 by 1280, so
        // the background covers the full height and runs past the right edge.
        int max = Math.max((int)frameWidth,(int)frameHeight);
        rect = new Rect();
        rect.set(0,0,max,max);

    }

    /**
     * Stretches the whole background bitmap into the square rect, ignoring its aspect ratio. It
     * needs createFrameSticker to have set rect and needs bg to still be loaded.
     */
    @Override
    public void onPreDraw(Canvas canvas) {
        canvas.drawBitmap(bg,new Rect(0,0,bg.getWidth(),bg.getHeight()),rect,new Paint());
    }

    /**
     * Reverses one loadImages. Only the instance that brings the count back to zero releases the
     * shared bitmaps and nulls them, so the next loadImages decodes them again.
     */
    @Override
    public void onRelease() {
        createSum--;
        if (createSum == 0) {
            releaseBitmaps(bmp1,bmp2,bmp3,bmp4,bmp5,bmp6,bmp7,bmp8,bmp9,bg);
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
            bmp4 = null;
            bmp5 = null;
            bmp6 = null;
            bmp7 = null;
            bmp8 = null;
            bmp9 = null;
            bg = null;
        }
    }
}
