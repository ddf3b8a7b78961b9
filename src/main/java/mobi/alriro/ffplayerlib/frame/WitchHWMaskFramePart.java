/*
 * Builds an animated overlay of bitmap stickers for a video frame, laid out in layout units that
 * getScreenValue scales to the screen. All instances share the static bitmaps and the Random, and
 * createSum counts them. loadImages reads the assets only when that count is zero, and onRelease
 * frees them when the last instance lets go. iniData must run before createFrameSticker, because
 * the sticker builders draw on the shared Random. createFrameSticker rebuilds frameStickers:
 * single-image stickers with ObjectAnimators, plus multi-bitmap stickers that cycle frames at a
 * set wait time.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WitchHWMaskFramePart extends  HWMaskFramePart{
    private static Bitmap uBmp;
    private static Bitmap zBmp;
    private static Bitmap sBmp;
    /**
     * Number of live instances that have called loadImages without a matching onRelease; it
     * decides when the shared bitmaps are loaded and freed.
     */
    protected static int createSum=0;
    private static Bitmap wBmp;
    private static Bitmap nBmp1;
    private static Bitmap bBmp1;
    private static Bitmap mBmp1;
    private static Bitmap fBmp1;
    private static Bitmap nBmp2;
    private static Bitmap bBmp2;
    private static Bitmap mBmp2;
    private static Bitmap bBmp3;
    private static Bitmap cBmp;
    private static Bitmap fBmp2;
    /**
     * Shared by all instances and replaced on each iniData call; it randomises spider swings and
     * frame wait times.
     */
    private static Random random;
    public WitchHWMaskFramePart(int width, long position, long endTime, float frameWidth, float frameHeight) {
        super(width, position, endTime, frameWidth, frameHeight);
    }

    @Override
    public void createBorderPrimitives() {

    }

    @Override
    public FramePart copy() {
        // Builds the copy through the six-argument constructor so the asset path carries over
        // along with width, times and frame size.
        return new WitchHWMaskFramePart(this.phoneWidth,
                this.startTime, this.endTime,
                this.frameWidth, this.frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // Same as copy() but takes the given time range in place of this part's own.
        return new WitchHWMaskFramePart(this.phoneWidth,
                startTime, endTime,
                this.frameWidth, this.frameHeight, path);
    }

    public WitchHWMaskFramePart()
    {
    }
    public WitchHWMaskFramePart(int width, long position, long endTime, float frameWidth, float frameHeight, String path) {
        super(width, position, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public void iniData()
    {
        // Turns off the loop, clip, scale-padding and shadow border options of the base class for
        // this frame.
        isLoopBorder=false;
        isClipBorder=false;
        isScalePadding=false;
        isShadowBorder=false;
        random=new Random();
    }

    @Override
    public void createFrameSticker() {
        // Clearing first lets repeated calls rebuild the sticker list instead of appending a
        // second set.
        frameStickers.clear();
        int u_y=10;
        float ration=frameWidth/frameHeight;
        // Wider frames keep the top sticker higher: 1920x1080 gives about 1.78, so u_y is 10,
        // while a square 1080x1080 gives 1.0, so u_y is 37.
        if(ration>=1.7222222f)
        {
            u_y=10;
        }else
        {
            u_y=37;
        }
        FrameSticker u1Sticker=getSticker(51,70,58,13,u_y,uBmp);
        List<ValueAnimator> u1Animators=new ArrayList<ValueAnimator>();
        // Slides the sticker in once from -50 to 13 units over 800 ms while the scale animator
        // below grows it over the same 800 ms.
        ObjectAnimator u1xAdj = ObjectAnimator.ofInt(u1Sticker, "xAdj",
                getScreenValue(-50), getScreenValue(13));
        u1xAdj.setDuration(800);
        u1xAdj.setInterpolator(new LinearInterpolator());
        u1xAdj.setRepeatCount(0);
        u1Animators.add(u1xAdj);
        // A centred scale pivot makes the 0.8 to 1.0 growth expand evenly around the bitmap's
        // middle.
        u1Sticker.setScaleCent(uBmp.getWidth()/2, uBmp.getHeight()/2);
        ObjectAnimator u1scale= ObjectAnimator.ofFloat(u1Sticker, "scale", 0.8f, 1.0f);
        u1scale.setDuration(800);
        u1scale.setInterpolator(new LinearInterpolator());
        u1scale.setRepeatCount(0);
        u1Animators.add(u1scale);
        // The 800 ms start delay lets the slide-in finish first; the sticker then bobs 10 units
        // down and back forever, since a repeat count of -1 means infinite and REVERSE plays each
        // pass backwards.
        ObjectAnimator u1yAdj = ObjectAnimator.ofInt(u1Sticker, "yAdj",
                getScreenValue(u_y), getScreenValue(u_y+10));
        u1yAdj.setDuration(500);
        u1yAdj.setStartDelay(800);
        u1yAdj.setInterpolator(new LinearInterpolator());
        u1yAdj.setRepeatCount(-1);
        u1yAdj.setRepeatMode(ObjectAnimator.REVERSE);
        u1Animators.add(u1yAdj);
        u1Sticker.setAnimators(u1Animators);
        frameStickers.add(u1Sticker);

        // The three spiders share one bitmap, but each gets its own random swing width and speed,
        // so they move out of step.
        FrameSticker spider1=getSpiderSticker(53,23,47,197,-9,zBmp);
        frameStickers.add(spider1);
        FrameSticker spider2=getSpiderSticker(53,20,41,152,-15,zBmp);
        frameStickers.add(spider2);
        FrameSticker spider3=getSpiderSticker(53,24,50,115,-9,zBmp);
        frameStickers.add(spider3);

        FrameSticker w1Sticker=getSticker(53,116,77,-10,-2,wBmp);
        List<ValueAnimator> w1Animators=new ArrayList<ValueAnimator>();
        // Pulses between 100% and 110% every 600 ms; the pivot set below sits at top centre, so
        // the growth runs downward and sideways from the top edge.
        ObjectAnimator w1scale= ObjectAnimator.ofFloat(w1Sticker, "scale", 1.0f, 1.1f);
        w1scale.setDuration(600);
        w1scale.setInterpolator(new LinearInterpolator());
        w1scale.setRepeatCount(-1);
        w1scale.setRepeatMode(ObjectAnimator.REVERSE);
        w1Animators.add(w1scale);
        w1Sticker.setAnimators(w1Animators);
        w1Sticker.setScaleCent(wBmp.getWidth()/2,0);
        frameStickers.add(w1Sticker);

        // Static decoration with no animators.
        FrameSticker s1=getSticker(85,98,198,-1,-1,sBmp);
        frameStickers.add(s1);

        // Alternates between two bitmaps with a 300 ms wait per frame, tilted by -20.
        FrameSticker m1Sticker=getSticker(85,57,53,8,160,300,-20,mBmp1,mBmp2);
        frameStickers.add(m1Sticker);

        FrameSticker f1Sticker=getSticker(83,92,138,17,16,fBmp1);
        List<ValueAnimator> f1Animators=new ArrayList<ValueAnimator>();
        // Rocks between -3 and 3 about the bitmap's bottom centre (the pivot set below), so the
        // top sways while the base stays put.
        ObjectAnimator f1Rotate= ObjectAnimator.ofInt(f1Sticker, "rotate", -3, 3);
        f1Rotate.setDuration(800);
        f1Rotate.setInterpolator(new LinearInterpolator());
        f1Rotate.setRepeatCount(-1);
        f1Rotate.setRepeatMode(ObjectAnimator.REVERSE);
        f1Animators.add(f1Rotate);
        f1Sticker.setAnimators(f1Animators);
        f1Sticker.setRotateCent(fBmp1.getWidth()/2, fBmp1.getHeight());
        frameStickers.add(f1Sticker);

        FrameSticker f2Sticker=getSticker(83,84,22,18,3,fBmp2);
        frameStickers.add(f2Sticker);

        // nextInt(500)+100 gives a wait from 100 to 599 ms, so the six n stickers flip frames out
        // of sync with each other.
        FrameSticker n1Sticker=getSticker(85,49,47,-10,0,random.nextInt(500)+100,8,nBmp1,nBmp2);
        frameStickers.add(n1Sticker);

        FrameSticker n2Sticker=getSticker(85,50,49,77,2,random.nextInt(500)+100,12,nBmp1,nBmp2);
        frameStickers.add(n2Sticker);

        FrameSticker n3Sticker=getSticker(85,33,31,117,6,random.nextInt(500)+100,-12,nBmp1,nBmp2);
        frameStickers.add(n3Sticker);

        FrameSticker n4Sticker=getSticker(83,38,35,118,3,random.nextInt(500)+100,6,nBmp1,nBmp2);
        frameStickers.add(n4Sticker);

        FrameSticker n5Sticker=getSticker(83,35,32,107,28,random.nextInt(500)+100,10,nBmp1,nBmp2);
        frameStickers.add(n5Sticker);

        FrameSticker n6Sticker=getSticker(83,43,39,74,2,random.nextInt(500)+100,-15,nBmp1,nBmp2);
        frameStickers.add(n6Sticker);

        // These stickers cycle three bitmaps with a shorter random wait, from 100 to 199 ms.
        FrameSticker b1Sticker=getSticker(83,42,33,-1,93,random.nextInt(100)+100,0,bBmp1,bBmp2,bBmp3);
        frameStickers.add(b1Sticker);

        FrameSticker b2Sticker=getSticker(83,34,19,17,139,random.nextInt(100)+100,0,bBmp1,bBmp2,bBmp3);
        frameStickers.add(b2Sticker);

        FrameSticker b3Sticker=getSticker(83,55,26,10,187,random.nextInt(100)+100,0,bBmp1,bBmp2,bBmp3);
        frameStickers.add(b3Sticker);

        FrameSticker b4Sticker=getSticker(83,35,27,74,140,random.nextInt(100)+100,0,bBmp1,bBmp2,bBmp3);
        frameStickers.add(b4Sticker);

        FrameSticker b5Sticker=getSticker(83,41,26,86,113,random.nextInt(100)+100,0,bBmp1,bBmp2,bBmp3);
        frameStickers.add(b5Sticker);

        // Tiles the strip across the width 64 units apart; the +1 adds a tile for the partial gap
        // at the end. For example, if 64 units are 150 pixels and frameWidth is 1000, then
        // 1000/150 truncates to 6, which gives 7 tiles.
        int fsun=(int)(frameWidth/getScreenValue(64))+1;
        for(int i=0;i<fsun;i++) {
            FrameSticker cSticker = getSticker(83, 84, 22, 64 * i, -1, cBmp);
            frameStickers.add(cSticker);
        }
    }

    @Override
    public void loadImages() {

        // Only the first instance reads the assets; later ones reuse the static bitmaps already
        // loaded.
        if(createSum==0) {
            bBmp1 = getImageFromAssets("frame/hw_09/b1.webp");
            bBmp2 = getImageFromAssets("frame/hw_09/b2.webp");
            bBmp3 = getImageFromAssets("frame/hw_09/b3.webp");

            cBmp = getImageFromAssets("frame/hw_09/c1.webp");

            fBmp1 = getImageFromAssets("frame/hw_09/f1.webp");
            fBmp2 = getImageFromAssets("frame/hw_09/f2.webp");

            mBmp1 = getImageFromAssets("frame/hw_09/m1.webp");
            mBmp2 = getImageFromAssets("frame/hw_09/m2.webp");

            nBmp1 = getImageFromAssets("frame/hw_09/n1.webp");
            nBmp2 = getImageFromAssets("frame/hw_09/n2.webp");

            sBmp = getImageFromAssets("frame/hw_09/s1.webp");

            uBmp = getImageFromAssets("frame/hw_09/u1.webp");

            wBmp = getImageFromAssets("frame/hw_09/w1.webp");

            zBmp = getImageFromAssets("frame/hw_09/z1.webp");
        }

        // Counts every call, loaded or not, so each onRelease has a matching increment.
        createSum++;
    }

    @Override
    public void onRelease() {
        // The bitmaps are freed only when the last instance releases. Nulling them afterwards
        // means the next loadImages, seeing a count of zero, loads them again.
        createSum--;
        if(createSum==0) {
            releaseBitmaps(bBmp1,  bBmp2, bBmp3,cBmp,fBmp1,fBmp2,mBmp1,mBmp2,nBmp1,nBmp2,sBmp,uBmp,wBmp,zBmp);
            bBmp1=null;
            bBmp2=null;
            bBmp3=null;
            cBmp=null;
            fBmp1=null;
            fBmp2=null;
            mBmp1=null;
            mBmp2=null;
            nBmp1=null;
            nBmp2=null;
            sBmp=null;
            uBmp=null;
            zBmp=null;
            wBmp=null;
        }
    }



    /**
     * Converts the layout size and offset to screen pixels, then places the image inside the frame
     * bounds by the align value and offset.
     */
    private FrameSticker getSticker(int align, int iw, int ih, int x, int y, Bitmap bitmap) {
        FrameSticker fs = new FrameSticker();
        int fx=getScreenValue(x);
        int fy=getScreenValue(y);
        fs.setImage(bitmap, getScreenValue(iw), getScreenValue(ih))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(align, fx, fy)
                .build();
        return fs;
    }
    /**
     * Places the sticker like getSticker, with its rotation pivot at the bitmap's top centre, then
     * adds an endless swing. The range is 5 to 14, and each half-swing takes 600 to 899 ms.
     */
    private FrameSticker getSpiderSticker(int align, int iw, int ih, int x, int y, Bitmap bitmap) {
        FrameSticker fs = new FrameSticker();
        int fx=getScreenValue(x);
        int fy=getScreenValue(y);
        fs.setImage(bitmap, getScreenValue(iw), getScreenValue(ih))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(align, fx, fy)
                .setRotateCent(bitmap.getWidth()/2,0)
                .build();
        List<ValueAnimator> animators=new ArrayList<ValueAnimator>();
        // swing symmetrically between -range and +range
        int range=random.nextInt(10)+5;
        ObjectAnimator rotate= ObjectAnimator.ofInt(fs, "rotate", -range, range);
        rotate.setDuration(random.nextInt(300)+600);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(-1);
        rotate.setRepeatMode(ObjectAnimator.REVERSE);
        animators.add(rotate);
        fs.setAnimators(animators);
        return fs;
    }

    /**
     * Builds a frame-cycling sticker. The first bitmap's size is the source size for every frame,
     * so at least one bitmap is required.
     */
    private FrameSticker getSticker(int align, int iw, int ih, int x, int y,int frameWaitTime, int rotate, Bitmap... bitmap) {
        FrameSticker fs = new FrameSticker();
        int fx=getScreenValue(x);
        int fy=getScreenValue(y);
        fs.setImageFrames(bitmap)
                .setImageSize(getScreenValue(iw), getScreenValue(ih), bitmap[0].getWidth(), bitmap[0].getHeight())
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(align, fx, fy)
                .setFrameWaitTime(frameWaitTime).setRotate(rotate)
                .build();
        return fs;
    }
}
