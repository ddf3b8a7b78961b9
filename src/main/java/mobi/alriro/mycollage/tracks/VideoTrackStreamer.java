/*
 * Draws a video clip on the timeline as a clipped rectangle filled with thumbnails, or with black
 * when no media part is attached, and paints a colour mask on top. update() sizes the track from
 * the media's frame time and the pixels-per-second scale, and places it at the origin. The
 * overridden move methods and setTopMobile call updateDrawRect. That method copies location into
 * drawPartRect, rebuilds the clip path and pushes the source times and speed to the
 * ThumbnailWidget. draw() uses only drawPartRect and the clip path, so it shows the last rectangle
 * that updateDrawRect built. animDrawPartTop eases the track vertically over 300 ms through
 * AnimRepeater.
 */
package mobi.alriro.mycollage.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.mycollage.tracks.widgets.ThumbnailWidget;

import decors.PlaySpeedDecor;

public class VideoTrackStreamer extends TrackStreamer {
	protected Context context;
	protected Paint paint;
	private Paint nonePaint;
	private Paint timePaint;
	private Paint maskPaint;

	private float drawTrackWidth;
	protected RectF drawPartRect;
	protected Path roundMaskPath;

	private int videoShowTimeVideoWidth = 18;
	private float textTopPadding = 2;
	private float textRightPadding = 6;



	private SimpleDateFormat formatter0;
	private SimpleDateFormat formatter1;
	private SimpleDateFormat formatter2;
	private SimpleDateFormat formatter3;

	protected boolean isSelectAlphaPlaying;

	protected float buttonWidth;
	protected float buttonHeight;
	protected float lastAnimDrawTop;

	protected float leftBorder;
	protected float rightBorder;

	protected boolean isHideThumb;

	protected ThumbnailWidget thumbnail;
	protected TouchThumbType touchThumbType = TouchThumbType.NONE;

	private MediaPart2 texturePart;

	protected long startSourceTime;
	protected long endSourceTime;

	private int round = 2;
	protected int smallPadding = 12;

	private boolean isWaitMobile = false;

	private int mobileTrackWidth = 60;
	protected float thumbLineHeight;

	protected boolean isAnimPlaying;
	protected float speed = 1;

	public VideoTrackStreamer(){
		context = MaterialTracks.context;
		smallPadding =DensityUtil.dpToPx(context,  smallPadding);
		// Corners are square by default; setRound changes the radius used by the next
		// updateDrawRect.
		round = 0;
		thumbLineHeight = DensityUtil.dpToPx(context,10f);
		textTopPadding =DensityUtil.dpToPx(context,   textTopPadding);
		textRightPadding =DensityUtil.dpToPx(context,   textRightPadding);
		// update() recomputes these from trackHeight, so set the height with setTrackHeight before
		// calling update.
		buttonWidth = buttonHeight = trackHeight;
		buttonWidth *= 0.38983f;

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#6E6E6E"));

		nonePaint = new Paint();
		nonePaint.setColor(Color.BLACK);
		nonePaint.setStyle(Paint.Style.FILL);

		timePaint = new Paint();
		timePaint.setColor(Color.parseColor("#ffffff"));
		timePaint.setAlpha(76);//30%
		timePaint.setTypeface(MaterialTracks.NumberFont);
		timePaint.setTextSize(DensityUtil.dpToPx(context,10f));

		maskPaint = new Paint();
		maskPaint.setStyle(Paint.Style.FILL);

		isMoveVertical = false;

		drawPartRect = new RectF();

		roundMaskPath = new Path();

		mobileTrackWidth = DensityUtil.dpToPx(context,mobileTrackWidth);
		videoShowTimeVideoWidth = DensityUtil.dpToPx(context,  videoShowTimeVideoWidth);
		formatter0 =new SimpleDateFormat("s.S", Locale.US);
		formatter0.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

		formatter1 =new SimpleDateFormat("ss.S", Locale.US);
		formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

		formatter2 =new SimpleDateFormat("mm:ss.S", Locale.US);
		formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

		formatter3 =new SimpleDateFormat("H:mm:ss.S", Locale.US);
		formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	}

	private void drawTextTime(Canvas canvas) {
		Rect bounds = new Rect();

		String timeText;//hh:mm:ss.S
		if(totalTime < 10 * 1000) {
			timeText = formatter0.format(totalTime);
		}else if(totalTime < 60 * 1000) {
			timeText = formatter1.format(totalTime);
		}else if(totalTime < 60 * 60 * 1000) {//60:00
			timeText = formatter2.format(totalTime);
		}else {
			timeText = formatter3.format(totalTime);
		}

		timePaint.getTextBounds(timeText, 0, timeText.length(), bounds);
		float textWidth = timePaint.measureText(timeText);

		double timeX;
		double timeY;
		timeY = drawPartRect.top - bounds.top - bounds.height() - textTopPadding;

		timeX  = drawPartRect.left + trackWidth  - textWidth - textRightPadding;

		if(timeX + textWidth > visibleEnd) {
			timeX = visibleEnd - textWidth - textRightPadding;
		}

		if(drawPartRect.left <timeX){
			canvas.drawText(timeText, (float) timeX, (float) timeY, timePaint);
		}

	}

	/**
	 * The radius drops to 0 when the rectangle is narrower or shorter than it. An empty rectangle
	 * leaves the path empty, so draw() clips everything away and paints nothing.
	 */
	private void updateDrawRect() {
		this.drawPartRect.set(location.left,location.top,location.right,location.bottom);

		drawTrackWidth = drawPartRect.width();
		Path path = new Path();
		path.reset();
		float r = round;
		boolean canPath = drawPartRect.width() >0 && drawPartRect.height() >0 ;
		if(canPath) {
			if(drawPartRect.width()< r || drawPartRect.height() < r) {
				r = 0;
			}
			path.addRoundRect(drawPartRect,r,r,Path.Direction.CW);
		}
		roundMaskPath = path;
		updateThumbnail();
	}

	private void updateThumbnail(){
		if(thumbnail != null){
			thumbnail.setStartSourceTime(startSourceTime);
			thumbnail.setEndSourceTime(endSourceTime);
			thumbnail.setSpeed(speed);
			thumbnail.update(drawPartRect);
		}
	}


	/**
	 * 动态设置可视区域
	 * 即显示区域
	 * @param left
	 * @param top
	 */
	public void animDrawPartTop(final float left,final float top) {
		// Ignores repeat requests for the same target, so an animation starts only when the target
		// top changes.
		if(lastAnimDrawTop == top) {
			return;
		}
		lastAnimDrawTop = top;
		// Without a repeater the rect just takes location's top and bottom, with no animation and
		// no rebuild of the path.
		if(animRepeater == null) {
			this.drawPartRect.top = location.top;
			this.drawPartRect.bottom = location.bottom;
		}else {
			isAnimPlaying =  true;
			final float startTop = drawPartRect.top;
			final float distance = Math.abs(top-startTop);
			final long duration = 300;
			Runnable runnable = new Runnable() {
				// Set on the first frame, so any delay before the repeater first runs does not
				// count toward the 300 ms.
				long startTime = -1;
				@Override
				public void run() {
					if(startTime == -1)startTime = System.currentTimeMillis();
					long animationTime = Math.min(duration, System.currentTimeMillis() - startTime);
					// Eased offset from startTop; for a move from 0 to 100, 150 ms in gives 87.5.
					float nowT = (float)easeOut(animationTime, 0.0,distance,duration);

					float newTop;
					if(startTop<top) {
						newTop = startTop+nowT;
					}else {
						newTop = startTop-nowT;
					}
					// Passes left and newTop as deltas; postLocationData adds them to location and
					// then rebuilds the draw rect.
					postLocationData(left,newTop,left,newTop);
					// Re-posts itself each frame until 300 ms have passed. The last frame clears
					// isAnimPlaying, rebuilds the rect and asks for a repaint.
					if(animationTime < duration) {
						animRepeater.runInMainAndRepaint(this);
					}else {
						isAnimPlaying = false;
						updateDrawRect();
						animRepeater.invalidate();
					}
				}
			};
			animRepeater.runInMainAndRepaint(runnable);
		}

	}


	@Override
	public void draw(Canvas canvas) {
		int saveCount = canvas.save();
		// Limits drawing to the path, and restoreToCount later removes the clip so the rest of the
		// canvas is unaffected.
		canvas.clipPath(roundMaskPath);
		if(texturePart == null) {
			canvas.drawRect(drawPartRect, nonePaint);
		}else if(thumbnail != null){
			thumbnail.draw(canvas);
		}
		// Paints the mask over the thumbnails in the colour given to setMaskColor.
		canvas.drawRect(drawPartRect, maskPaint);
		canvas.restoreToCount(saveCount);

	}



	public RectF getDrawPartRect() {
		return drawPartRect;
	}

	public int getRound() {
		return round;
	}

	@Override
	protected long pix2time(double pix) {
		return (long)(pix / pxTimeScale * 1000);
	}

	/**
	 * Each move override rebuilds drawPartRect and the clip path so draw() shows the change;
	 * postBottomMobile is not overridden and only moves location.
	 */
	@Override
	public synchronized void postLeftMobile(float dL) {
		super.postLeftMobile(dL);
		updateDrawRect();
	}
	@Override
	public synchronized void postLocationData(float dL, float dT, float dR, float dB) {
		super.postLocationData(dL, dT, dR, dB);
		updateDrawRect();
	}
	@Override
	public synchronized void postRightMobile(float dR) {
		super.postRightMobile(dR);
		updateDrawRect();
	}

	@Override
	public synchronized void postTopMobile(float dT) {
		super.postTopMobile(dT);
		updateDrawRect();
	}
	@Override
	public void setAlpha(int a) {
		paint.setAlpha(a);
		// While the selection alpha animation plays, the time text keeps its own alpha.
		if(!isSelectAlphaPlaying) {
			timePaint.setAlpha(a);
		}
		if(thumbnail != null){
			thumbnail.setAlpha(a);
		}
	}

	public void setAnimPlaying(boolean animPlaying) {
		isAnimPlaying = animPlaying;
	}

	public void setMaskColor(int color) {
		maskPaint.setColor(color);
	}

	@Override
	public void setPart(Material part) {
		super.setPart(part);
		// A part without a media part keeps the previous texturePart, and the thumbnail widget is
		// created and registered only once.
		if(part.getMediaPart() != null){
			texturePart = part.getMediaPart();
		}
		if(thumbnail == null){
			thumbnail = new ThumbnailWidget(this);
			addTrackWidget(thumbnail);
		}
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setTimeAlpha(int timeAlpha) {
		timePaint.setAlpha(timeAlpha);
	}

	@Override
	public void setTopMobile(float top) {
		// Keeps the height at trackHeight and rebuilds the draw rect only when the top actually
		// changes.
		if(location.top == top) {
			return;
		}
		location.top = top;
		location.bottom = top+trackHeight;
		updateDrawRect();
	}

	public void setTrackHeight(float trackHeight) {
		this.trackHeight = trackHeight;
	}

	@Override
	protected double time2pix(double time) {
		return time / 1000 * pxTimeScale;
	}

	@Override
	public void update() {
		// With media present, the source window spans the whole media, so totalTime equals its
		// frame time and the border offsets below come to zero.
		if(texturePart != null && texturePart.getMediaObject() != null) {
			startSourceTime = 0;
			endSourceTime = texturePart.getMediaObject().getFrameTime();
			totalTime = endSourceTime;
		}
		touchThumbType = TouchThumbType.NONE;
		buttonWidth = buttonHeight = trackHeight;
		buttonWidth *= 0.38983f;

		if(part instanceof PlaySpeedDecor) {
			speed = ((PlaySpeedDecor) part).getSpeed();
		}
		if(texturePart != null) {
			// The clip's start moved earlier by the trimmed source start scaled by speed; a start
			// of 2000 ms at 50 px per second gives 100 px.
			float startTime =(texturePart.getStartTime() - startSourceTime / speed);
			leftBorder = (float)time2pix((long)Math.round(startTime));

			// Without a media object, rightBorder, the width and location all keep their previous
			// values.
			if(texturePart.getMediaObject() == null) return ;
			long endDur = texturePart.getMediaObject().getFrameTime() -  endSourceTime;
			float endTime = (texturePart.getEndTime() + endDur / speed);
			rightBorder = (float)time2pix((long)Math.round(endTime));
		}else {
			leftBorder = 0;
			rightBorder = Long.MAX_VALUE;
		}

		if(!isWaitMobile) {
			// For example, 4000 ms at 50 px per second gives a width of 200 px.
			trackWidth = totalTime/1000f * pxTimeScale;
		}else {
			trackWidth = mobileTrackWidth;
		}
		// Resets location to the origin with the new width, so any horizontal offset has to be
		// reapplied afterwards. The thumbnail then receives drawPartRect as it was last built, not
		// this new location.
		location.set(0, 0, (float)trackWidth, trackHeight);
		if(thumbnail != null){
			thumbnail.update(drawPartRect);
		}
	}

	@Override
	public void setBottomMobile(float bottom) {

	}

	enum TouchThumbType{
		NONE, LEFT, RIGHT
	}
}
