/*
 * Scatters falling images around the touch point. Every touch adds two images from a six-bitmap
 * set near the point and one from a two-bitmap set set further out, and the first touch adds one
 * more of each. Each image gets a fixed random tilt, fades in over 600 ms, then holds or dims
 * before fading out, and lives 1.5 × duration. Both sets are static and shared by all instances,
 * loaded or recycled only when addCreateObjectRecord or delCreateObjectRecord returns true.
 * endTime is moved later to cover the last image.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class TksDayFlowerAnimPart extends AbsTouchAnimPart {
	private static String paths1[] = {"touchanim/01_thanks/falling/1.png","touchanim/01_thanks/falling/2.png","touchanim/01_thanks/falling/3.png","touchanim/01_thanks/falling/4.png","touchanim/01_thanks/falling/5.png","touchanim/01_thanks/falling/6.png"};
	private static String paths2[] = {"touchanim/01_thanks/falling/7.png","touchanim/01_thanks/falling/8.png"};
	private static Bitmap bmps1[] = new Bitmap[paths1.length];
	private static Bitmap bmps2[] = new Bitmap[paths2.length];

	public TksDayFlowerAnimPart(Context context, long duration) {
		super(context, duration);

		if (addCreateObjectRecord(TksDayFlowerAnimPart.class)) {
			for (int i = 0; i < paths1.length; i++) {
				bmps1[i] = getImageFromAssets(paths1[i]);
			}
			for (int i = 0; i < paths2.length; i++) {
				bmps2[i] = getImageFromAssets(paths2[i]);
			}
		}
	}

	private void addAnimImage(float x, float y, long time){
		if(bmps1==null)
			return;
		AnimImage aimg = new AnimImage(context);
		
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		//组图
		int random_bmp_index = random.nextInt(bmps1.length);
		// A draw of 3 is drawn again once, so slot 3 comes up with odds 1/36 rather than 1/6.
		if(random_bmp_index == 3)
			random_bmp_index = random.nextInt(bmps1.length);
		imgs.add(bmps1[random_bmp_index]);
		aimg.setImages(imgs);
		
		long showTimePoint = time;
		
		//控制显示开始以及结束时间
		long endTimePoint = showTimePoint + duration + duration/2;
		// Every image lives 1.5 × duration from the touch (duration 2000 gives 3000 ms). endTime
		// counts from startTime and is only moved later.
		if (endTime < startTime + endTimePoint) {
			endTime = startTime + endTimePoint;
		}
		long showDuration = endTimePoint - time;
		aimg.setStartTime(showTimePoint);
		aimg.setEndTime(endTimePoint);
		
		//每张图的大小不一样
		int imgWidth;
		// Slots 0 to 2 get 100 plus 0 to 29 relative units, slot 3 gets 40 plus 0 to 19, and slots
		// 4 and 5 get a fixed 50.
		if(random_bmp_index<3)
			imgWidth = getIValueFromRelative(100)+getIValueFromRelative(random.nextInt(30));
		else if(random_bmp_index==3)
			imgWidth = getIValueFromRelative(40)+getIValueFromRelative(random.nextInt(20));
		else {
			imgWidth = getIValueFromRelative(50);
		}
		
		// The image is centred on the touch, then shifted on each axis by up to 49 relative units
		// either way.
		int imgHeight = Math.round(imgWidth/aimg.getWhScale());
		//位置
		aimg.setX(x - imgWidth / 2 + (random.nextInt(2) == 0?-getIValueFromRelative(random.nextInt(50)):getIValueFromRelative(random.nextInt(50))));
		aimg.setY(y - imgHeight / 2 + (random.nextInt(2) == 0?-getIValueFromRelative(random.nextInt(50)):getIValueFromRelative(random.nextInt(50))));
		aimg.setShowWidth(imgWidth);

		List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

		//旋转
		float rotate_angle = random.nextInt(2) == 0?random.nextInt(100):-random.nextInt(100);
		// Given one value, the animator reads its start from the rotate getter. Duration 0 makes
		// it jump straight to the end, so the image keeps a fixed tilt between -99 and 99 degrees.
		ObjectAnimator rotate_s = ObjectAnimator.ofFloat(aimg, "rotate", rotate_angle);
		setAnim(rotate_s, 0);
		animators.add(rotate_s);
		
		//透明度
		ObjectAnimator alphaFlashing;
		ObjectAnimator alpha_s;
		// On two draws in five (0 or 1) the image also gets brightness 45 at once and dims in
		// steps before fading. Otherwise it stays at 255 until the last tenth, then drops to 0.
		int isAlphaAnim = random.nextInt(5);
		if(isAlphaAnim==0||isAlphaAnim==1){
			ObjectAnimator bright_s = ObjectAnimator.ofInt(aimg, "brightness",45);
			bright_s.setDuration(0);
			animators.add(bright_s);
			alpha_s = ObjectAnimator.ofInt(aimg, "alpha", 255,255,230,230,200,150,150,130,130,130,0);
			// showDuration - 600 plus the 600 ms fade-in adds up to showDuration.
			// ValueAnimator.setDuration throws on a negative value, so 1.5 × duration must be at
			// least 600 (duration at least 400).
			setAnim(alpha_s, showDuration-600);
		}else{
			alpha_s = ObjectAnimator.ofInt(aimg, "alpha", 255,255,255,255,255,255,255,255,255,255,0);
			setAnim(alpha_s, showDuration-600);
		}
		
		alphaFlashing = ObjectAnimator.ofInt(aimg, "alpha",0,255);
		setAnim(alphaFlashing, 600);
		
		// The fade-in and the main alpha curve go to LinearPlayAnimator and are stored as one
		// animator entry.
		LinearPlayAnimator animator = new LinearPlayAnimator(alphaFlashing,alpha_s);
		animators.add(animator);
			
		aimg.setAnimators(animators);

		animImages.add(aimg);
	}
	
    
	private void addAnimImage1(float x, float y, long time){
		if(bmps2==null)
			return;
		AnimImage aimg = new AnimImage(context);
		
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		//组图
		int random_bmp_index = random.nextInt(bmps2.length);
		imgs.add(bmps2[random_bmp_index]);
		aimg.setImages(imgs);
		
		long showTimePoint = time;
		
		//控制显示开始以及结束时间
		long endTimePoint = showTimePoint + duration + duration/2;
		if (endTime < startTime + endTimePoint) {
			endTime = startTime + endTimePoint;
		}
		long showDuration = endTimePoint - time;
		aimg.setStartTime(showTimePoint);
		aimg.setEndTime(endTimePoint);
		
		//每张图的大小不一样
		int imgWidth;
		// The random extra is drawn below getIValueFromRelative(10) and added as it is, with no
		// second conversion.
		imgWidth = getIValueFromRelative(40) + random.nextInt(getIValueFromRelative(10));
		
		// Each axis offset is 75 plus 0 to 19 relative units with a random sign, so these images
		// sit diagonally away from the touch point, never on it.
		int imgHeight = Math.round(imgWidth/aimg.getWhScale());
		//位置
		aimg.setX(x - imgWidth / 2 + (random.nextInt(2) == 0?-(getIValueFromRelative(75)+getIValueFromRelative(random.nextInt(20))):(getIValueFromRelative(75)+getIValueFromRelative(random.nextInt(20)))));
		aimg.setY(y - imgHeight / 2 + (random.nextInt(2) == 0?-(getIValueFromRelative(75)+getIValueFromRelative(random.nextInt(20))):(getIValueFromRelative(75)+getIValueFromRelative(random.nextInt(20)))));
		aimg.setShowWidth(imgWidth);
		
		List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
		
		//旋转
		float rotate_angle = random.nextInt(2) == 0?random.nextInt(100):-random.nextInt(100);
		ObjectAnimator rotate_s = ObjectAnimator.ofFloat(aimg, "rotate", rotate_angle);
		setAnim(rotate_s, 0);
		animators.add(rotate_s);
		
		//透明度
		ObjectAnimator alphaFlashing;
		ObjectAnimator alpha_s;
		alpha_s = ObjectAnimator.ofInt(aimg, "alpha", 255,255,255,255,255,255,255,255,255,255,0);
		setAnim(alpha_s, showDuration-600);
		
		alphaFlashing = ObjectAnimator.ofInt(aimg, "alpha",0,255);
		setAnim(alphaFlashing, 600);
		
		LinearPlayAnimator animator = new LinearPlayAnimator(alphaFlashing,alpha_s);
		animators.add(animator);
		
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
		if (!delCreateObjectRecord(TksDayFlowerAnimPart.class))
			return;
		for(Bitmap bmp : bmps1){
			if(bmp!=null&&!bmp.isRecycled()){
				bmp.recycle();
			}
		}
		for(int i = 0; i <bmps1.length;i++){
			bmps1[i] = null;
		}
		
		for(Bitmap bmp : bmps2){
			if(bmp!=null&&!bmp.isRecycled()){
				bmp.recycle();
			}
		}
		for(int i = 0; i <bmps2.length;i++){
			bmps2[i] = null;
		}
	}

	@Override
	protected void onTouch(float x, float y, long time) {
		if(isFirst){
			addAnimImage(x, y, time - startTime);
			addAnimImage1(x, y, time - startTime);
			isFirst = false;
			lastAddTime = time;
		}
		
		// An absolute value is never negative, so this branch runs on every call, the first one
		// included.
		if (Math.abs(time - lastAddTime) >= 0) {
			for(int i=0;i<2;i++){
				addAnimImage(x, y, time - startTime);
			}
			addAnimImage1(x, y, time - startTime);
			lastAddTime = time;
		}
		
	}
	
	@Override
	public int hashCode() {
		return -854306177;
	}

}
