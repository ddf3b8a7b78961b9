/*
 * On the first touch, builds one opaque black bitmap half the canvas height plus 10 dp tall, and
 * adds two AnimImage entries that share it. One bar slides down from above the canvas to y 0. The
 * other slides up from the bottom edge to mid-height. Both move linearly over duration and never
 * end (end time Long.MAX_VALUE). Later touches add nothing. The bitmap is held both in ownBmp and
 * in the static array. Release recycles ownBmp, and recycles every array slot only when
 * delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class CloseUpDownFramePart extends AbsTouchAnimPart {

	/**
	 * Static, so it is shared by every instance of this class; both slots end up pointing at the
	 * bitmap from the most recent addUpAnimImage call.
	 */
	private static Bitmap[] bmps = new Bitmap[2];
	private Bitmap ownBmp;

	public CloseUpDownFramePart(Context ctx, long d) {
		super(ctx, d);
	}

	private void addUpAnimImage(long time) {
		// Truncated to int, so a canvas height of 1921 gives 960.
		int upH = (int) canvasHeight / 2;

		float pix = 10.0F;
		// Each bar is 10 dp taller than half the canvas, so when both stop they overlap by 10 dp
		// across the middle.
		int bmpH = upH + DensityUtil.dip2px(context, pix);
		Bitmap bg = Bitmap.createBitmap((int) canvasWidth, bmpH, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bg);
		c.drawColor(Color.parseColor("#000000"));

		bmps[0] = bg;
		bmps[1] = bg;
		ownBmp = bg;

		// Two black bars: one slides down from the top, one slides up from the bottom
		for (int i = 0; i < bmps.length; i++) {
			List<Bitmap> showBmps = new ArrayList<>();
			showBmps.add(bg);
			AnimImage ani = new AnimImage(context);
			ani.setImages(showBmps);
			ani.setBmpIndex(0);
			ani.setStartTime(time);
			ani.setEndTime(Long.MAX_VALUE);
			ani.setAlpha(255);


			ani.setShowWidth(canvasWidth);


			List<ValueAnimator> animators = new ArrayList<>();
			ObjectAnimator topAnim;
			ObjectAnimator bottomAnim;
			if (i == 0) {
				ani.setY(-canvasHeight);
				ani.setX(0);
				// Moves from fully above the canvas (-bmpH) down to the top edge, so at the end
				// the bar covers 0..bmpH.
				topAnim = ObjectAnimator.ofFloat(ani, "y", -bmpH, 0);
				setAnim(topAnim, duration);
				animators.add(topAnim);
				ani.setAnimators(animators);
			} else if (i == 1) {
				ani.setX(0);
				ani.setY(canvasHeight);
				// Starts just below the canvas and stops at upH, covering upH..upH+bmpH.
				bottomAnim = ObjectAnimator.ofFloat(ani, "y", (int) canvasHeight, (int) (upH));
				setAnim(bottomAnim, duration);
				animators.add(bottomAnim);
				ani.setAnimators(animators);
			}

			animImages.add(ani);
		}
	}

	@SuppressLint("WrongConstant")
	private void setAnim(ValueAnimator animator, long duration) {
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(0);
	}

	@Override
	public void onRelease() {
		if (ownBmp != null && !ownBmp.isRecycled()) {
			ownBmp.recycle();
		}
		ownBmp = null;
		// Array slots are recycled only when delCreateObjectRecord reports true, so other
		// instances sharing the static array keep their bitmap until then.
		if (delCreateObjectRecord(CloseUpDownFramePart.class)) {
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
	public void onTouch(float aX, float aY, long secTime) {
		if (isFirst) {
			// The time passed on is relative to this part's startTime; because the end time is
			// Long.MAX_VALUE, the bars stay on screen after sliding in.
			addUpAnimImage(secTime - startTime);
			isFirst = false;
			lastAddTime = secTime;
		}
	}

	@Override
	public int hashCode() {
		return -153392981;
	}
}
