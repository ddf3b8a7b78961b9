/*
 * Emits a tinted particle at the touch point on the first touch and then whenever touches are more
 * than duration/18 ms apart. Each particle shrinks, drifts out in a random direction and fades.
 * One asset bitmap is shared through static arrays: it is loaded only when addCreateObjectRecord
 * returns true and recycled only when delCreateObjectRecord returns true. Each particle can push
 * endTime later.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

public class TksDayGranuleAnimPart extends AbsTouchAnimPart {
	private static String paths[] = new String[1];
	private static Bitmap bmps[] = new Bitmap[paths.length];
	/**
	 * Fourteen colours, each six hex digits in RGB order. One is picked at random for every
	 * particle.
	 */
	private String[] colors = {"FEE253","4ef9d8","4ef990","aaf94e","eaf94e","9c84ee","f9884e","f94e65","f94ea1","f94eef","b94ef9","644ef9","4e9cf9","4ed8f9"};

	public TksDayGranuleAnimPart(Context context, long duration) {
		super(context, duration);
		// Every construction fills the single path again, giving touchanim/tks_day_granule/01.png.
		for(int i = 0; i <paths.length;i++){
			paths[i] = "touchanim/tks_day_granule/0"+(i+1)+".png";
		}

		if (addCreateObjectRecord(TksDayGranuleAnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(),paths[i]);
			}
		}
	}

	private void addAnimImage(float x, float y, long time){
		if(bmps==null)
			return;
		AnimImage aimg = new AnimImage(context);
		
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		for(int i = 0; i <bmps.length;i++){
			imgs.add(bmps[i]);
		}
		aimg.setImages(imgs);
		
		//颜色
	    int index = random.nextInt(colors.length);
		// Each pair of hex digits is parsed in base 16 and divided by 255. FEE253 gives 254/255,
		// 226/255 and 83/255, about 0.996, 0.886 and 0.325.
		aimg.setRGB(Integer.valueOf(colors[index].substring(0, 2),16)/255f, Integer.valueOf(colors[index].substring(2, 4),16)/255f, Integer.valueOf(colors[index].substring(4, 6),16)/255f);
		
		// The start delay is up to duration/30 ms. Random.nextInt needs a positive bound, so
		// duration must be at least 30.
		long showTimePoint = time + random.nextInt((int) (duration / 30));
		
		//控制显示开始以及结束时间
		long endTimePoint = showTimePoint + duration - (random.nextInt(100)-200);
		// Subtracting (0..99 - 200) adds 101 to 200 ms, so a particle lives duration plus 101 to
		// 200 ms from showTimePoint.
		if (endTime < startTime + endTimePoint) {
			endTime = startTime + endTimePoint;
		}
		long showDuration = endTimePoint - showTimePoint;
		aimg.setStartTime(showTimePoint);
		aimg.setEndTime(endTimePoint);
		aimg.setAlpha(225);
		float imgWidth = getIValueFromRelative(150);
		Math.round(imgWidth/aimg.getWhScale());
		// The particle's position is set to the touch point itself, with no centring offset.
		aimg.setX(x );
		aimg.setY(y );
		aimg.setShowWidth(imgWidth);

		List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

		ObjectAnimator aScale = ObjectAnimator.ofFloat(aimg, "showWidth",imgWidth,getIValueFromRelative(10));
		setAnim(aScale, showDuration);
		animators.add(aScale);
		
		// Drift uses an angle of rr degrees and a distance of 120 plus up to 100 relative units,
		// with random axis signs choosing the direction.
		int rr = random.nextInt(getIValueFromRelative(90));
		int ra = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(100));
		double ddx = ra * Math.cos(Math.toRadians(rr));
		double ddy = ra * Math.sin(Math.toRadians(rr));
		double dx = ddx * (random.nextInt(2) == 0 ? -1.0 : 1.0);
		double dy = ddy * (random.nextInt(2) == 0 ? -1.0 : 1.0);
		ObjectAnimator x_ = ObjectAnimator.ofFloat(aimg, "x",aimg.getX(), aimg.getX() + Math.round(dx));
		setAnim(x_, showDuration);
		animators.add(x_);
		ObjectAnimator y_ = ObjectAnimator.ofFloat(aimg, "y", aimg.getY(), aimg.getY() + Math.round(dy));
		setAnim(y_, showDuration);
		animators.add(y_);
		
		//此处透明度逐渐变淡到看不见
		ObjectAnimator alpha = ObjectAnimator.ofInt(aimg, "alpha", 220,0);
		setAnim(alpha, showDuration);
		animators.add(alpha);
		
		aimg.setAnimators(animators);

		animImages.add(aimg);
	}

	private void setAnim(ObjectAnimator anim, long duration) {
		anim.setDuration(duration);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(0);
	}

	@Override
	public void onRelease() {
		if (!delCreateObjectRecord(TksDayGranuleAnimPart.class)) {
			return;
		}
		for(Bitmap bmp : bmps){
			if(bmp!=null&&!bmp.isRecycled()){
				bmp.recycle();
			}
		}
		for(int i = 0; i <bmps.length;i++){
			bmps[i] = null;
		}
	}

	@Override
	protected void onTouch(float x, float y, long time) {
		if(isFirst){
			addAnimImage(x, y, time - startTime);
			isFirst = false;
			lastAddTime = time;
		}
		
		if (Math.abs(time - lastAddTime) > duration / 18) {
			addAnimImage(x, y, time - startTime);
			lastAddTime = time;
		}
		
	}
	
	@Override
	public int hashCode() {
		return 1492429242;
	}

}
