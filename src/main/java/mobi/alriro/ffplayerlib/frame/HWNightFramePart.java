/*
 * Builds a timed night-scene overlay of animated sticker images for a touch-driven animation part.
 * Asset bitmaps go into static arrays shared by every instance; the constructor loads them when
 * addCreateObjectRecord passes, and onRelease recycles them when delCreateObjectRecord passes.
 * Each onTouch measures the time since startTime and, once the next 10-second slot is nearly due,
 * adds a batch of twenty AnimImages, one per path, placed and animated by slot index and by
 * whether the canvas is wider than tall. The first touch also adds eight copies of one image that
 * fall in with bounce and spin and never expire. Every image is appended to the inherited
 * animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class HWNightFramePart extends AbsTouchAnimPart {
    /**
     * Twenty asset paths. A path's position, not its file, picks its placement branch in
     * addAnimImage. Repeated entries (11.webp at slots 10–13, 20.webp at 14–19) load the same file
     * into separate array slots.
     */
    private static String[] paths = {"frame/night/2.webp", "frame/night/1.webp", "frame/night/3.webp", "frame/night/8.webp",
            "frame/night/5.webp", "frame/night/6.webp", "frame/night/7.webp","frame/night/4.webp",
            "frame/night/9.webp", "frame/night/10.webp", "frame/night/11.webp",
            "frame/night/11.webp","frame/night/11.webp","frame/night/11.webp",
            "frame/night/20.webp","frame/night/20.webp","frame/night/20.webp", "frame/night/20.webp",
            "frame/night/20.webp", "frame/night/20.webp"};

    /**
     * Single image used for the eight falling pieces added on the first touch. It is the same file
     * as paths[7] but is loaded into its own Bitmap.
     */
    private static String[] paths1 = {"frame/night/4.webp"};

    /**
     * Static, so every instance reads the same Bitmaps. The sizes follow the path arrays, and the
     * slots stay null until a constructor passes the addCreateObjectRecord check.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap[] bitmaps = new Bitmap[paths1.length];
    /**
     * Cleared after the first onTouch, so the eight falling pieces are added once per instance.
     */
    private boolean isFirst = true;
    /**
     * Landing tables for the falling pieces, rebuilt on each call of addAnimImage(int, long) from
     * that piece's width and indexed by its slot 0–7.
     */
    private float[] xHeight;
    private float[] xWidth;

    /**
     * Loads bitmaps only when addCreateObjectRecord(HWNightFramePart.class) returns true;
     * otherwise the instance reuses whatever the static arrays already hold.
     */
    public HWNightFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(HWNightFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }

            index = 0;
            index1 = 0;
            for (int i = 0; i < paths1.length; i++) {
                bitmaps[i] = getImageFromAssets(paths1[i]);
            }

        }

    }

    /**
     * Number of batches added so far. onTouch multiplies it by 10 000 ms to find when the next
     * batch is due.
     */
    int index = 0;
    int index1 = 0;

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long startTime, boolean isAdd) {
        if (null == bmps) {
            return;
        }
        if (!isAdd) {
            return;
        }

        index++;
        // The loop index i picks the branch below, so reordering paths changes which picture gets
        // which placement.
        for (int i = 0; i < bmps.length; i++) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bmps1 = new ArrayList<Bitmap>();
            bmps1.add(bmps[i]);
            animImage.setImages(bmps1);
            animImage.setBmpIndex(0);
            animImage.setStartTime(startTime);
            animImage.setEndTime(startTime + 10* 1000);
            animImage.setAlpha(255);
            List<ValueAnimator> valueAnimators = new ArrayList<>();
            // Alpha animates from 255 to 255, so it holds full opacity for duration. Slots 3, 4, 7
            // and 9 get no other animator and no position in either orientation.
            ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", 255,255);
            setAnim(alphaAnim, duration);
            valueAnimators.add(alphaAnim);

            // Landscape layout applies when the canvas is wider than tall; square and taller
            // canvases take the else branch.
            if (canvasWidth > canvasHeight) {
                if (i == 0) {
                    // Top-right badge 100 dp wide, placed so that width reaches the right edge; it
                    // scales from 0.6 to 0.8.
                    animImage.setX(canvasWidth - DensityUtil.dp2px(context, 100));
                    animImage.setY(DensityUtil.dp2px(context, 15));
                    animImage.setShowWidth(DensityUtil.dp2px(context, 100));
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0.6f, 0.8f);
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "yScale", 0.6f, 0.8f);
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                } else if (i == 1) {
                    // Starts just past the right edge and slides to canvasWidth·6/7. With
                    // showWidth canvasWidth/7 it stops flush right: on a 1920 px canvas it moves
                    // from 1920 to about 1645.7 with a width of about 274.3.
                    animImage.setX(canvasWidth);
                    animImage.setY(-DensityUtil.dp2px(context, 40));
                    animImage.setShowWidth(canvasWidth / 7.0f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "x", new float[]{canvasWidth, canvasWidth * 6f / 7f});
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                } else if (i == 2) {
                    animImage.setX(-canvasWidth);
                    animImage.setY(-DensityUtil.dp2px(context, 20));
                    animImage.setShowWidth(canvasWidth / 6.0f);
                    // The animator starts at minus the image width, so the image slides in from
                    // just off the left edge to x = 0.
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "x", new float[]{-animImage.getImageWidth(), 0f});
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                } else if (i == 3 || i == 7) {
                    // these images keep only the alpha animation
                } else if (i == 4) {
                    // this image keeps only the alpha animation
                } else if (i == 5) {
                    animImage.setX(canvasWidth * 4f / 5f);
                    // Bottom-aligns by subtracting the image height scaled by
                    // showWidth/imageWidth, which is its height at that width with aspect kept. On
                    // a 1920×1080 canvas with showWidth 384 and a 200×100 image: 100·1.92 = 192,
                    // so y = 888. x then slides in from the right edge to 4/5 of the width.
                    animImage.setY(canvasHeight - animImage.getImageHeight() * ((canvasWidth / 5f) / animImage.getImageWidth()));
                    animImage.setShowWidth(canvasWidth / 5f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "x", new float[]{canvasWidth, canvasWidth * 4f / 5f});
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                } else if (i == 6) {
                    animImage.setX(canvasWidth / 2f);
                    // Here the width comes from canvasHeight/10, and the same value scales the
                    // height. The image grows from scale 0 to 1 at the horizontal centre.
                    animImage.setY(canvasHeight - animImage.getImageHeight() * ((canvasHeight / 10f) / animImage.getImageWidth()));
                    animImage.setShowWidth(canvasHeight / 10f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0.0f, 1f);
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                    ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0.0f, 1f);
                    setAnim(moveAnimator2, duration);
                    valueAnimators.add(moveAnimator2);
                } else if (i == 8) {
                    // Sits at 5/6 of the width and half the height, one sixth of the width wide,
                    // growing from scale 0. The portrait branch repeats this.
                    animImage.setX(canvasWidth * 5f / 6f);
                    animImage.setY(canvasHeight / 2f);
                    animImage.setShowWidth(canvasWidth / 6f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0f, 1f);
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                    ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0f, 1f);
                    setAnim(moveAnimator2, duration);
                    valueAnimators.add(moveAnimator2);
                } else if (i == 10) {
                    animImage.setX(0);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    // Slots 10–13 are four copies of one picture at 0, 1/4, 1/2 and 3/4 of the
                    // width. Each is a third wide, so neighbours overlap. Each rises from the
                    // bottom edge to its bottom-aligned y plus getFValueFromRelative(25), so in
                    // landscape they stop that much lower.
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth()) + getFValueFromRelative(25)});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                } else if (i == 11) {
                    animImage.setX(canvasWidth / 4f);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth()) + getFValueFromRelative(25)});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                } else if (i == 12) {
                    animImage.setX(canvasWidth / 2f);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth()) + getFValueFromRelative(25)});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                } else if (i == 13) {
                    animImage.setX(canvasWidth * 3f / 4f);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth()) + getFValueFromRelative(25)});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                }
                // Attaches the animators and registers the image in animImages; each orientation
                // branch does this for every slot.
                animImage.setAnimators(valueAnimators);
                animImages.add(animImage);

            } else {
                if (i == 0) {
                    animImage.setX(canvasWidth - DensityUtil.dp2px(context, 110));
                    animImage.setY(DensityUtil.dp2px(context, 60));
                    animImage.setShowWidth(DensityUtil.dp2px(context, 100));
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0.8f, 1f);
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "yScale", 0.8f, 1f);
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);

                } else if (i == 1) {
                    animImage.setX(canvasWidth);
                    // Aspect test: a width/height ratio under 0.8 puts the image 20 dp below the
                    // top; otherwise it sits 20 dp above the top, partly off the canvas.
                    if (canvasWidth / canvasHeight < 0.8f) {
                        animImage.setY(DensityUtil.dp2px(context, 20));
                    } else {
                        animImage.setY(-DensityUtil.dp2px(context, 20));
                    }
                    // Quarter-width image sliding from the right edge to 3/4 of the width, ending
                    // flush right.
                    animImage.setShowWidth(canvasWidth / 4.0f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "x", new float[]{canvasWidth, canvasWidth * 3f / 4f});
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);

                } else if (i == 2) {
                    // Same aspect test as slot 1 but with 30 dp. Here y is set before x.
                    if (canvasWidth / canvasHeight < 0.8f) {
                        animImage.setY(DensityUtil.dp2px(context, 30));
                    } else {
                        animImage.setY(-DensityUtil.dp2px(context, 30));
                    }

                    animImage.setX(-canvasWidth);
                    animImage.setShowWidth(canvasWidth / 3.0f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "x", new float[]{-animImage.getImageWidth(), 0f});
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                } else if (i == 3 || i == 7) {
                    // these images keep only the alpha animation
                } else if (i == 4) {
                    // this image keeps only the alpha animation
                } else if (i == 5) {
                    animImage.setX(canvasWidth * 2f / 3f);
                    // Bottom-aligned at 2/3 of the width and one third wide. It grows from scale 0
                    // to 1 around a scale centre set to the image's own width and height.
                    animImage.setY(canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth()));
                    animImage.setShowWidth(canvasWidth / 3f);
                    animImage.setyScaleCenter(animImage.getImageHeight());
                    animImage.setxScaleCenter(animImage.getImageWidth());
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0f, 1f);
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                    ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0f, 1f);
                    setAnim(moveAnimator2, duration);
                    valueAnimators.add(moveAnimator2);
                } else if (i == 6) {
                    animImage.setX(canvasWidth / 2f);
                    animImage.setY(canvasHeight - animImage.getImageHeight() * ((canvasWidth / 10f) / animImage.getImageWidth()));
                    animImage.setShowWidth(canvasWidth / 10f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0f, 1f);
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                    ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0f, 1f);
                    setAnim(moveAnimator2, duration);
                    valueAnimators.add(moveAnimator2);
                } else if (i == 8) {
                    animImage.setX(canvasWidth * 5f / 6f);
                    animImage.setY(canvasHeight / 2f);
                    animImage.setShowWidth(canvasWidth / 6f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0f, 1f);
                    setAnim(moveAnimator, duration);
                    valueAnimators.add(moveAnimator);
                    ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0f, 1f);
                    setAnim(moveAnimator2, duration);
                    valueAnimators.add(moveAnimator2);
                } else if (i == 10) {
                    animImage.setX(0);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    // Portrait slots 10–13 rise to exactly bottom-aligned, without the landscape
                    // offset.
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth())});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                } else if (i == 11) {
                    animImage.setX(canvasWidth / 4f);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth())});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                } else if (i == 12) {
                    animImage.setX(canvasWidth / 2f);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth())});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                } else if (i == 13) {
                    animImage.setX(canvasWidth * 3f / 4f);
                    animImage.setY(canvasHeight);
                    animImage.setShowWidth(canvasWidth / 3f);
                    ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 3f) / animImage.getImageWidth())});
                    setAnim(moveAnimator1, duration);
                    valueAnimators.add(moveAnimator1);
                }
                animImage.setAnimators(valueAnimators);
                animImages.add(animImage);
            }

            // One sixth of the canvas width, used as the column step for slots 14–19 in both
            // orientations. For example, canvasWidth 1080 gives 180, so slot 17 sits at x = 540.
            float size = canvasWidth / 6f;

            // Slots 14–19 are six copies in columns 0–5 of size, starting at canvasHeight. Their
            // rise is the image height scaled to a width of canvasWidth/6, while showWidth is
            // canvasWidth/4 (canvasWidth/3 for slot 19).
            if (i == 14) {
                animImage.setX(size * 0f);
                animImage.setY(canvasHeight);
                animImage.setShowWidth(canvasWidth / 4f);
                ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 6f) / animImage.getImageWidth())});
                setAnim(moveAnimator1, duration);
                valueAnimators.add(moveAnimator1);
            } else if (i == 15) {
                animImage.setX(size * 1f);
                animImage.setY(canvasHeight);
                animImage.setShowWidth(canvasWidth / 4f);
                ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 6f) / animImage.getImageWidth())});
                setAnim(moveAnimator1, duration);
                valueAnimators.add(moveAnimator1);
            } else if (i == 16) {
                animImage.setX(size * 2f);
                animImage.setY(canvasHeight);
                animImage.setShowWidth(canvasWidth / 4f);
                ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 6f) / animImage.getImageWidth())});
                setAnim(moveAnimator1, duration);
                valueAnimators.add(moveAnimator1);
            } else if (i == 17) {
                animImage.setX(size * 3f);
                animImage.setY(canvasHeight);
                animImage.setShowWidth(canvasWidth / 4f);
                ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 6f) / animImage.getImageWidth())});
                setAnim(moveAnimator1, duration);
                valueAnimators.add(moveAnimator1);
            } else if (i == 18) {
                animImage.setX(size * 4f);
                animImage.setY(canvasHeight);
                animImage.setShowWidth(canvasWidth / 4f);
                ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 6f) / animImage.getImageWidth())});
                setAnim(moveAnimator1, duration);
                valueAnimators.add(moveAnimator1);
            } else if (i == 19) {
                animImage.setX(size * 5f);
                animImage.setY(canvasHeight);
                animImage.setShowWidth(canvasWidth / 3f);
                ObjectAnimator moveAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{canvasHeight, canvasHeight - animImage.getImageHeight() * ((canvasWidth / 6f) / animImage.getImageWidth())});
                setAnim(moveAnimator1, duration);
                valueAnimators.add(moveAnimator1);
            }
        }
    }

    /**
     * Shared animator setup: the given duration, accelerate-decelerate easing, and a repeat count
     * of 0 so each animator plays once.
     */
    private void setAnim(ValueAnimator animator, long duration) {
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // The bitmaps are static, so recycling here affects every instance; it runs only when
        // delCreateObjectRecord returns true. Non-null, unrecycled Bitmaps are recycled, then
        // every slot is nulled so a later constructor that passes addCreateObjectRecord loads
        // fresh ones.
        if (delCreateObjectRecord(HWNightFramePart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }

            for (Bitmap b : bitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = null;
            }

        }
    }

    @Override
    public void onTouch(float downx, float downy, final long currTime) {

        // With index 0 the threshold is −1000 ms, so the first touch adds a batch at any elapsed
        // time ≥ −1000. After n batches, the next needs elapsed ≥ n·10 000 − 1000: 9000 ms for the
        // second, 19 000 ms for the third. A touch before the threshold takes the no-op path. Each
        // touch adds at most one batch, so after a long gap later touches catch up one slot each.
        if (currTime - startTime >= index * 10 * 1000 - 1000) {
            addAnimImage(currTime - startTime, true);
        } else {
            addAnimImage(currTime - startTime, false);
        }

        // First touch only. The int first argument selects the addAnimImage(int, long) overload,
        // giving slots 0–7 of the landing tables.
        if (isFirst) {
            //添加8张增多的图片
            for (int i = 0; i < 8; i++) {
                addAnimImage(i, currTime - startTime);
            }
            isFirst = false;
            lastAddTime = currTime;
        }
    }

    /**
     * Adds one falling piece for slot index, which must be 0–7; higher values overrun the
     * eight-entry tables and throw ArrayIndexOutOfBoundsException. currTime here is the elapsed
     * time, and the index parameter shadows the batch-counter field.
     */
    private void addAnimImage(int index, long currTime) {
        if (null == bitmaps)
            return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmps1 = new ArrayList<Bitmap>();
        bmps1.add(bitmaps[0]);
        animImage.setImages(bmps1);
        // The piece appears after half of duration plus a random 0–999 ms, so the eight pieces
        // start staggered. An end time of Long.MAX_VALUE means they never time out.
        animImage.setStartTime(currTime + random.nextInt(1000) + duration / 2);
        animImage.setEndTime(Long.MAX_VALUE);

        int width = getIValueFromRelative(1080);
        int Showwidth = 0;
        //随机设置宽度
        if (canvasWidth > canvasHeight) {
            // Base width is a tenth of the canvas's shorter side plus a relative random 0–19.
            Showwidth = (int) (canvasHeight / 10 + getIValueFromRelative(random.nextInt(20)));
        } else {
            Showwidth = (int) (canvasWidth / 10 + getIValueFromRelative(random.nextInt(20)));
        }

        animImage.setShowWidth(Showwidth);
        int showLeft = 0;
        showLeft = random.nextInt(width);
        animImage.setX(0);
        animImage.setY(0);

        // xh is the piece's height at Showwidth, truncated to whole pixels. For example, Showwidth
        // 100 and a 50×80 image give 100/50·80 = 160.
        float xh = (int) (((float) Showwidth / animImage.getImageWidth()) * animImage.getImageHeight());
        // Slot k lands at x = xWidth[k] and y = canvasHeight − xHeight[k]. Slots 0–4 rest on the
        // bottom edge, 5 and 6 sit 1.5 heights up, and 7 sits two heights up, forming a pile. With
        // the example above, slot 5 lands at x = 100, y = canvasHeight − 240.
        xHeight = new float[]{xh, xh, xh, xh, xh, xh * 1.5f, xh * 1.5f, xh * 2.0f};
        xWidth = new float[]{(Showwidth * 3), (Showwidth * 2), (Showwidth * 1.5f), (Showwidth * .8f), (0f), Showwidth, (0f), (0f)};

        //添加动画
        List<ValueAnimator> valueAnimators = new ArrayList<>();

        int initRotate = 0;
        // Initial tilt is a random angle from −99 to 99, its sign chosen by a coin flip.
        if (random.nextInt(2) == 0) {
            initRotate = -random.nextInt(100);

        } else {
            initRotate = random.nextInt(100);
        }

        animImage.setRotate(initRotate);

        // x travels from a third of the canvas width left of the origin to the slot's landing x.
        // duration − duration/2 is the larger half for odd durations (3001 gives 1501), so the
        // fall takes about the second half of duration.
        ObjectAnimator ObjectAnimator1 = ObjectAnimator.ofFloat(animImage, "x", new float[]{-canvasWidth / 3f, xWidth[index]});
        ObjectAnimator1.setDuration(duration - duration / 2);
        valueAnimators.add(ObjectAnimator1);

        ObjectAnimator ObjectAnimator2 = ObjectAnimator.ofFloat(animImage, "y", new float[]{0f, canvasHeight - xHeight[index]});
        ObjectAnimator2.setDuration(duration - duration / 2);
        // Bounce easing makes the piece hit its landing y and rebound before settling. x and
        // rotate keep the ObjectAnimator default easing.
        ObjectAnimator2.setInterpolator(new BounceInterpolator());
        valueAnimators.add(ObjectAnimator2);

        //随机选择左右旋转
        int endRotate;
        // Final spin target is 300 to 459 degrees, its sign chosen by a coin flip.
        if (random.nextInt(2) == 0) {
            endRotate = 300 + random.nextInt(160);
        } else {
            endRotate = -300 - random.nextInt(160);
        }

        // Keyframes run initRotate → 360 → endRotate → 360 → endRotate, spread evenly over the
        // fall. With a negative endRotate the piece swings back and forth through large angles.
        ObjectAnimator ObjectAnimator3 = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{initRotate, 360f, endRotate, 360f, endRotate});
        ObjectAnimator3.setDuration(duration - duration / 2);
        valueAnimators.add(ObjectAnimator3);

        animImage.setAlpha(255);
        animImage.setAnimators(valueAnimators);
        animImages.add(animImage);
    }

    @Override
    public int hashCode() {
        // Constant hash, so every instance hashes alike and lands in one bucket of hash-based sets
        // and maps. equals is not overridden, so distinct instances still compare unequal.
        return 2122328247;
    }
}
