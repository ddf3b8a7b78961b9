/*
 * Describes a still image used as a timeline video part, with a minimum time of 500. It supplies
 * its own memento subclass and copies display, crop and animation settings in clone.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.ImageSource;
import mobi.alriro.ffplayerlib.core.VideoSource;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;

/**
 * 图片部分对应的素材类.
 *
 */
public class ImageVideoPart extends VideoPart {

	public ImageVideoPart(ImageSource imageSource) {
		super(imageSource);
		minTime =500;
	}

	//片段时间创建方法
	public ImageVideoPart(VideoSource imageSource, long partLengthTime) {
		// The frame range runs from 0 to the part length divided by the source's frame wait time,
		// cast to int. For example, 3000 and 40 give 0..75.
		super(imageSource, 0, (int)(partLengthTime/ imageSource.getFrameWaitTime()));
		minTime =500;
	}

	protected VideoPartMemento createMementoObject() {// 创建真正的备忘录，由子类重载
		return new ImageVideoPartMemento();
	}
	/**
	 * The cast requires videoSource to be an ImageSource. The source, aloneFilter and
	 * videoAnimBuilder are shared by reference, videoPartFilters is cloned, and the frame range is
	 * copied last.
	 */
	public VideoPart clone(){

		VideoPart part = new ImageVideoPart((ImageSource) videoSource);
		part.aloneFilter = this.aloneFilter;
		part.setPlaySpeedMultiple(this.playSpeedMultiple);
		part.setMirror(this.mirror);
		part.setFlip(this.flip);
		part.setRotate(this.rotate);

		part.setVideoPartFilters(videoPartFilters.clone());

		part.setScaleCrop(scaleCrop);
		part.setTranslateXCrop(translateXCrop);
		part.setTranslateYCrop(translateYCrop);
		part.setRotateZCrop(rotateZCrop);
		part.setRotateXCrop(rotateXCrop);
		part.setRotateYCrop(rotateYCrop);
		part.translateXVideo=translateXVideo;
		part.translateYVideo=translateYVideo;
		part.scaleVideo=scaleVideo;
		part.videoAnimBuilder=videoAnimBuilder;

		part.setFrameRange(startFrameIndex,endFrameIndex);
		part.endTransSeekFrameSum=endTransSeekFrameSum;

		return part;
	}

}
