/*
 * Spawns feather sprites at touch points that stay in place, turned to a random angle. Each sprite
 * fades in, holds, then fades out. onTouch throttles spawning to at least 100 ticks apart, and
 * addAnimImage builds each sprite. The sprite picks one of nine static bitmaps and chains two
 * alpha animators through a LinearPlayAnimator. As in the sibling part, bitmaps load and recycle
 * only when the inherited create/delete record calls return true, and each sprite may extend the
 * part's endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch sticker part.
 */
public class TksDayLeaf02AnimPart extends AbsTouchAnimPart {
	private static String paths[] = {
			"touchanim/01_thanks/feather/01.png",
			 "touchanim/01_thanks/feather/02.png",
			"touchanim/01_thanks/feather/03.png",
			"touchanim/01_thanks/feather/04.png",
			"touchanim/01_thanks/feather/05.png",
			"touchanim/01_thanks/feather/06.png",
			"touchanim/01_thanks/feather/07.png",
			"touchanim/01_thanks/feather/08.png",
			"touchanim/01_thanks/feather/09.png",
	};

	/**
	 * Shared by every instance and indexed like paths; its entries stay null until the gated load
	 * in the constructor.
	 */
	private static Bitmap[] bmps = new Bitmap[paths.length];

	public TksDayLeaf02AnimPart(Context c, long endTime) {
		super(c, endTime);

		if (addCreateObjectRecord(TksDayLeaf02AnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
			}
		}
	}

	private void addAnimImage(float x, float y, long startTime) {
		if (bmps == null)
			return;

		AnimImage animImage = new AnimImage(context);
		List<Bitmap> images = new ArrayList<Bitmap>();
		int ind = random.nextInt(bmps.length);
		images.add(bmps[ind]);
		animImage.setImages(images);

		// The lifetime is 1.5 durations; with duration 1000, t is 1500, split below into a 600
		// fade-in and a 900 second stage.
		long endTime = startTime + duration + duration / 2;

		if (this.endTime < this.startTime + endTime) {
			this.endTime = this.startTime + endTime;
		}

		long t = endTime - startTime;

		animImage.setStartTime(startTime);
		animImage.setEndTime(endTime);

		// The size is fixed here, unlike the sibling part, and there is no motion animator, so the
		// sprite stays centred on the touch.
		int w = getIValueFromRelative(80);

		int h = Math.round(w / animImage.getWhScale());

		// A random whole-degree angle from 0 to 359, set once and not animated.
		animImage.setRotate(random.nextInt(360));


		animImage.setX(x - w / 2);
		animImage.setY(y - h / 2);
		animImage.setShowWidth(w);

		List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

		ObjectAnimator alpha = null;



		// There are eleven keyframes across ten intervals: full opacity holds to fraction 0.7 of
		// the interpolated progress, drops to 100 at 0.8, and reaches 0 at 0.9.
		alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,255,255,255, 255,255, 255,255,100,0,0});
		// This stage gets t minus the 600 used by the fade-in, so the two stages together last t.
		setAnim(alpha,t-600);

		ObjectAnimator alpha2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 255});
		setAnim(alpha2,600);


		// fade in first, then hold and fade out
		LinearPlayAnimator linearPlayAnimator=new LinearPlayAnimator ( alpha2,alpha);

		animators.add(linearPlayAnimator);

		animImage.setAnimators(animators);
		animImages.add(animImage);
	}

	/**
	 * Plays once with decelerating timing, so each stage changes fastest at its start.
	 */
	private void setAnim(ObjectAnimator anim, long t) {
		anim.setDuration(t);
		anim.setInterpolator(new DecelerateInterpolator ());
		anim.setRepeatCount(0);
	}

	@Override
	public void onRelease() {
		// Recycles and clears the shared bitmaps only when delCreateObjectRecord returns true.
		if (delCreateObjectRecord (TksDayLeaf02AnimPart.class)) {
			for (Bitmap bmp : bmps) {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}

			for (int i = 0; i < bmps.length; i++) {
				bmps[i] = null;
			}
		}
	}

	@Override
	protected void onTouch(float x, float y, long tick) {
		if(isFirst) {
			addAnimImage(x, y, tick-startTime);
			isFirst = false;
			lastAddTime = tick;
		}
		// After the first spawn, new sprites need a gap of at least 100 ticks.
		if(Math.abs(tick-lastAddTime)>=100){
			addAnimImage(x, y, tick-startTime);
			lastAddTime = tick;
		}
	}

	@Override
	public int hashCode() {
		// A fixed constant shared by every instance of this class.
		return -1619343100;
	}

}
