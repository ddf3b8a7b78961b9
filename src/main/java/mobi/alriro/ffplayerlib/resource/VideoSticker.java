/*
 * Places a bitmap sticker on video frames over a start–end time window, positioning it either with
 * one fixed matrix or by blending between time-stamped keyframes. Keyframes live in locationList,
 * kept sorted by startTime: the add methods re-sort after inserting, and the lookup methods depend
 * on that ascending order. getShowMatrix feeds draw and drawInBitmapCanvas, which also fade alpha
 * near both ends of the window. Changing the start or end time trims keyframes outside the window,
 * and a select border object handles touch hits and border drawing.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.R;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.ffplayerlib.resource.stickerborder.OriSelectBorder;
import mobi.alriro.ffplayerlib.resource.stickerborder.RoundSelectBorder;
import mobi.alriro.lib.resource.WBRes;

public class VideoSticker implements PartInterface, ObjectOriginator {

	protected Context context;
	protected Bitmap stickerBmp;
	/**
	 * Fallback pose used when there are no keyframes; it also receives the matrix of the last
	 * keyframe added or removed, sometimes sharing the same Matrix instance.
	 */
	protected StickerShowState defaultShowState;
	/**
	 * Keyframes in ascending startTime order; an empty list means keyframe mode is off (see
	 * isEnableKeyframe).
	 */
	protected List<StickerShowState> locationList;
	/**
	 * Last time passed to fadingAlpha, so a repeated time keeps the previous alpha instead of
	 * recomputing it.
	 */
	protected long oldTime;
	protected long startTime;
	protected long endTime;
	protected boolean isShowBorder;
	protected boolean isShowAlphaAnim=true;

	/**
	 * Current paint alpha, between 55 and 255 while fading is on.
	 */
	protected int mShowAlpha;
	protected Paint mPaint;
	protected int frameOffset=60;
	/**
	 * Length of each fade-in and fade-out ramp, in the same units as the presentation times passed
	 * to draw.
	 */
	protected long fadingTime=300;
	protected WBRes.LocationType imageType;
	/**
	 * Width of the canvas the matrices are expressed in; drawInBitmapCanvas divides by it to
	 * rescale for the output canvas.
	 */
	protected int canvasWidth;
	protected int canvasHeight;
	/**
	 * Keyframe chosen by updateNowKeyframe; cleared when it or the last keyframe is deleted.
	 */
	protected StickerShowState nowSelectKeyframe;
	protected String groupName;
	protected String name;
	protected String materialId;
	/**
	 * Construction time in milliseconds, returned as this object's originator mark.
	 */
	protected long originatorMark;
	protected String srcFilePath;
	
	protected AbsStickerSelectBorder stickerSelectBorder;

	public boolean isShowBorder() {
		return isShowBorder;
	}

	public void setShowBorder(boolean isShowBorder) {
		this.isShowBorder = isShowBorder;
	}

	/**
	 * The border is created before defaultShowState exists, so an overriding
	 * createStickerSelectBorder must not rely on that field; the default matrix starts as
	 * identity.
	 */
	public VideoSticker(Context context) {
		this.context = context;
		locationList = new ArrayList<StickerShowState>();
		originatorMark=System.currentTimeMillis();

		stickerSelectBorder = createStickerSelectBorder();

		defaultShowState = new StickerShowState();
		defaultShowState.matrix = new Matrix();
		
		initPaint();
	}
	
	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void addStickerLocat(long timUs) {
		// The pose at this time is read before the list changes, so a new keyframe freezes what is
		// currently shown.
		Matrix mtx = getShowMatrix(timUs);
		StickerShowState nwsls=null;
		// With no keyframes yet, the first keyframe is a new entry holding the current default
		// matrix; otherwise the detector may return an existing keyframe to overwrite.
		if(!isEnableKeyframe()){
			nwsls=new StickerShowState();
			locationList.add(nwsls);
		}else if (null != findKeyDetector) {
			nwsls = findKeyDetector.findKeyframe(timUs);
		}
		// Covers a missing detector or no keyframe found at this time.
		if (null == nwsls) {
			nwsls=new StickerShowState();
		locationList.add(nwsls);
		}
		nwsls.startTime = timUs;
		nwsls.matrix = mtx;
		// The keyframe and the default state now share one Matrix instance, so later edits to
		// either show in both.
		defaultShowState.matrix = mtx;
		// Re-sorting keeps the ascending order that getPreviousStickerLocation and
		// getNextStickerLocation rely on.
		sortStickerLocation();
	}
	/**
	 * Same as above with a caller-supplied matrix and without the empty-list branch, so the
	 * detector is consulted even when no keyframes exist.
	 */
	public void addStickerLocat(long timUs,Matrix mtx) {
		StickerShowState nwsls = null;
		if (null != findKeyDetector) {
			nwsls = findKeyDetector.findKeyframe(timUs);
		}
		if (null == nwsls) {
			nwsls=new StickerShowState();
			locationList.add(nwsls);
		}
			nwsls.startTime = timUs;
			nwsls.matrix = mtx;
			defaultShowState.matrix = mtx;
			sortStickerLocation();
	}
	/**
	 * Replaces every keyframe sharing ssl's startTime, then re-sorts with the same ordering as
	 * sortStickerLocation.
	 */
	@Deprecated
	public void addStickerLocat(StickerShowState ssl) {
		Matrix mtx=ssl.matrix;
		Iterator<StickerShowState> slls= locationList.iterator();;
		while(slls.hasNext()){
			StickerShowState ss= slls.next();
			if(ss.startTime==ssl.startTime){
				slls.remove();
			}
		}
		locationList.add(ssl);
		defaultShowState.matrix = mtx;
		Collections.sort(locationList, new Comparator<StickerShowState>() {
			public int compare(StickerShowState s1, StickerShowState s2) {
				if (s1.startTime == s2.startTime)
					return 0;
				return s1.startTime > s2.startTime ? 1 : -1;
			}
		});
	}
	@Override
	public PartInterface clone() {
		return null;
	}

	/**
	 * Hit-testing is delegated to the select border; without one, nothing is hit.
	 */
	public boolean contains(float x, float y,long nowMoveTime){
		return stickerSelectBorder != null?
				stickerSelectBorder.touchContains(x,y,nowMoveTime):false;
	}

	@Override
	public VideoStickerMemento createMemento() {
		return null;
	}

	/**
	 * Protected so subclasses can supply another border; the default is a round border given
	 * rotate and cant-move icons.
	 */
	protected AbsStickerSelectBorder createStickerSelectBorder(){
		RoundSelectBorder stickerSelectBorder = new RoundSelectBorder(context,this);
		Drawable flashDrawable = context.getResources().getDrawable(R.mipmap.img_sticker_spin);
		Drawable ordinaryDrawable = context.getResources().getDrawable(R.mipmap.img_sticker_spin_flash);
		stickerSelectBorder.setDrawRotate(flashDrawable);
		stickerSelectBorder.setCantMoveDrawable(ordinaryDrawable);
		return stickerSelectBorder;
	}

	/**
	 * Drops keyframes earlier than dt. With a sorted list the default matrix ends as the removed
	 * keyframe closest to dt: keyframes at 0, 500 and 1200 with dt 1000 leave only 1200, and the
	 * default takes the 500 pose. Returns whether anything was removed.
	 */
	public boolean delBeforeLocation(long dt) {
		Iterator<StickerShowState> its=locationList.iterator();
		boolean changed=false;
		while (its.hasNext()) {
			StickerShowState sh=its.next();
			if(sh.startTime<dt){
				its.remove();
				defaultShowState.matrix=sh.matrix;
				changed=true;
			}
		}
		return changed;
	}

	/**
	 * Drops keyframes at or after dt; with a sorted list the default matrix ends as the latest
	 * removed pose.
	 */
	public void delLaterLocation(long dt) {
		Iterator<StickerShowState> its=locationList.iterator();
		while (its.hasNext()) {
			StickerShowState sh=its.next();
			if(sh.startTime>= dt){
				its.remove();
				defaultShowState.matrix=sh.matrix;
			}
		}
	}

	/**
	 * Removing a keyframe hands its matrix to the default state and clears the selection if it was
	 * selected or if no keyframes remain.
	 */
	public void delStickerLocation(StickerShowState sshs) {
		if(null!=sshs){
		if(locationList.size()>0){
			locationList.remove(sshs);
			defaultShowState.matrix = sshs.matrix;
		}
		}
		if(sshs==nowSelectKeyframe){
			nowSelectKeyframe=null;
		}
		if(locationList.size()==0){
			nowSelectKeyframe=null;
		}
	}

	/**
	 * Draws only inside the inclusive window, forcing alpha to 255 when the fade is off; the
	 * border interior uses the same matrix and bitmap size so it tracks the sticker.
	 */
	public void draw(Canvas canvas, long presentationTimeUs) {
		if(startTime<=presentationTimeUs && presentationTimeUs<=endTime){
			if(isShowAlphaAnim){
				fadingAlpha(presentationTimeUs);
			}else{
				mShowAlpha=255;
			}
			mPaint.setAlpha(mShowAlpha);
			Matrix mtx=getShowMatrix(presentationTimeUs);
			if(stickerBmp==null || stickerBmp.isRecycled() || mtx ==null ){
				return;
			}
			canvas.drawBitmap(stickerBmp, mtx, mPaint);
				if(isShowBorder){
					if (null != stickerSelectBorder){
						stickerSelectBorder.drawBorderInterior(canvas, mtx, stickerBmp.getWidth(), stickerBmp.getHeight());
					}
				}
		}
	}

	/**
	 * Draws the border's outer parts over the same inclusive window, skipped when the bitmap is
	 * missing or recycled.
	 */
	public void drawBorder(Canvas canvas,long presentationTimeMills){
		if (startTime<=presentationTimeMills && presentationTimeMills<=endTime){
			if (null == stickerBmp || stickerBmp.isRecycled()){
				return;
			}

			if (null != stickerSelectBorder){
				stickerSelectBorder.drawBorderExterior(canvas);
			}
		}
	}

	/**
	 * Renders onto an output canvas; here the fade always applies, regardless of isShowAlphaAnim.
	 */
	public void drawInBitmapCanvas(Canvas canvas, long presentationTimeUs) {
		if(startTime<=presentationTimeUs && presentationTimeUs<=endTime){
			fadingAlpha(presentationTimeUs);
			mPaint.setAlpha(mShowAlpha);
			Matrix mtx=getShowMatrix(presentationTimeUs);
			if(stickerBmp==null || stickerBmp.isRecycled()){
				return;
			}
			// A copy is scaled so the shared keyframe or default matrix stays unchanged. Example:
			// canvasWidth 720 and an output canvas 1080 wide give scale 1.5; canvasWidth must be
			// set beforehand.
			Matrix mmtx=new Matrix(mtx);
			float scale = (float) canvas.getWidth() / canvasWidth;
			mmtx.postScale(scale, scale);
			canvas.drawBitmap(stickerBmp, mmtx, mPaint);
		}
	}

	/**
	 * Alpha ramps linearly from 55 to 255 over fadingTime after the start and back down over
	 * fadingTime before the end. Example: 150 after the start gives 150/300*200+55 = 155. The
	 * start ramp is checked first, so in a window shorter than two ramps it takes precedence.
	 */
	protected void fadingAlpha(long presentationTimeUs) {
		long oldt=oldTime;
		oldTime=presentationTimeUs;
		if(oldt!=presentationTimeUs){
		if ((presentationTimeUs-startTime) <= fadingTime) {
			mShowAlpha = (int) ((double) (presentationTimeUs-startTime) / (double) fadingTime * 200.0f)+55;
		} else if((endTime-presentationTimeUs)<=fadingTime){
			mShowAlpha = (int) ((double) (endTime-presentationTimeUs) / (double) fadingTime * 200.0f)+55;
		}else{
			mShowAlpha=255;
		}
		}
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public long getDuration() {
		return endTime - startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}
	/**
	 * Returns the first keyframe in list order whose first flag is set, or null.
	 */
	public StickerShowState getFirstStickerLocation(){
		StickerShowState sss=null;
		Iterator<StickerShowState> it= locationList.iterator();;
		while (it.hasNext()) {
			StickerShowState sssi=it.next();
			if(sssi.first){
				sss=sssi;
				break;
			}
		}
		return sss;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getHeight() {
		if(stickerBmp!=null){
		return stickerBmp.getHeight();
		}
		return 0;
	}

	/**
	 * Latest keyframe, given the list is sorted; null when empty.
	 */
	public StickerShowState getLastStickerLocation() {
		if(locationList!=null && locationList.size()>0){
		return locationList.get(locationList.size()-1);
		}else{
		return null;
		}
	}
	/**
	 * Returns the live list, so callers that change it must keep it sorted by startTime.
	 */
	public List<StickerShowState> getLocationList() {
		return locationList;
	}

	public String getMaterialId() {
		return materialId;
	}

	public String getName() {
		return name;
	}
	/**
	 * First keyframe in list order starting strictly after dt, or null if none does.
	 */
	public StickerShowState getNextStickerLocation(long dt) {
		StickerShowState sss=null;
		Iterator<StickerShowState> it= locationList.iterator();;
		while (it.hasNext()) {
			StickerShowState sssi=it.next();
			if(dt>=sssi.startTime){
				continue;
			}
			sss=sssi;
			break;
		}
		return sss;
	}
	public StickerShowState getNowSelectKeyframe() {
		return nowSelectKeyframe;
	}
	/**
	 * Exact-time match only; null when no keyframe has this startTime.
	 */
	public StickerShowState getNowStickerLocation(long layerTimeInt) {
		StickerShowState sss=null;
		Iterator<StickerShowState> it= locationList.iterator();;
		while (it.hasNext()) {
			StickerShowState sssi=it.next();
			if(layerTimeInt==sssi.startTime){
				sss=sssi;
				break;
			}
		}
		return sss;
	}
	/**
	 * First keyframe at or after layerTimeInt and less than uspd later. Example: time 1000 with
	 * uspd 50 matches a keyframe at 1030 but not at 990 or 1050.
	 */
	public StickerShowState getNowStickerLocation(long layerTimeInt,long uspd) {
		StickerShowState sss=null;
		Iterator<StickerShowState> it= locationList.iterator();
		while (it.hasNext()) {
			StickerShowState sssi = it.next();
			long t = sssi.startTime;
			if (layerTimeInt <= t && (Math.abs(layerTimeInt - t)) < uspd) {
				return sssi;
			}
		}
		return sss;
	}

	public Matrix getOriMatrix() {
		return  defaultShowState.matrix;
	}

	@Override
	public long getOriginatorMark() {
		return originatorMark;
	}

	/**
	 * Without keyframes the default state is returned; otherwise the last keyframe at or before
	 * dt, falling back to the first keyframe when dt precedes them all.
	 */
	public StickerShowState getPreviousStickerLocation(long dt) {
		if(!isEnableKeyframe()){
			return defaultShowState;
		}
		StickerShowState sss=null;
		Iterator<StickerShowState> it= locationList.iterator();;
		while (it.hasNext()) {
			StickerShowState sssi=it.next();
			if(dt<sssi.startTime){
				continue;
			}
			sss=sssi;
		}
		if(sss==null && locationList.size()>0){
			sss=locationList.get(0);
		}
		return sss;
	}

	/**
	 * Blends the nine matrix values between the surrounding keyframes. Example: keyframes at 1000
	 * and 3000 with time 2000 give percent 0.5, halfway on each value. Before the first keyframe
	 * both lookups return the same first keyframe, and after the last the next is null, so percent
	 * stays 1 and the pose is held rather than extrapolated.
	 */
	public  Matrix getShowMatrix(long time){
		if(!isEnableKeyframe()){
			return defaultShowState.matrix;
		}
		float percent=1;
		StickerShowState preStickerLocation = getPreviousStickerLocation(time);
		StickerShowState nextStickerLocation = getNextStickerLocation(time);
		if (preStickerLocation == null) {
			return new Matrix();
		}
		if (nextStickerLocation != null && nextStickerLocation != preStickerLocation) {
			percent= ((float) (time-preStickerLocation.startTime) / (float) (nextStickerLocation.startTime - preStickerLocation.startTime));
		}
		if(nextStickerLocation==null){
			nextStickerLocation=preStickerLocation;
		}
		float[] rtmatrix=new float[9];
		float[] ppmatrix=new float[9];
		float[] nnmatrix=new float[9];
		preStickerLocation.matrix.getValues(ppmatrix);
		nextStickerLocation.matrix.getValues(nnmatrix);
		// linear interpolation between the previous and the next keyframe
		for(int i=0;i<rtmatrix.length;i++){
			rtmatrix[i]=ppmatrix[i]+(nnmatrix[i]-ppmatrix[i])*percent;
		}
		Matrix matrix = new Matrix();
		matrix.setValues(rtmatrix);
		return matrix;
	}

	public String getSrcFilePath() {
		return srcFilePath;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}


	public Bitmap getStickerBmp() {
		return stickerBmp;
	}

	public TouchType getTouchType(){
		return stickerSelectBorder != null ? stickerSelectBorder.getTouchType():null;
	}

	public int getWidth() {
		if(stickerBmp!=null){
		return stickerBmp.getWidth();
		}
		return 0;
	}

	/**
	 * Keyframe mode is on exactly when at least one keyframe exists.
	 */
	public boolean isEnableKeyframe() {
		return locationList.size()>0;
	}

	public boolean isShowAlphaAnim() {
		return isShowAlphaAnim;
	}

	/**
	 * Anchor, dotted box, box color and cancel settings apply only to an OriSelectBorder; for
	 * other borders these getters return false and the setters do nothing.
	 */
	public boolean isShowAnchor(){
		return stickerSelectBorder instanceof OriSelectBorder ?
				((OriSelectBorder)stickerSelectBorder).isShowAnchor():
				false;
	}

	public boolean isUseDottedBox(){
		return stickerSelectBorder instanceof  OriSelectBorder ?
				((OriSelectBorder)stickerSelectBorder).isUseDottedBox():
				false;
	}

	/**
	 * Keyframes are shifted before the window so that the trims in setStartTime and setEndTime see
	 * keyframes already moved by dt.
	 */
	@Override
	public void move(long dt) {
		if (isEnableKeyframe()) {
			Iterator<StickerShowState> it = locationList.iterator();
			;
			while (it.hasNext()) {
				StickerShowState sssi = it.next();
				sssi.startTime += dt;

			}
		}
		setStartTime(startTime + dt);
		setEndTime(endTime + dt);
	}

	/**
	 * Recycles the bitmap; later draw calls then return without drawing.
	 */
	public void release(){
		if(stickerBmp!=null && !stickerBmp.isRecycled()){
			stickerBmp.recycle();
		}
		stickerBmp=null;
	}

	public void restTouchType(){
		if (null != stickerSelectBorder){
			stickerSelectBorder.restTouchType();
		}
	}

	public void setBoxColor(int color){
		if (stickerSelectBorder instanceof OriSelectBorder){
			((OriSelectBorder)stickerSelectBorder).setBoxColor(color);
		}
	}

	public void setCanvasHeight(int canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public void setCanvasWidth(int canvasWidth) {
		this.canvasWidth = canvasWidth;
	}

	@Override
	public void restoreFromMemento(ObjectMemento memento) {
	}

	@Override
	public PartInterface splitByTime(long time) {
		return null;
	}

	/**
	 * Setting the end also deletes keyframes at or after it, which may replace the default matrix.
	 */
	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		delLaterLocation(endTime);
	}

	/**
	 * Lets the owner decide which keyframe, if any, counts as being at a given time; used when
	 * adding keyframes and when updating the selection.
	 */
	public interface FindKeyDetector {
		StickerShowState findKeyframe(long dt);
	};
	protected FindKeyDetector findKeyDetector;
	public void setFindKeyDetector(FindKeyDetector findKeyDetector) {
		this.findKeyDetector = findKeyDetector;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setImageType(WBRes.LocationType imageType) {
		this.imageType = imageType;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the given instance, not a copy, so later changes to it move the sticker while
	 * keyframes are off.
	 */
	public void setOriMatrix(Matrix nwOrimatrix) {
		this.defaultShowState.matrix=nwOrimatrix;
	}

	public void setShowAlphaAnim(boolean b) {
		this.isShowAlphaAnim=b;
	}

	public void setShowAnchor(boolean showAnchor) {
		if (stickerSelectBorder instanceof OriSelectBorder){
			((OriSelectBorder)stickerSelectBorder).setShowAnchor(showAnchor);
		}
	}

	public void setShowCancel(boolean showCancel) {
		if (stickerSelectBorder instanceof OriSelectBorder){
			((OriSelectBorder)stickerSelectBorder).setShowCancel(showCancel);
		}
	}

	public void setSrcFilePath(String srcFilePath) {
		this.srcFilePath = srcFilePath;
	}

	/**
	 * Setting the start also deletes keyframes before it, which may replace the default matrix.
	 */
	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
		delBeforeLocation(startTime);
	}

	public void setStickerBmp(Bitmap stickerBmp) {
		this.stickerBmp = stickerBmp;
	}

	public void setStickerSelectBorder(AbsStickerSelectBorder selectBorder){
		stickerSelectBorder = selectBorder;
	}

	public void setUseDottedBox(boolean useDottedBox){
		if (stickerSelectBorder instanceof OriSelectBorder){
			((OriSelectBorder)stickerSelectBorder).setUseDottedBox(useDottedBox);
		}
	}

	/**
	 * Ascending by startTime; equal times keep their relative order because Collections.sort is
	 * stable.
	 */
	public void sortStickerLocation() {
		Collections.sort(locationList, new Comparator<StickerShowState>() {
			public int compare(StickerShowState s1, StickerShowState s2) {
				if (s1.startTime == s2.startTime)
					return 0;
				return s1.startTime > s2.startTime ? 1 : -1;
			}
		});
	}
	/**
	 * A selection needs both keyframes and a detector; otherwise it is cleared.
	 */
	public void updateNowKeyframe(long dt) {
		if(!isEnableKeyframe()){
			nowSelectKeyframe=null;
		}else if (null != findKeyDetector) {
			nowSelectKeyframe = findKeyDetector.findKeyframe(dt);
		}else{
			nowSelectKeyframe=null;
		}

	}

	/**
	 * Half-open window, unlike the inclusive checks in draw and drawBorder, so the end time itself
	 * is not contained.
	 */
	@Override
	public boolean contains(final long time) {
		return startTime <= time && time < endTime;
	}

    /**
     * Kinds of touch target the select border reports through getTouchType.
     */
    public enum TouchType {
	    IMAGE,
	    ROTATE,
	    EDIT,
		CLOSE,
		ANGLE,
		SIZE;
	}
}
