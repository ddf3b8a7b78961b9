/*
 * Plays a touch-driven effect in which each throttled touch spawns two or three images picked at
 * random from a shared frame set. Each image gets one of seven randomly chosen sets of alpha,
 * rotation and scale animations. The 26 frame bitmaps sit in static arrays shared by every
 * instance. The constructor loads them and onRelease recycles them, each step gated by the base
 * class's create and delete record calls. onTouch decides when to spawn and calls addAnimImage,
 * which appends the finished AnimImage to the base class's animImages list and extends the part's
 * endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class Valentines2020_04AnimPart extends AbsTouchAnimPart{
    private static String[] paths = new String[26];
    private static Bitmap[] bmps = new Bitmap[paths.length];
    public Valentines2020_04AnimPart(Context context, long timeLength){
        super(context, timeLength);
        for (int i = 0; i < paths.length; i++) {
            // Same naming as the 19-frame part: i = 0 gives 01.webp, i = 9 gives 010.webp, and the
            // last is 026.webp.
            paths[i] = "touchanim/valentines_2020_04/" + "0" + (i + 1) + ".webp";
        }
        // Loads into the shared array only when the record call returns true; otherwise the array
        // is left as it is.
        if (addCreateObjectRecord(Valentines2020_04AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }
    private void addAnimImage(float x, float y, long delay, int index) {
        if (bmps == null) return;
        // Picks any of the 26 frames. A null or recycled frame, as after onRelease, silently skips
        // this spawn.
        int next  = random.nextInt(bmps.length);
        Bitmap newBitmap = bmps[next];
        if(newBitmap == null || newBitmap.isRecycled()) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmpList = new ArrayList<>();
        bmpList.add(newBitmap);
        animImage.setImages(bmpList);
        // The part's endTime only grows, so it covers the latest image spawned.
        long endTime = delay + duration;
        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }
        //播放的相对开始时间
        animImage.setStartTime(delay);
        // 播放的相对结束时间
        animImage.setEndTime(endTime);
        //播放的宽度 屏幕宽度的比例
        float width;
        // Frames 5, 9, 10, 11 and 19 are drawn 30 relative units wide, and all others 50.
        if(next  == 9 || next  == 10 || next == 11 || next == 19 || next == 5){
            width = getFValueFromRelative(30);
        }else {
            width = getFValueFromRelative(50);
        }
        animImage.setShowWidth(width);
        // Even batch indices push the image down and right by 0 to 19 relative units, and odd ones
        // push it up and left, so images in one batch are jittered in opposite directions.
        x += (index % 2 == 0 ? 1 : -1)* getFValueFromRelative(random.nextInt(20));
        y += (index % 2 == 0 ? 1 : -1) * getFValueFromRelative(random.nextInt(20));
        //播放图片的显示x,y坐标
        animImage.setX(x);
        animImage.setY(y);

        animImage.setAlpha(255);
        // Random starting angle. Every variant below also sets a rotate animator.
        animImage.setRotate(random.nextInt(360));
        List<ValueAnimator> at = new ArrayList<>();

        ObjectAnimator oa = null;
        ObjectAnimator rotate = null;
        ObjectAnimator xScale = null;
        ObjectAnimator yScale = null;
        ObjectAnimator xScale1 = null;
        ObjectAnimator yScale1 = null;

        // Chooses one of seven variants. Each sets alpha and rotation, and varies which looping
        // scale animators (xScale, yScale) and one-shot scale animators (xScale1, yScale1) exist.
        int nextt = random.nextInt(7);
        if(nextt == 0){ // 缩放+透明度+旋转
            oa = ObjectAnimator.ofInt(animImage, "alpha", 0, 100, 255, 0);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, 360);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", 0.2f, 1f);
            yScale1 = null;
            xScale = null;
            xScale1 = null;
        }else if(nextt == 1){ //缩放+旋转
            oa = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 0);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 360, 0);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", 1, 0.2f);
            xScale1 = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.3f);
            yScale1 = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.3f);
            xScale = null;
        }else if(nextt == 2){ //缩小
            oa = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 0);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 150, 260);
            yScale = null;
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 1, 0.2f);
            xScale1 = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.2f);
            yScale1 = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.2f);
        }else if(nextt == 3){ //先放大在缩小
            oa = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 0);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 300, 100);
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 0.2f, 1f, 0.2f);
            xScale1 = ObjectAnimator.ofFloat(animImage, "xScale", 1f, 0.5f , 0.5f);
            yScale1 = ObjectAnimator.ofFloat(animImage, "yScale", 1f, 0.5f , 0.5f);
            yScale = null;
        }else if(nextt == 4){
            oa = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 0);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, 260);
            xScale = null;
            xScale1 = null;
            yScale1 = ObjectAnimator.ofFloat(animImage, "yScale", 1, 0.3f, 0.3f);
            yScale = null;
        }else if(nextt == 5){ // 先放大在缩小2
            oa = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 255, 130, 100, 0);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 90, 200);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", .3f, 1f, .2f);
            xScale1 = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.4f);
            yScale1 = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.4f);
            xScale = null;
        }else if(nextt == 6){ // 先放大在缩小3
            oa = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 200, 0);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, 300);
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 0.2f, 1f, 0.2f);
            xScale1 = ObjectAnimator.ofFloat(animImage, "xScale", 1f, 1.4f);
            yScale1 = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.4f);
            yScale = null;
        }

        // The one-shot pair is added only when both exist; they run once over duration with
        // acceleration.
        if (xScale1 != null && yScale1 != null) {
            xScale1.setDuration(duration);
            yScale1.setDuration(duration);
            xScale1.setInterpolator(new AccelerateInterpolator());
            yScale1.setInterpolator(new AccelerateInterpolator());
            at.add(xScale1);
            at.add(yScale1);
        }
        if (oa != null) {
            oa.setDuration(duration);
            oa.setInterpolator(new LinearInterpolator());
            at.add(oa);
        }

        if (rotate != null){
            // Each rotation lasts between duration − 200 and duration − 1 and restarts forever;
            // with a duration of 1000, each turn takes 800 to 999.
            rotate.setDuration((long) (duration - 200 + random.nextInt(Math.round(200))));
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(ObjectAnimator.INFINITE);
            rotate.setRepeatMode(ObjectAnimator.RESTART);
            at.add(rotate);
        }
        // yScale and xScale loop forever and reverse direction on each pass, so the squash or
        // stretch pulses back and forth.
        if(yScale != null){
            yScale.setDuration(duration);
            yScale.setInterpolator(new LinearInterpolator());
            yScale.setRepeatCount(ObjectAnimator.INFINITE);
            yScale.setRepeatMode(ObjectAnimator.REVERSE);
            at.add(yScale);
        }
        if(xScale != null){
            xScale.setDuration(duration);
            xScale.setInterpolator(new LinearInterpolator());
            xScale.setRepeatCount(ObjectAnimator.INFINITE);
            xScale.setRepeatMode(ObjectAnimator.REVERSE);
            at.add(xScale);
        }
        animImage.setAnimators(at);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled and the array cleared only when the record call returns true.
        // Spawns after that find null entries and are skipped.
        if(delCreateObjectRecord(Valentines2020_04AnimPart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long time) {
        long subTime = time - lastAddTime;
        // Spawns at most one batch per 100 since the last one, counted in either direction;
        // lastAddTime starts from the base class's value.
        if (Math.abs(subTime) >= 100) {
            long delay = time - startTime;
            // A batch of 2 or 3 images sharing the same delay; the loop index sets each image's
            // jitter direction.
            int nextInt = random.nextInt(2) + 2;
            for (int i = 0; i < nextInt; i++) {
                addAnimImage(x, y, delay, i);
            }
            lastAddTime = time;
            return;
        }
    }
    @Override
    public int hashCode() {
        // Fixed value, so every instance has the same hash code.
        return -1963399314;
    }
}
