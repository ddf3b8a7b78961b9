/*
 * Animates a frame overlay. On the first touch, four asset images start swinging up and down
 * across the middle of the canvas, each hanging from a colored vertical line that onDraw draws.
 * Small randomly chosen images also fall and spin from above. onTouch schedules the images,
 * addAnimImage and addAnimImage1 build them with their animators, and onDraw adds the lines on top
 * of what the base class draws. The decoded bitmaps live in static arrays shared by all instances,
 * and they are loaded or recycled only when the create or delete object record for this class
 * returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class NyDataFramePart extends AbsTouchAnimPart {
    /**
     * Asset paths for the four hanging images; the array index also selects the line color in
     * onDraw and the position and swing in addAnimImage.
     */
    private static String[] pathData={"frame/ny_date/01.webp",
            "frame/ny_date/02.webp",
            "frame/ny_date/03.webp",
            "frame/ny_date/04.webp",
    };

    /**
     * Asset paths for the falling images; addAnimImage1 picks one at random for each image.
     */
    private static String[] pathFl={"frame/ny_date/001.webp",
            "frame/ny_date/002.webp",
            "frame/ny_date/003.webp",
            "frame/ny_date/004.webp",
            "frame/ny_date/005.webp",

    };
    /**
     * Static, so all instances draw from the same decoded bitmaps; onRelease nulls the entries,
     * and the add methods check them before use.
     */
    private static Bitmap[] bmpData=new Bitmap[pathData.length];
    private static Bitmap[] bmpFl=new Bitmap[pathFl.length];

    /**
     * Line width in canvas pixels, derived from 10 reference units; it stays 0 until the first
     * onTouch sets it.
     */
    private int penWidth;
    private Paint paint;

    public NyDataFramePart(Context context, long startTime) {
        super(context, startTime);

        // Decodes the assets only when addCreateObjectRecord returns true for this class;
        // otherwise this instance uses the static bitmaps as they already are.
        if(addCreateObjectRecord(NyDataFramePart.class)){
            for (int i = 0; i < bmpData.length; i++) {
                bmpData[i]=getImageFromAssets(pathData[i]);
            }
            for (int i = 0; i < bmpFl.length; i++) {
                bmpFl[i]=getImageFromAssets(pathFl[i]);
            }
        }

        paint=new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

    }


    @Override
    public void onDraw(Canvas canvas, long time) {
        super.onDraw(canvas, time);

        // Ratio of the drawing canvas width to the layout width the images were positioned in; it
        // scales both the pen width and the line coordinates.
        float scale=canvas.getWidth()/ canvasWidth;
        float penW=penWidth*scale;
        paint.setStrokeWidth(penW);

        for (AnimImage animImage : animImages) {
            if(animImage instanceof NyDataAnimImage) {
                NyDataAnimImage nyAnimImage= (NyDataAnimImage) animImage;
                // Centers the line on the image: image left plus half its shown width, minus half
                // the pen width, plus the per-image horizontal offset.
                float x=(nyAnimImage.getX()+ nyAnimImage.getShowWidth()/2f-penW/2f+ nyAnimImage.getxOffset())*scale;
                // The line runs from the top edge down to the image's current top, so it stretches
                // and shrinks as the y animator moves the image.
                float y=(nyAnimImage.getY()+ nyAnimImage.getyoffset())*scale;
                // Picks the RGB by image index; the alpha of 0 set here is replaced on the next
                // step by the image's animated alpha, so the line fades in with its image.
                if(nyAnimImage.getIndexs()==0f){
                    paint.setARGB(0,242,10,83);
                }else if(nyAnimImage.getIndexs()==1f){
                    paint.setARGB(0,0,207,187);
                }else if(nyAnimImage.getIndexs()==2f){
                    paint.setARGB(0,0,161,228);
                }else if(nyAnimImage.getIndexs()==3f){
                    paint.setARGB(0,255,177,30);
                }else{
                    paint.setARGB(0,0,0,0);
                }
                paint.setAlpha(animImage.getAlpha());
                canvas.drawLine(x,0,x,y,paint);
            }
        }
    }

    @Override
    public void onRelease() {
        // Recycles and clears the shared bitmaps only when delCreateObjectRecord returns true for
        // this class; the nulled entries make addAnimImage and addAnimImage1 return without
        // creating images.
        if(delCreateObjectRecord(NyDataFramePart.class)){
            for (Bitmap bitmap : bmpData) {
                if(bitmap !=null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmpData.length; i++) {
                bmpData[i]=null;
            }
            for (Bitmap bitmap : bmpFl) {
                if(bitmap !=null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmpFl.length; i++) {
                bmpFl[i]=null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long nowTime) {
        // Converts 10 reference units to pixels; on a 720-wide canvas that is round(720*10/1080)=7
        // px.
        penWidth=getIWidthFromRelative(10f);
        // The first touch creates one hanging image per data bitmap plus an initial batch of five
        // falling images; nowTime-startTime places them on the part's own timeline.
        if(isFirst){
            for (int i = 0; i < bmpData.length; i++) {
                addAnimImage(0,0,nowTime-startTime,i);
            }
            for (int i = 0; i < 5; i++) {
                addAnimImage1(0,0,nowTime-startTime);
            }
            isFirst=false;
            lastAddTime=nowTime;
        }
        // After the first touch, five more falling images are added whenever more than a tenth of
        // duration has passed since the last batch; with duration 3000 that is after each gap of
        // over 300 ms. Because of Math.abs, a backward jump in nowTime by that much also adds a
        // batch.
        if(Math.abs(nowTime-lastAddTime)>duration/10){
            for (int i = 0; i < 5; i++) {
                addAnimImage1(0,0,nowTime-startTime);
            }
            lastAddTime=nowTime;
        }


    }


    /**
     * Builds one hanging image for the given data index; the Width and Height arguments are not
     * read.
     */
    private void addAnimImage(int Width, int Height, long offsetTime,int index){
        if(bmpData == null)
            return;

        NyDataAnimImage animImage = new NyDataAnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();


        if(bmpData[index]==null|| bmpData[index].isRecycled()){
            return;
        }

        bitmaps.add(bmpData[index]);
        animImage.setIndexs(index);

        animImage.setImages(bitmaps);
        animImage.setStartTime(offsetTime);
        // The image never expires, so it stays for the rest of the part's life.
        animImage.setEndTime(Long.MAX_VALUE);
        // For example, a 100 px asset with isSmallScreen set becomes (int)(200*1.3)=260 relative
        // units before scaling to the canvas.
        int bitWidth=(int)((AppContextHolder.isSmallScreen?bmpData[index].getWidth()*2:bmpData[index].getWidth())*1.3f);
        float moveX=getIWidthFromRelative(270*index);
        int showWidth=getIWidthFromRelative(bitWidth);
        animImage.setShowWidth(showWidth);
        // Positions are set relative to the center at 540 of the 1080 reference width: index 0
        // sits three widths left, index 1 one width left, index 2 one width right less 30 units,
        // and index 3 two widths right.
        if(index==0){
            animImage.setX(getIWidthFromRelative(540)-3*showWidth);
        }else if(index==1){
            animImage.setX(getIWidthFromRelative(540)-showWidth);
        }else if(index==2){
            animImage.setX((getIWidthFromRelative(540)+showWidth-getIWidthFromRelative(30)));
        }else if(index==3){
            animImage.setX(getIWidthFromRelative(540)+2*showWidth);
        }else {
            animImage.setX(moveX);
        }
        animImage.setAlpha(255);

        List<ValueAnimator> animators=new ArrayList<>();

        // Indexes 0 and 2 start at 0, drop to a peak and come back, while 1 and 3 start low and
        // rise to 0, so neighbors swing in opposite phase. REVERSE with INFINITE repeat keeps the
        // swing going.
        if(index==0){
            ObjectAnimator objectAnimator= ObjectAnimator.ofFloat(animImage,"y",0,getIValueFromRelative(106),0);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            animators.add(objectAnimator);
        }else if(index==2){
            ObjectAnimator objectAnimator= ObjectAnimator.ofFloat(animImage,"y",0,getIValueFromRelative(76),0);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            animators.add(objectAnimator);
        }else  if(index==1||index==3){
            ObjectAnimator objectAnimator= ObjectAnimator.ofFloat(animImage,"y",getIValueFromRelative(106),0,getIValueFromRelative(106));
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            animators.add(objectAnimator);
        }



        // Fades the image in from transparent over one duration; onDraw also uses this alpha for
        // the line.
        ObjectAnimator objectAnimator2=  ObjectAnimator.ofInt(animImage,"alpha",0,255);
        objectAnimator2.setDuration((long) (duration));
        animators.add(objectAnimator2);

        animImage.setAnimators(animators);

        animImages.add(animImage);

        // These offsets shift the end of each line for its particular image; onDraw is the only
        // reader.
        if(index==0){
            animImage.setxOffset(getIWidthFromRelative(8));
        }else  if(index==1){
            animImage.setxOffset(getIWidthFromRelative(5));
        }else  if(index==2){
            animImage.setxOffset(-getIWidthFromRelative(15));
        }else  if(index==3){
            animImage.setxOffset(getIWidthFromRelative(1));
        }
        // Lowers the end of every line by one reference unit.
        animImage.setyoffset(getIWidthFromRelative(1));

    }

    /**
     * Builds one falling image from a random bitmap; the Width and Height arguments are not read.
     */
    private void addAnimImage1(int Width, int Height, long offsetTime){
        if(bmpFl == null)
            return;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();

        int i = random.nextInt(bmpFl.length);

        if(bmpFl[i]==null|| bmpFl[i].isRecycled()){
            return;
        }

        bitmaps.add(bmpFl[i]);

        animImage.setImages(bitmaps);
        // Delays each image of a batch by 0 to 299 ms so the five do not start together; each
        // image's life ends one duration after its own start.
        offsetTime+=random.nextInt(300);
        animImage.setStartTime(offsetTime);
        animImage.setEndTime(offsetTime+duration);

        int move=getIValueFromRelative(1080);

        // The width is 19 plus a random 0 to 15 relative units, chosen per image.
        int bitWidth=getIValueFromRelative(19)+getIValueFromRelative(random.nextInt(16));
        animImage.setShowWidth(bitWidth);
        // Centers the image on a random point across the 1080 reference width.
        animImage.setX(random.nextInt(move)-bitWidth/2f);

        List<ValueAnimator> animators=new ArrayList<>();

        // The image falls from just above the top edge, where it is hidden by its own width, down
        // to the bottom edge of the canvas.
        ObjectAnimator objectAnimator= ObjectAnimator.ofFloat(animImage,"y",-bitWidth,canvasHeight);
        objectAnimator.setDuration(duration);
        animators.add(objectAnimator);
        // With evenly spaced keyframes, alpha holds 255 for two thirds of this animator and fades
        // to 0 in the last third. With duration 3000, the animator lasts 2000 ms and the fade runs
        // from about 1333 to 2000 ms.
        ObjectAnimator objectAnimator1=  ObjectAnimator.ofInt(animImage,"alpha",255,255,255,0);
        objectAnimator1.setDuration((long) (duration/1.5));
        animators.add(objectAnimator1);
        // Two full turns, slowing toward the end.
        ObjectAnimator objectAnimator2=  ObjectAnimator.ofFloat(animImage,"rotate",0,360,720);
        objectAnimator2.setDuration((long) (duration));
        objectAnimator2.setInterpolator(new DecelerateInterpolator());
        animators.add(objectAnimator2);
        animImage.setAlpha(255);

        animImage.setAnimators(animators);

        animImages.add(animImage);


    }

    /**
     * Scales a value on the 1080-wide reference to the canvas width and rounds it; on a 720-wide
     * canvas, 540 gives 360.
     */
    public int getIWidthFromRelative(float x) {
        return Math.round(canvasWidth*(x/1080f));
    }

    /**
     * Hanging image that carries the extra data onDraw needs for its line: the index that picks
     * the color, and the horizontal and vertical offsets of the line's end.
     */
    class NyDataAnimImage extends AnimImage{

        private float xOffset;
        private float yoffset;

        private float indexs;

        public float getxOffset() {
            return xOffset;
        }

        public void setxOffset(float xOffset) {
            this.xOffset = xOffset;
        }

        public float getyoffset() {
            return yoffset;
        }

        public void setyoffset(float yoffset) {
            this.yoffset = yoffset;
        }

        public NyDataAnimImage(Context context) {
            super(context);
        }

        public float getIndexs() {
            return indexs;
        }

        public void setIndexs(float indexs) {
            this.indexs = indexs;
        }
    }

    @Override
    public int hashCode(){
        return 120524363;
    }
}
