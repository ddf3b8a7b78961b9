/*
 * Adds a small image at the touch point on the first touch and then whenever touches are more than
 * duration/10 ms apart, taking the six asset bitmaps in turn. Each image shrinks, drifts out in a
 * random direction and fades. The bitmaps live in static arrays shared by all instances: they are
 * loaded only when addCreateObjectRecord returns true and recycled only when delCreateObjectRecord
 * returns true. Each new image may push endTime later.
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

public class TextMOMAnimPart extends AbsTouchAnimPart {
	private static String paths[] = {"touchanim/textmom/01.png","touchanim/textmom/02.png","touchanim/textmom/03.png","touchanim/textmom/04.png","touchanim/textmom/05.png","touchanim/textmom/06.png"};
	private static Bitmap bmps[] = new Bitmap[paths.length];
	
	/**
	 * Next bitmap slot, 0 to 5. addAnimImage reads it and advances it, wrapping 5 back to 0, so
	 * images come out 01, 02 … 06, 01 ….
	 */
	private int flag = 0;

	public TextMOMAnimPart(Context context, long duration) {
		super(context, duration);

		if (addCreateObjectRecord(TextMOMAnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(),paths[i]);
			}
		}
	}

	private void addAnimImage(float x, float y, long time){
		if(bmps==null)
			return;
		AnimImage aimg = new AnimImage(context);
		int index = 0;
		if(flag==0){
			index = 0;
			flag = 1;
		}else if(flag==1){
			index = 1;
			flag = 2;
		}else if(flag==2){
			index = 2;
			flag = 3;
		}else if(flag==3){
			index = 3;
			flag = 4;
		}else if(flag==4){
			index = 4;
			flag = 5;
		}else if(flag==5){
			index = 5;
			flag = 0;
		}

		List<Bitmap> imgs = new ArrayList<Bitmap>();
		imgs.add(bmps[index]);
		aimg.setImages(imgs);
		
		// Delays the start by up to duration/16 ms. The cast binds before the division, and
		// Random.nextInt throws unless its bound is positive, so duration must be at least 16.
		// With duration 1600 the delay is 0 to 99.
		long showTimePoint = time + random.nextInt((int) duration / 16);
		
		//控制显示开始以及结束时间
		long endTimePoint = showTimePoint + duration + random.nextInt((int) duration) + duration/2;
		// A lifetime runs from 1.5 to just under 2.5 × duration (duration 1000 gives 1500 to 2499
		// ms). These times count from startTime, so endTime is compared with startTime plus them
		// and only ever moved later.
		if (endTime < startTime + endTimePoint) {
			endTime = startTime + endTimePoint;
		}
		long showDuration = endTimePoint - showTimePoint;
		aimg.setStartTime(showTimePoint);
		aimg.setEndTime(endTimePoint);
		aimg.setAlpha(255);
		int imgWidth;
		// Widths in relative units are 81 for 01, 85 for 02, 51 for 03 and 95 for 04 to 06. Height
		// comes from the bitmap's width-to-height ratio, so the image is centred on the touch.
		if(index == 0){
			imgWidth = getIValueFromRelative(81);
		}else if(index == 1){
			imgWidth = getIValueFromRelative(85);
		}else if (index == 2) {
			imgWidth = getIValueFromRelative(51);
		}else {
			imgWidth = getIValueFromRelative(95);
		}
		
		int imgHeight = Math.round(imgWidth/aimg.getWhScale());
		aimg.setX(x - imgWidth / 2);
		aimg.setY(y - imgHeight / 2);
		aimg.setShowWidth(imgWidth);

		List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

		ObjectAnimator aScale = ObjectAnimator.ofFloat(aimg, "showWidth",imgWidth,getIValueFromRelative(10));
		setAnim(aScale, showDuration);
		animators.add(aScale);
		
		// Drift uses an angle of rr degrees and a distance of 120 plus up to 100 relative units.
		// Random signs on each axis then pick the direction.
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
		
		// Four evenly spaced keyframes keep the image opaque for two thirds of showDuration and
		// fade it over the last third.
		ObjectAnimator alpha = ObjectAnimator.ofInt(aimg, "alpha", 255,255,255,0);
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
		if (!delCreateObjectRecord(TextMOMAnimPart.class)){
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
		
		// The first call has just set lastAddTime, so this check fails on it. Later calls add an
		// image only after more than duration/10 ms.
		if (Math.abs(time - lastAddTime) > duration / 10) {
			addAnimImage(x, y, time - startTime);
			lastAddTime = time;
		}
		
	}
	
	@Override
	public int hashCode() {
		return 1677195487;
	}

}
