/*
 * Spawns lightning bolts and white flashes when the screen is touched. The constructor fills a
 * static bitmap table that all instances share. onTouch calls addAnimImage and addAnimLightning in
 * pairs. Each of these builds an AnimImage with a random start offset and a 100 ms alpha flash,
 * then appends it to animImages for the base class to play.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class LightningFramePart1 extends AbsTouchAnimPart {
	private static String paths[]={
			"frame/lightning/lightning_1.png",
			"frame/lightning/lightning_2.png",
			"frame/lightning/lightning_3.png",
	};
	// Last slot holds a full-screen translucent white flash bitmap
	private static Bitmap bmps[] = new Bitmap[paths.length + 1];

	private long lastAddTime;
	private boolean isFirst = true;
	public LightningFramePart1(Context context, long duration) {
		super(context, duration);
		// The shared bitmaps are loaded only when addCreateObjectRecord returns true; otherwise
		// this instance uses whatever an earlier instance filled in.
		if (addCreateObjectRecord(LightningFramePart1.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
			}
			
			int colors[] = new int[1920*1080];
			for(int color = 0;color<colors.length;color++){
				colors[color] = Color.argb(150, 255, 255, 255);
			}
			// The bitmap is 1080 wide and 1920 high, matching the 1920*1080 colour count.
			Bitmap map = Bitmap.createBitmap(colors, 1080, 1920, Bitmap.Config.ARGB_8888);
			bmps[paths.length] = map;
		}
	}

	/**
	 * Holds the bolt picked last time, so that consecutive bolts tend to differ.
	 */
	int lastIndex = -1;

	@SuppressLint("AnimatorKeep")
	private void addAnimImage(long time) {
		if (bmps == null) return;
		AnimImage animImage = new AnimImage(context);
		List<Bitmap> bitmaps = new ArrayList<>();

		// bmps.length-1 leaves out the flash slot, so index is 0, 1 or 2.
		int index = random.nextInt(bmps.length-1);
		// There is only one re-roll, so the same bolt can still repeat.
		if (index == lastIndex) {
			index = random.nextInt(bmps.length-1);
		}
		lastIndex = index;

		Bitmap bitmap = bmps[index];
		if (bitmap == null || bitmap.isRecycled()) return;
		bitmaps.add(bmps[index]);

		animImage.setImages(bitmaps);

		// The cast happens before the division, so the offset lies in [0, duration/2); for
		// example, a duration of 1000 gives a start 0 to 499 ms after time. A duration below 2
		// makes nextInt throw.
		long start = (long)(time + random.nextInt((int)duration/2));
		animImage.setStartTime(start);
		animImage.setEndTime(start + duration);

		List<ValueAnimator> animators = new ArrayList<>();

		float x = 0;
		float y = 0;
		// The bolt is shown at 2.5 times its pixel width; for example, a 400 px bitmap shows 1000
		// px wide.
		int w = Math.round(bitmaps.get(0).getWidth()* 2.5f);
		switch (index) {
			case 0:
				break;
			case 1:
				x = 200;
				break;
			case 2:
				x = 500;
				y = 100;
				break;
			default:
				break;
		}

		animImage.setShowWidth(w);
		animImage.setX(x);
		animImage.setY(y);

		// Seven keyframes fade in, hold and fade out over the 100 ms that setAnim sets.
		ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0);
		setAnim(animator, 100);
		// This replaces the interpolator that setAnim just set.
		animator.setInterpolator(new LinearInterpolator());
		animators.add(animator);

		animImage.setAlpha(0xff);
		animImage.setAnimators(animators);
		animImages.add(animImage);
	}



	/**
	 * Adds the translucent white flash from the last bmps slot at the origin, timed and faded like
	 * addAnimImage.
	 */
	private void addAnimLightning(long time) {
		if (bmps == null) return;
		AnimImage animImage = new AnimImage(context);
		List<Bitmap> bitmaps = new ArrayList<>();

		Bitmap bitmap = bmps[3];
		if (bitmap == null || bitmap.isRecycled()) return;
		bitmaps.add(bmps[3]);

		animImage.setImages(bitmaps);

		long start = (long)(time + random.nextInt((int)duration/2));
		animImage.setStartTime(start);
		animImage.setEndTime(start + duration);

		List<ValueAnimator> animators = new ArrayList<>();

		int w = Math.round(bitmaps.get(0).getWidth()* 2.5f);

		animImage.setShowWidth(w);
		animImage.setX(0);
		animImage.setY(0);

		ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0);
		setAnim(animator, 100);
		animator.setInterpolator(new LinearInterpolator());
		animators.add(animator);

		animImage.setAlpha(0xff);
		animImage.setAnimators(animators);
		animImages.add(animImage);

	}
	private void setAnim(ValueAnimator animator, long time) {
		animator.setDuration(time);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setRepeatCount(0);
	}

	/**
	 * Scales a coordinate on a 1080 reference to canvas pixels; for example, 540 on a 1920-high
	 * canvas gives 960.
	 */
	public float getFHeightFromRelative(float relative) {
		return relative / 1080 * canvasHeight;
	}

	public float getFWidthFromRelative(float relative) {
		return relative / 1080 * canvasWidth;
	}

	public float getIHeightFromRelative(float relative) {
		return relative / 1080 * canvasHeight;
	}
	public int getIWidthFromRelative(float relative) {
		return Math.round(relative / 1080 * canvasWidth);
	}

	@Override
	public void onRelease() {
		// Bitmaps are recycled and nulled only when delCreateObjectRecord returns true; the add
		// methods then return early on the null entries.
		if (delCreateObjectRecord(LightningFramePart1.class)) {
			for (int i = 0; i < bmps.length; i++) {
				if (bmps[i] != null && !bmps[i].isRecycled()) bmps[i].recycle();
			}
			for (int i = 0; i < bmps.length; i++) {
				bmps[i] = null;
			}
		}
	}

	@Override
	public void onTouch(float x, float y, long time) {

		// The add methods take time relative to startTime, while lastAddTime keeps the absolute
		// touch time.
		if(isFirst){
			
			for (int i = 0; i < 2; i++) {
				addAnimImage(time - startTime);
				addAnimLightning(time - startTime);
				
			}
			isFirst = false;
			lastAddTime  = time;
		}
		
		// A new burst needs more than a third of duration since the last one; for example, a
		// duration of 3000 needs a gap above 1000. Right after the first burst the gap is 0, so
		// the burst is not doubled.
		if((Math.abs(time - lastAddTime))>duration/3){
			for (int i = 0; i < 2; i++) {
				addAnimImage(time - startTime);
				addAnimLightning(time - startTime);
				
			}
			lastAddTime  = time;
		}

	}

	@Override
	public int hashCode() {
		return 1024530614;
	}
}
