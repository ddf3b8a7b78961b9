/*
 * Describes one transition between clips: its type, two asset icons that load on first use, a
 * duration and a GPU transition filter built from the type. buildVideoTransition picks a filter
 * class for the type, and for some types sets a direction vector or a colour on it. It then sets
 * the filter's duration and this object's duration to 1000. getTransitionFilter rebuilds the
 * filter from the stored type on every call, so a type changed through setVideoTransType shows up
 * there. The memento methods save and restore the icon paths, duration and type, and a restore
 * that carries a type also rebuilds the filter.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.Context;
import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionMemento;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageColourDistanceFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageCrossZoomFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalwarpFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeColorFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageInvertedPageCurlFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageMosaicFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImagePolkaDotsCurtainFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageRotateScaleFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeDownFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeLeftFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeRightFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeUpFilter;

public class VideoTransition implements ObjectOriginator {
	private VideoTransitionType videoTransType;
	private Bitmap icon;
	private Bitmap selectIcon;
	private String iconPath;
	private String selectIconPath;
	private long duration;
	private GPUImageTransitionFilter transitionFilter;
	private TransRes transRes;

	public VideoTransition() {
	}

	/**
	 * The type is stored even when it is null. A null type, or one that matches no case, leaves
	 * the previous filter in place, and a wipe-down filter is created only when the field is still
	 * null.
	 */
	private void buildVideoTransition(VideoTransitionType vType) {
		if (vType != null) {
			switch (vType) {
			// WIPE_DOWN keeps the directional filter's default direction, while the other WIPE
			// cases set an (x, y) vector, for example {-1, 0} for left and {0, -1} for up.
			case WIPE_DOWN:transitionFilter = new GPUImageDirectionalFilter();break;
			case WIPE_LEFT:
                GPUImageDirectionalFilter filter1 = new GPUImageDirectionalFilter();
                filter1.setDirection(new float[]{-1,0.0f});
                transitionFilter = filter1;
                break;
			case WIPE_RIGHT:
                GPUImageDirectionalFilter filter2 = new GPUImageDirectionalFilter();
                filter2.setDirection(new float[]{1,0.0f});
                transitionFilter = filter2;
                break;
			case WIPE_UP:
                GPUImageDirectionalFilter filter3 = new GPUImageDirectionalFilter();
                filter3.setDirection(new float[]{0.0f,-1});
                transitionFilter = filter3;
                break;
			// The SLIDE types use the wipe filter classes, while the WIPE types above use the
			// directional filter.
			case SLIDE_DOWN:transitionFilter = new GPUImageWipeDownFilter();;break;
			case SLIDE_LEFT:transitionFilter = new GPUImageWipeLeftFilter();break;
			case SLIDE_RIGHT:transitionFilter = new GPUImageWipeRightFilter();break;
			case SLIDE_UP:transitionFilter = new GPUImageWipeUpFilter();break;
			case MOSAIC:transitionFilter = new GPUImageMosaicFilter();break;
			case CROSS_ZOOM:transitionFilter = new GPUImageCrossZoomFilter();break;
			case ROTATE_SCALE:transitionFilter = new GPUImageRotateScaleFadeFilter();break;

			case GRADIENT_BLACK:transitionFilter = new GPUImageFadeColorFilter();break;//渐变为黑色
			// GRADIENT_WHITE uses the same filter class as black, with colour components set to
			// 1.0, 1.0, 1.0.
			case GRADIENT_WHITE:
				GPUImageFadeColorFilter filter5 = new GPUImageFadeColorFilter();
				filter5.setColor(1.0f,1.0f,1.0f);
				transitionFilter = filter5;
				break;
            case FADE:transitionFilter = new GPUImageFadeFilter();break;
			case COLOUR_DISTANCE:transitionFilter = new GPUImageColourDistanceFilter();break;
			case DIRECTION_ALWARP:transitionFilter = new GPUImageDirectionalwarpFilter();break;
			case INVERTED_PAGE_CURL:transitionFilter = new GPUImageInvertedPageCurlFilter();break;
			case POLKA_DOTS_CURTAIN:transitionFilter = new GPUImagePolkaDotsCurtainFilter();break;
			default : break;
			}
		}
		if(transitionFilter==null){
			transitionFilter = new GPUImageWipeDownFilter();
		}
		// Duration is fixed at 1000 here, so a duration restored just before this call is
		// replaced.
		this.transitionFilter.setDuration(1000);
		this.duration = 1000;
		videoTransType = vType;
	}

	public long getDuration() {
		return this.duration;
	}

	/**
	 * Loads the icon on first use and again after it has been recycled. It returns null while
	 * iconPath is null.
	 */
	public Bitmap getIcon(Context con) {

		if (icon == null || icon.isRecycled()) {
			if (iconPath != null) {
				icon = BitmapUtils.loadAssetBitmap(con.getResources(), iconPath);
			}
		}
		return icon;
	}
	public String getIconPath(){
		return iconPath;
	}

	/**
	 * Reloads whenever the cached bitmap is null or recycled, passing selectIconPath through with
	 * no null check.
	 */
	public Bitmap getSelectIcon(Context con) {
		if (selectIcon == null || selectIcon.isRecycled()) {
			selectIcon = BitmapUtils.loadAssetBitmap(con.getResources(), selectIconPath);
		}
		return selectIcon;
	}

	public TransRes getTransRes() {
		return transRes;
	}

	/**
	 * Every call builds and returns a new filter instance for the current type and resets the
	 * duration to 1000.
	 */
	public GPUImageTransitionFilter getTransitionFilter() {
		buildVideoTransition(this.videoTransType);
		return transitionFilter;
	}

	public VideoTransitionType getVideoTransType() {
		return videoTransType;
	}

	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		// Mementos of any other type are ignored.
		if (memento instanceof VideoTransitionMemento) {
			VideoTransitionMemento m = (VideoTransitionMemento) memento;
			this.iconPath = m.getIconPath();
			this.selectIconPath = m.getSelectIconPath();
			this.duration = m.getDuration();
			// A null type keeps the current filter and type, so the restored duration survives
			// only in this case.
			if(m.getVideoTransitionType()!=null){
				buildVideoTransition(m.getVideoTransitionType());
			}
		}
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setSelectIconPath(String selectIconPath) {
		this.selectIconPath = selectIconPath;
	}

	public void setTransRes(TransRes transRes) {
		this.transRes = transRes;
	}

	/**
	 * Only stores the type, and the filter follows on the next getTransitionFilter call.
	 */
	public void setVideoTransType(VideoTransitionType videoTransType) {
		this.videoTransType = videoTransType;
	}

	/**
	 * Builds the filter at once, so getDuration returns 1000 straight after construction.
	 */
	public VideoTransition(VideoTransitionType probe) {
		buildVideoTransition(probe);
	}

	@Override
	public VideoTransitionMemento createMemento() {
		VideoTransitionMemento m = new VideoTransitionMemento();
		m.setDuration(duration);
		m.setIconPath(iconPath);
		m.setSelectIconPath(selectIconPath);
		m.setVideoTransitionType(this.videoTransType);
		return m;
	}

	@Override
	public long getOriginatorMark() {
		return 0;
	}

}
