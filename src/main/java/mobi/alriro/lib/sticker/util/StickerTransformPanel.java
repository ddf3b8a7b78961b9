/*
 * Draws a padded frame with corner buttons around one sticker renderable and turns touches into
 * translate, scale and rotate matrices set on it. onTouchEvent sends a gesture that starts on the
 * scale button to handleTouchEvent, which scales by the finger's distance from the sticker centre
 * and rotates by its angle around that centre. Other gestures feed the multi-touch scale and
 * rotate detectors and the move detector, whose listeners accumulate scale, degrees and focus
 * offset in fields. While a gesture runs, the panel sets "touch" matrices on the sprite. On
 * ACTION_UP it stores the sprite's current matrices as its "origin" ones and resets the touch
 * matrices. Button hit tests read bounds written by draw, so draw must have run first.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import util.DensityUtil;

import gesture.MoveDetector;
import gesture.RotateDetector;

import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.R;

public class StickerTransformPanel  extends BaseSprite {
	
	/**
	 * SingleFingleTrans marks a gesture that began on the scale button; it stays set until
	 * handleTouchEvent sees ACTION_UP.
	 */
	private static enum TransformState2 {
		Normal, SpriteChange, SingleFingleTrans
	}
	
	private TransformState2 mState = TransformState2.Normal;
	
	/**
	 * Padded corners in view coordinates, recomputed on every draw: [0,1] scale button, [2,3]
	 * delete button, [4,5] unused by buttons, [6,7] copy button.
	 */
	protected float[] mConnerPtArray;
	private Context mContext;
	private Drawable mScaleButton;
	private Drawable mDelButton;
	private Drawable mCopyButton;
	
	private ScaleGestureDetector mScaleDetector;
	private RotateDetector mRotateDetector;
	private MoveDetector mMoveDetector;
	private StickerRenderable mSprite;
	private PointF mCenter;
	/**
	 * Down point of a scale-button gesture; together with mCenter it gives the reference radius
	 * and angle.
	 */
	private PointF mPtDown =  new PointF();
	
	private StickerCallback mCallback;
	
	
	
	/**
	 * Running rotation, translation and scale of a multi-touch gesture, fed by the listeners and
	 * reset on ACTION_UP.
	 */
	private  float mRotationDegrees = 0.f;
	private  float mFocusX = 0.f;
	private  float mFocusY = 0.f;
	private  float mScaleFactor = 1.f;
	
	private boolean isPicture=false;
	/**
	 * Padding in sprite-local units that pushes the frame and the button centres outward from the
	 * sticker edges.
	 */
	private float magin=5;
	
	private int borderColor=Color.rgb(74, 144, 226);
	
	private boolean mirror=false;
	
	private boolean isHiddenAll=false;

	/**
	 * 缩放手势监听，更新缩放倍数
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor *= detector.getScaleFactor();
			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
			return true;
		}
	}
	
	/**
	 * 设定外部接口，实时更新属性的变化
	 */
	private class RotateListener extends RotateDetector.RotateGestureListener {
	    @Override
	    public boolean onRotate(RotateDetector detector) {
	    	// The detector's delta is subtracted from the running angle, which onTouchEvent then
	    	// applies with postRotate.
	    	mRotationDegrees -= detector.getRotationDegreesDelta();
	    	return true;
	    }
	}
	
	/**
	 * 设定外部接口，实时更新属性的变化
	 */
	private class MoveListener extends MoveDetector.MoveGestureListener {
		@Override
		public boolean onMove(MoveDetector detector) {
			PointF d = detector.getFocusDelta();

			// Focus deltas add up into the translation offset applied in onTouchEvent.
			mFocusX += d.x;
			mFocusY += d.y;
			return true;
		}
	}
	
	private float distance(PointF pt1, PointF pt2) {
		return (float) Math.sqrt((pt2.x - pt1.x) * (pt2.x - pt1.x)
				+ (pt2.y - pt1.y) * (pt2.y - pt1.y));
	}
	
	/**
	 * Maps the padded local rectangle (top-left, top-right, bottom-right, bottom-left) through the
	 * sprite matrix and joins the four corners; nothing is drawn for free-puzzle bitmaps.
	 */
	private void drawBorder(Canvas canvas) {
		Paint p = new Paint();
		p.setStrokeWidth(DensityUtil.dip2px(getmContext(), 2));
		p.setColor(borderColor);
		float m=magin;
		float width = mSprite.width;
		float height = mSprite.height;
		float[] pts = { 0-m, 0-m, width+m, 0-m, width+m,
				height+m, 0-m, height+m};
		mSprite.getSpriteMatrix().mapPoints(pts);
		if(!mSprite.getSticker().getIsFreePuzzleBitmap()) {
			canvas.drawLine(pts[0], pts[1], pts[2], pts[3], p);
			canvas.drawLine(pts[2], pts[3], pts[4], pts[5], p);
			canvas.drawLine(pts[0], pts[1], pts[6], pts[7], p);
			canvas.drawLine(pts[6], pts[7], pts[4], pts[5], p);
		}
	}
	
	/**
	 * Returns the centre of the sprite's local rectangle mapped to view coordinates, or null with
	 * no sprite.
	 */
	private PointF computeCenter() {
		if (mSprite == null)
			return null;
		RectF rf = new RectF(0,0, mSprite.width,mSprite.height);
		Matrix m = mSprite.getSpriteMatrix();
		float[] center = new float[]{rf.centerX(),rf.centerY()};
		m.mapPoints(center);
		return new PointF(center[0], center[1]);
	}
	
	/**
	 * 对角线点的坐标
	 */
	private float[] computeDiagonal(){
		float width = mSprite.width;
		float height = mSprite.height;
    	// Two opposite padded corners; their mapped distance is the on-screen diagonal used as the
    	// minimum-size limit.
    	float[] p = new float[]{width+magin,height+magin,0-magin,0-magin};
		mSprite.getSpriteMatrix().mapPoints(p);
		return p;
	}
	
	public StickerTransformPanel(Context context){
		iniTransformPanel(context);
	}
	
	
	/**
	 * 更新角点坐标
	 */
	private void updateCornerPoints(){
		float width = mSprite.width;
		float height = mSprite.height;
		//四角的圆心要向外扩展magin距离
		float[] p = new float[]{width+magin,height+magin,0-magin,0-magin,0-magin,height+magin,width+magin,0-magin};
		mSprite.getSpriteMatrix().mapPoints(p);
		mConnerPtArray = p;
	}
	
	/**
	 * 绘制变换面板
	 */
	public void draw(Canvas canvas){
		if (mSprite == null || !isVisible)
			return;
		 // Recomputed each frame so the buttons follow the sprite's current matrix.
		 updateCornerPoints();
		 //划线条
		 drawBorder(canvas);
		 // Both half-sizes are 15dp, so each button fills a 30dp square centred on its corner.
		 float r = DensityUtil.dip2px(mContext, 15);
		 float loose = DensityUtil.dip2px(mContext, 15);
		 if(!isHiddenAll) {
			 //缩放旋转按钮
			 mScaleButton.setBounds((int)(mConnerPtArray[0]-r),(int)(mConnerPtArray[1]-loose),(int)(mConnerPtArray[0]+r),(int)(mConnerPtArray[1]+loose));
			 mScaleButton.draw(canvas);
			 //关闭按钮
			 mDelButton.setBounds((int)(mConnerPtArray[2]-r),(int)(mConnerPtArray[3]-loose),(int)(mConnerPtArray[2]+r),(int)(mConnerPtArray[3]+loose));
			 mDelButton.draw(canvas);
			 //镜像复制按钮
			 if(isPicture){
				 mCopyButton.setBounds((int)(mConnerPtArray[6]-r),(int)(mConnerPtArray[7]-loose),(int)(mConnerPtArray[6]+r),(int)(mConnerPtArray[7]+loose));
				 mCopyButton.draw(canvas);
			 }
		 }
	}

	public StickerRenderable getSprite() {
		return mSprite;
	}
	
	public Context getmContext() {
		return mContext;
	}
	
	/**
	 * 完全使用自定处理触摸事件
	 */
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			mPtDown.set(event.getX(), event.getY());
			// The centre is taken once at down and stays fixed for the rest of the gesture.
			mCenter = computeCenter();
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Matrix m = new Matrix();
			float preDistance = distance(mCenter, mPtDown);
			PointF pt = new PointF(event.getX(),event.getY());
			float curDistance = distance(mCenter, pt);
			// Ratio of the current radius to the down radius; with the centre at (0,0), down at
			// (100,0) and the finger at (150,0), the factor is 1.5.
			mScaleFactor = curDistance / preDistance;

			//禁止bitmap变的太小
			if(mSprite != null ) {

				// If the on-screen diagonal is shorter than 60dp and the factor would not enlarge,
				// the event is ignored, so the sticker can grow again but not shrink further;
				// squared lengths avoid a square root.
				int b = DensityUtil.dip2px(mContext, 60);
				float[] p = computeDiagonal();
				float dx = p[0] - p[2];
				float dy = p[1] - p[3];
				if ((dx * dx + dy * dy) < b * b && mScaleFactor <= 1) {
					return;
				}

			}

			m.setScale(mScaleFactor, mScaleFactor);
			mSprite.setTouchScaleMatrix(m);
			
			Vector2D center = new Vector2D(mCenter.x,mCenter.y);
			Vector2D viewTouchPoint = new Vector2D(mPtDown.x,mPtDown.y);
			viewTouchPoint.subtract(center);
			Vector2D curPoint = new Vector2D(event.getX(),event.getY());
			curPoint.subtract(center);
			// Radians from the down vector to the current one; down at (100,0) and current at
			// (0,100) give π/2, so 90 degrees.
			double curRadian  = curPoint.angleTo(viewTouchPoint);
			float angle = (float) Math.toDegrees(curRadian);
        	Log.v("Angle", "radius    "+curRadian);
        	Log.v("Angle", "angle    "+angle);
			
			Matrix m1 = new Matrix();
			m1.setRotate(angle);
			mSprite.setTouchRotateMatrix(m1);
			
		}else  if (event.getAction() == MotionEvent.ACTION_UP) {
			 // Stores the combined scale and rotation as the new origin, so the next gesture
			 // builds on them.
			 mSprite.setOriginScaleMatrix(mSprite.getScaleMatrix());
			 mSprite.setTouchScaleMatrix(new Matrix());
			 mSprite.setOriginRotateMatrix(mSprite.getRotateMatrix());
			 mSprite.setTouchRotateMatrix(new Matrix());
			 mScaleFactor = 1;
			 mState=TransformState2.Normal;
		}
	}
	
	/**
	 * Loads the border colour and button drawables and creates the three gesture detectors; the
	 * constructor calls it.
	 */
	public void iniTransformPanel(Context context){
		setmContext(context);
		borderColor=context.getResources().getColor(R.color.border_color);
		mScaleButton = context.getResources().getDrawable(R.drawable.sticker_zoom);
		mDelButton = context.getResources().getDrawable(R.drawable.sticker_del);
		mCopyButton = context.getResources().getDrawable(R.drawable.sticker_copy);
		// Setup Scale Listener
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	    mRotateDetector = new RotateDetector(context, new RotateListener());
	    mMoveDetector = new MoveDetector(context, new MoveListener());
	}

	/**
	 * Hit tests use the bounds set by the most recent draw; the copy button counts only while
	 * isPicture is true.
	 */
	public boolean isCopyButtonClicked(int x, int y){
		if (isPicture) {
			return mCopyButton.getBounds().contains(x, y);
		}else{
			return false;
		}
	}
	public boolean isEditButtonClicked(int x, int y){
		return mDelButton.getBounds().contains(x, y);
	}
	
	public boolean isTransformButtonClicked(int x, int y){
		return mScaleButton.getBounds().contains(x, y);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (mSprite == null)
			return false;
		// A down on the scale button switches to single-finger mode before the normal path runs.
		if(event.getAction() == MotionEvent.ACTION_DOWN&&isTransformButtonClicked((int)event.getX(), (int)event.getY())){
			 mState=TransformState2.SingleFingleTrans;
			 handleTouchEvent(event);
		}
		// In that mode every event, including the up, goes to handleTouchEvent, which returns the
		// state to Normal on up.
		if( mState==TransformState2.SingleFingleTrans ){
			 handleTouchEvent(event);
			 return true;
		}
		
		// Scale and rotate detectors see events only while two or more pointers are down; the move
		// detector always does.
		if(event.getPointerCount()>=2){
			mScaleDetector.onTouchEvent(event);
			mRotateDetector.onTouchEvent(event);
		}
		mMoveDetector.onTouchEvent(event);

		Matrix m = new Matrix();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// On down, the focus offset (0,0 after the last up) is mapped through the current
			// translate matrix, so translation continues from the sprite's existing offset.
			float[] c = { mFocusX, mFocusY };
			mSprite.getTranslateMatrix().mapPoints(c);
			mFocusX = c[0];
			mFocusY = c[1];
		}
		
		m.postTranslate(mFocusX, mFocusY);
		mSprite.setTouchTranslateMatrix(m);

		Matrix m2 = new Matrix();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// mapRadius turns the factor (1 after the last up) into the current scale; a uniform
			// scale of 2 gives 2.
			mScaleFactor = mSprite.getScaleMatrix().mapRadius(mScaleFactor);
		}

		m2.postScale(mScaleFactor, mScaleFactor);
		mSprite.setTouchScaleMatrix(m2);

		Matrix m3 = new Matrix();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Reads the current rotation: a matrix rotated by 30° gives atan2(-sin, cos) = -30, so
			// mRotationDegrees becomes 30 and rotation continues from there.
			float[] values = new float[9];
			(mSprite.getRotateMatrix()).getValues(values);
			double x = Math.atan2(values[Matrix.MSKEW_X],
					values[Matrix.MSCALE_X]);
			float rotateAngle = (float) (x * (180 / Math.PI));

			mRotationDegrees -= rotateAngle;

		}

		m3.postRotate(mRotationDegrees);

		mSprite.setTouchRotateMatrix(m3);

		// Stores all three current matrices as origins and clears the touch matrices and the
		// accumulators for the next gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			mSprite.setOriginTranslateMatrix(mSprite.getTranslateMatrix());
			mSprite.setTouchTranslateMatrix(new Matrix());
			 mSprite.setOriginScaleMatrix(mSprite.getScaleMatrix());
			 mSprite.setTouchScaleMatrix(new Matrix()); 
			 mSprite.setOriginRotateMatrix(mSprite.getRotateMatrix());
			 mSprite.setTouchRotateMatrix(new Matrix());

			mScaleFactor = 1;
			mRotationDegrees = 0;
			mFocusX = 0;
			mFocusY = 0;
		}

		return true;
	}
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setHiddenAll(boolean hiddenAll) {
		isHiddenAll = hiddenAll;
	}
	
	public boolean isHiddenAll() {
		return isHiddenAll;
	}

	/**
	 * True swaps the copy drawable for the mirror icon and shows it; false hides the button but
	 * does not restore the copy icon.
	 */
	public void setMirror(boolean mirror) {
		this.mirror = mirror;
		if(mirror){
			isPicture=true;
			mCopyButton = getmContext().getResources().getDrawable(R.drawable.sticker_mirror);
		}else{
			isPicture=false;
		}
	}
	public boolean isMirror() {
		return mirror;
	}
	
	public void setPicture(boolean isPicture) {
		this.isPicture=isPicture;
	}
	
	public boolean isPicture() {
		return isPicture;
	}
	
	/**
	 * Only a different renderable replaces the sprite and sets the state to SpriteChange.
	 */
	public void setStickerRenderable(StickerRenderable stickerRenderable){
		if(mSprite!=stickerRenderable){
			mSprite = stickerRenderable;
			mState=TransformState2.SpriteChange;
		}
	}
	
	public void setmCallback(StickerCallback mCallback) {
		this.mCallback = mCallback;
	}
	
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	public void setmFocusX(float mFocusX) {
		this.mFocusX = mFocusX;
	}
	
	public void setmFocusY(float mFocusY) {
		this.mFocusY = mFocusY;
	}
	
	public void setmRotationDegrees(float mRotationDegrees) {
		this.mRotationDegrees = mRotationDegrees;
	}
	
	public void setmScaleFactor(float mScaleFactor) {
		this.mScaleFactor = mScaleFactor;
	}
}
