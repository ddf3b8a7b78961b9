/*
 * Spawns image sprites at touch points that travel down a random curve while spinning, fading and
 * scaling. onTouch throttles how often addAnimImage runs. Each call picks one of eight shared
 * bitmaps and one of seven motion styles, then builds a path animator plus rotate, alpha and scale
 * animators on a new AnimImage added to animImages. The bitmaps are static, loaded in the
 * constructor and recycled in onRelease, and each gate is decided by the inherited create/delete
 * record calls. Each sprite can push the part's endTime later so that its whole flight fits.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch sticker part.
 */
public class TksDayLeaf01AnimPart extends AbsTouchAnimPart {
	/**
	 * Static, so every instance shares it; each constructor call refills it with the asset names
	 * 1.png through 8.png under the same folder.
	 */
	private static String paths[]=new String[8];
	/**
	 * Shared bitmap cache indexed like paths; its entries are null until loaded and after
	 * onRelease clears them.
	 */
	private static Bitmap[] bmps = new Bitmap[paths.length];

	public TksDayLeaf01AnimPart(Context c, long endTime) {
		super(c, endTime);
		for(int i=0;i<paths.length;i++) {
			paths[i]="touchanim/01_thanks/wild/" + (i + 1) + ".png";
		}
		// Bitmaps are decoded only when addCreateObjectRecord returns true, so later instances
		// reuse whatever the static array already holds.
		if (addCreateObjectRecord(TksDayLeaf01AnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
			}
		}
	}

	/**
	 * startTime is relative to this part's startTime, as passed in by onTouch.
	 */
	private void addAnimImage(float x, float y, long startTime) {
		if (bmps == null)
			return;

		AnimImage animImage = new AnimImage(context);
		List<Bitmap> images = new ArrayList<Bitmap>();
		int ind = random.nextInt(bmps.length);
		images.add(bmps[ind]);
		animImage.setImages(images);

		// The sprite lives one and a half durations; with startTime 300 and duration 1000, endTime
		// is 1800 and t below is 1500.
		long endTime = startTime + duration + duration / 2;

		// this.endTime is absolute, so the relative endTime is offset by this.startTime before
		// comparing; it is only ever extended, never shortened.
		if (this.endTime < this.startTime + endTime) {
			this.endTime = this.startTime + endTime;
		}

		long t = endTime - startTime;

		animImage.setStartTime(startTime);
		animImage.setEndTime(endTime);
		animImage.setAlpha(255);

		// The base relative size 70 is either reduced by relative 15 or raised by relative 10,
		// with even odds.
		int w =  getIValueFromRelative(70) + (random.nextInt(2)==0?-getIValueFromRelative(15):getIValueFromRelative(10));

		// The height keeps the image's width-to-height ratio, so the sprite is not stretched.
		int h = Math.round(w / animImage.getWhScale());

		// This centres the sprite on the touch, but the path listener below later sets x and y
		// straight to path points.
		animImage.setX(x - w / 2);
		animImage.setY(y - h / 2);
		animImage.setShowWidth(w);

		List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

		ObjectAnimator alpha = null;
		ObjectAnimator rotate = null;
		ObjectAnimator scaleX = null;
		ObjectAnimator scaleY = null;
		ObjectAnimator scaleFailX = null;
		ObjectAnimator scaleFailY = null;


		// nextInt(7) yields 0 to 6, so every case in the switch below can occur.
		int type = random.nextInt(7);

		Path path = new Path();


		// The control point lies 0 to 599 right of the touch and 100 to 399 below it, since y
		// grows downward on an Android canvas.
		float cx=random.nextInt(600)+x;
		float cy=100+y+random.nextInt(300);

		// The end point lies 0 to 599 left of the touch and 700 to 1099 below it; the cases shift
		// it further sideways or down.
		float ex=x-random.nextInt(600);
		float ey=y+700+random.nextInt(400);

		switch (type) {
			case 0:


				path.moveTo(x,y);
				path.quadTo(cx,cy, ex, ey);

				alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{100, 255});
				rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0, 360});
				scaleFailX = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.2f, 1});
				break;
			case 1:
				path.moveTo(x,y);
				path.quadTo(cx,cy, ex+700, ey);



				alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
				rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{360, 0});
				scaleFailX = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 0.2f});
				scaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 1.3f});
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 1.3f});

				break;
			case 2:
				path.moveTo(x,y);
				path.quadTo(cx,cy, ex-500, ey);

				alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
				rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{150, 260});

				//X先缩小，再放大
				scaleFailX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 0.2f});
				scaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 1.2f});
				//Y再放大
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 1.2f});

				break;
			case 3:
				path.moveTo(x,y);
				path.quadTo(cx,cy, ex-700, ey);

				alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
				rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{300, 100});

				scaleFailX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0.2f, 1,0.2f});
				//第一段，变窄
				scaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 0.5f,0.5f});
				//第二段，变矮
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 0.5f,0.5f});

				break;
			case 4:
				path.moveTo(x,y);
				path.quadTo(cx,cy, ex-900, ey+200);

				alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
				rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0, 260});
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 0.3f,0.3f});

				break;

			case 5:
				path.moveTo(x,y);
				path.quadTo(cx,cy, ex-300, ey+400);


				alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,255,130,100});
				rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{90, 200});
				//Y先放大 再缩小
				scaleFailY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.3f, 1,0.2f});
				//X 再放大y
				scaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 1.4f});
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 1.4f});
				break;
			case 6:
				path.moveTo(x,y);
				// Case 6 uses a cubic curve with two random control points instead of the shared
				// quadratic control and end points.
				path.cubicTo(x-random.nextInt(100),y+400+random.nextInt(300), random.nextInt(300)+x,y+300+random.nextInt(400), x-random.nextInt(300), y+700+random.nextInt(400));
				alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 200});
				rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0, 300});
				scaleFailX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0.2f, 1,0.2f});
				//X 再放大y
				scaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 1.4f});
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 1.4f});
				break;

		}

		// Scale-up animators are added only as a pair; if either is null, neither is added.
		if(scaleX!=null && scaleY!=null) {
			scaleX.setDuration(t);
			scaleY.setDuration(t);
			scaleX.setInterpolator(new AccelerateInterpolator ());
			scaleY.setInterpolator(new AccelerateInterpolator ());
			animators.add(scaleX);
			animators.add(scaleY);
		}


		if (alpha != null) {
			alpha.setDuration(t);
			alpha.setInterpolator(new LinearInterpolator ());
			animators.add(alpha);
		}

		if (rotate != null) {
			// The rotation period is random in t-200 to t-1, so sprites spawned together drift out
			// of phase; it restarts forever.
			rotate.setDuration(t - 200 + random.nextInt(Math.round(200)));
			rotate.setInterpolator(new LinearInterpolator ());
			rotate.setRepeatCount(ValueAnimator.INFINITE);
			rotate.setRepeatMode(ValueAnimator.RESTART);
			animators.add(rotate);
		}



		 // The REVERSE repeat makes these scale animators swing back and forth for as long as the
		 // sprite lives.
		 if (scaleFailY != null) {
			 scaleFailY.setDuration(t);
			 scaleFailY.setInterpolator(new LinearInterpolator ());
			 scaleFailY.setRepeatCount(ValueAnimator.INFINITE);
			 scaleFailY.setRepeatMode(ValueAnimator.REVERSE);
			 animators.add(scaleFailY);
		 }

		if (scaleFailX != null) {
			scaleFailX.setDuration(t);
			scaleFailX.setInterpolator(new LinearInterpolator ());
			scaleFailX.setRepeatCount(ValueAnimator.INFINITE);
			scaleFailX.setRepeatMode(ValueAnimator.REVERSE);
			animators.add(scaleFailX);
		}
		PathMeasure pathMeasure = new PathMeasure();    //pathMeasure用来计算loc路径的坐标
		pathMeasure.setPath(path, false); //false表示路径不闭合
		// The animated value is a distance along the path, from 0 to its full length; with a
		// linear interpolator the sprite moves at constant speed.
		ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
		setAnim(animator,t);

		final PathMeasure finalPathMeasure = pathMeasure;
		final AnimImage myAnimImage=animImage;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener () {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                float[] loc = new float[2];
                // getPosTan writes the point at distance v into loc; the tangent is not needed, so
                // null is passed.
                finalPathMeasure.getPosTan(v, loc, null);   //获取当前点坐标
                myAnimImage.setX(loc[0]);
                myAnimImage.setY(loc[1]);
            }
        });
		animators.add(animator);

		animImage.setAnimators(animators);
		animImages.add(animImage);
	}

	/**
	 * Maps a value on a 1080-unit scale to canvas pixels; 540 on a 1920-high canvas gives 960.
	 */
	public float getFHeightFromRelative(float relative) {
		return canvasHeight * (relative /1080.0f);
	}

	public float getFWidthFromRelative(float relative) {
		return canvasWidth * (relative / 1080.0f);
	}

	/**
	 * Plays once over t with linear timing.
	 */
	private void setAnim(ValueAnimator anim, long t) {
		anim.setDuration(t);
		anim.setInterpolator(new LinearInterpolator ());
		anim.setRepeatCount(0);
	}

	@Override
	public void onRelease() {
		// Recycling happens only when delCreateObjectRecord returns true; nulling the entries
		// afterwards lets the next qualifying constructor reload them.
		if (delCreateObjectRecord (TksDayLeaf01AnimPart.class)) {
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
		// The first touch spawns at once and records lastAddTime, so the spacing check below sees
		// a zero gap on that same call.
		if(isFirst) {
			addAnimImage(x, y, tick-startTime);
			isFirst = false;
			lastAddTime = tick;
		}
		// After the first touch, a sprite spawns only once the gap exceeds duration/180 ticks;
		// with duration 1800 that means more than 10.
		if(Math.abs(tick-lastAddTime)> duration/180){
			addAnimImage(x, y, tick-startTime);
			lastAddTime = tick;
		}
	}

	@Override
	public int hashCode() {
		// A fixed constant, so every instance of this class hashes alike.
		return 188111363;
	}

}
