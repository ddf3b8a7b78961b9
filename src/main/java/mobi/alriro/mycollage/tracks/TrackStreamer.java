/*
 * Places one timeline track, backed by a Material, as a pixel rectangle and converts between
 * milliseconds and pixels using a pixels-per-second scale. update() turns the material's start and
 * end times into the rectangle's left and right edges, so setPxTimeScale and setPart must be
 * called before it. The post methods then shift that rectangle by deltas while holding the
 * object's lock. setVisibleRange tests the rectangle against a scrolled window. Subclasses supply
 * drawing, alpha and vertical placement, and use the AnimRepeater callbacks to repaint and
 * reschedule animation frames.
 */
package mobi.alriro.mycollage.tracks;

import android.graphics.Canvas;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.Material;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.tracks.widgets.StreamerWidget;

public abstract class TrackStreamer {
	protected boolean isMoveVertical = true;
	/**
	 * Given in dp; the constructor replaces it with the pixel size for the current screen density.
	 */
	protected int minTrackWidth = 15;
	protected Material part;

	protected int level = 1;

	protected long totalTime;
	protected float pxTimeScale;
	protected double trackWidth;
	protected float trackHeight;

	protected float visibleStart;
	protected float visibleEnd;
	protected boolean isVisible;
	protected boolean isSelectButton;

	protected RectF location = new RectF();
	private List<StreamerWidget> widgets = new ArrayList<>();
	protected AnimRepeater animRepeater;


	protected void addTrackWidget(StreamerWidget widget){
		widgets.add(widget);
	}

	/**
	 * Cubic ease-out, where t is elapsed time, b the start value, c the total change and d the
	 * duration. With d = 300 and t = 150, t/d-1 is -0.5, cubed is -0.125, so the result is b +
	 * 0.875c; at t = d it is exactly b + c.
	 */
	public double easeOut(double t,double b,double c,double d){
		return c*((t=t/d-1)*t*t+1) + b;
	}

	/**
	 * The scale is pixels per second, so 2500 ms at 40 px per second gives 100 px.
	 */
	protected double time2pix(double time){
		return time / 1000 * pxTimeScale;
	}

	/**
	 * Inverse of time2pix, truncated toward zero: 100 px at 40 px per second gives 2500 ms.
	 */
	protected long pix2time(double pix){
		return (long)(pix / pxTimeScale * 1000);
	}
	public TrackStreamer(){
		minTrackWidth = DensityUtil.dpToPx(AppContextHolder.context, minTrackWidth);

	}

	/**
	 * Adds each delta to its own edge, so equal left and right deltas move the track and unequal
	 * ones resize it.
	 */
	public synchronized void postLocationData(float dL,float dT,float dR,float dB){
		location.left+=dL;
		location.right+=dR;
		location.top+=dT;
		location.bottom+=dB;
	}

	/**
	 * Moves the rectangle up by dT and keeps its height; postBottomMobile moves it down the same
	 * way.
	 */
	public synchronized void postTopMobile(float dT){
		location.top-=dT;
		location.bottom-=dT;
	}
	public abstract void setTopMobile(float top);

	public synchronized void postLeftMobile(float dL){
		location.left-=dL;
		location.right-=dL;
	}

	public synchronized void postRightMobile(float dR){
		location.left+=dR;
		location.right+=dR;
	}

	public synchronized void postBottomMobile(float dB){
		location.top+=dB;
		location.bottom+=dB;
	}

	public abstract void setBottomMobile(float bottom);

	public synchronized void setLocation(float left,float right){
		location.left = left;
		location.right = right;
	}

	public float getTopValue(){
		return location.top;
	}
	public float getBottomValue(){
		return location.bottom;
	}
	public float getLeftValue(){
		return location.left;
	}
	public float getRightValue(){
		return location.right;
	}

	/**
	 * 选中tab中的某一个段落部分
	 * @param x
     * @param y
     */
	public boolean selectTrackPart(float x,float y){
		return location.contains(x,y);
	}

	public float getTrackHeight() {
		return trackHeight;
	}

	/**
	 * Does nothing while no part is set. Otherwise the edges, the width and totalTime all follow
	 * the part's times, e.g. 1000 to 3000 ms gives a totalTime of 2000 and, at 50 px per second,
	 * edges at 50 and 150 px.
	 */
	public void update(){
		if(part != null){
			float left = (float)time2pix(part.getStartTime());
			float right = (float)time2pix(part.getEndTime());
			location.left = left;
			location.right = right;

			totalTime = part.getEndTime() - part.getStartTime();
			trackWidth = location.width();
		}
	}

	public Material getPart() {
		return part;
	}

	public void setPart(Material part) {
		this.part = part;
	}

	public float getPxTimeScale() {
		return pxTimeScale;
	}

	public void setPxTimeScale(float pxTimeScale) {
		this.pxTimeScale = pxTimeScale;
	}

	/**
	 * Stores the window and recomputes isVisible from the current edges, so it must be called
	 * again after the track moves. Example: for a window of 100 to 300, a track from 50 to 400 is
	 * visible through the covering case, but a track from 50 to 100 is not.
	 */
	public void setVisibleRange(float start,float end){
		visibleStart = start;
		visibleEnd = end;

		float tl = getLeftValue();
		float tr = getRightValue();

		// The start bound is exclusive and the end bound inclusive. A track that covers the whole
		// range also counts as visible.
		if((tl > visibleStart && tl <= visibleEnd) || (tr > visibleStart && tr <= visibleEnd) || (tl <= visibleStart && tr > visibleEnd)){
			isVisible = true;
		}else{
			isVisible = false;
		}

	}

	public boolean isVisible() {
		return isVisible;
	}


	public abstract void draw(Canvas canvas);


	public double getTrackWidth() {
		return trackWidth;
	}

	public boolean isSelectButton() {
		return isSelectButton;
	}

	public void setSelectButton(boolean selectButton) {
		isSelectButton = selectButton;
	}

	public float getVisibleStart() {
		return visibleStart;
	}

	public float getVisibleEnd() {
		return visibleEnd;
	}

	public void setAnimRepeater(AnimRepeater animRepeater) {
		this.animRepeater = animRepeater;
	}
	public abstract void setAlpha(int a);

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isMoveVertical() {
		return isMoveVertical;
	}

	public void setMoveVertical(boolean moveVertical) {
		isMoveVertical = moveVertical;
	}

	/**
	 * Returns the same list that addTrackWidget appends to, not a copy.
	 */
	public List<StreamerWidget> getWidgets() {
		return widgets;
	}
	public int getMinTrackWidth() {
		return minTrackWidth;
	}

	public AnimRepeater getAnimRepeater() {
		return animRepeater;
	}

	public interface AnimRepeater{
		void runInMainAndRepaint(Runnable runnable);
		void invalidate();
		void thumbnailUpdate();
	}
}
