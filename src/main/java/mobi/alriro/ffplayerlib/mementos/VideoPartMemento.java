/*
 * Holds a snapshot of one video segment's editing state as plain fields, so it can be saved and
 * loaded apart from the live part. It covers the frame range, playback speed, crop and video
 * transforms, mirror and flip flags, and audio volume, fade and speed. It also holds nested
 * mementos for the segment's filters and its leading transition. Every member is a plain getter or
 * setter, and nothing validates ranges or derives one field from another. Any agreement between
 * related values, such as the start and end frame indexes, is up to the code that fills it.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Memento pattern 备忘录模式---只存储要存储的数据方便保存和加载
 */

public class VideoPartMemento extends ObjectMemento {
	/**
	 * Java serialization compares this value when it reads an object back, so changing it makes
	 * previously serialized mementos of this class fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int startFrameIndex;
	private int endFrameIndex;
	private boolean aloneFilter;
	/**
	 * The speed and scale multipliers start at 1 and rotate at 0. A memento whose setters are
	 * never called therefore reports these values, not zero multipliers.
	 */
	private float playSpeedMultiple = 1;
	private int rotate = 0;
	private float scaleCrop = 1;
	private float scaleVideo = 1;
	/**
	 * Stored independently of frameRate: neither setter derives one from the other, so both have
	 * to be set when saving.
	 */
	private double frameWaitTime;
	private float frameRate;
	/**
	 * Defaults to -1 rather than Java's 0, so a memento where it was never set reports -1.
	 */
	private int speedFrameMom = -1;
	private String videoSourcePath;
	private VideoPartFiltersMemento videoPartFiltersMemento;
	/**
	 * The audio settings are protected, unlike the other fields, so subclasses can reach them
	 * without the accessors. Volume and last volume are two separate values, and both start at 1.
	 */
	protected float fadeInTime = 0;
	protected float fadeOutTime = 0;
	protected float audioVolume = 1.0f;
	protected float lastAudioVolume = 1.0f;
	protected float audioSpeed = 1.0f;

	/**
	 * The crop transform (rotation on three axes, its translation and scaleCrop) and the video
	 * transform (rotateVideo, its translation and scaleVideo) are kept as separate sets. The
	 * rotation and translation fields default to 0.
	 */
	private float rotateVideo;
	private float rotateXCrop;
	private float rotateYCrop;
	private float rotateZCrop;
	private float translateXCrop;
	private float translateYCrop;
	private float translateXVideo;
	private float translateYVideo;
	private boolean mirror;
	private boolean flip;
	/**
	 * The nested mementos and the animation type are held by reference. Their setters store the
	 * given object as is, so later changes to that object show through this memento, and null is
	 * accepted without a check.
	 */
	private VideoTransitionMemento headVideoTransitionMemento;
	private VideoAnimBuilderType videoAnimBuilderType;

	public float getAudioSpeed() {
		return audioSpeed;
	}

	public float getAudioVolume() {
		return audioVolume;
	}

	public int getEndFrameIndex() {
		return endFrameIndex;
	}

	public float getFadeInTime() {
		return fadeInTime;
	}

	public float getFadeOutTime() {
		return fadeOutTime;
	}

	public float getFrameRate() {
		return frameRate;
	}

	public double getFrameWaitTime() {
		return frameWaitTime;
	}

	public VideoTransitionMemento getHeadVideoTransitionMemento() {
		return headVideoTransitionMemento;
	}

	public float getLastAudioVolume() {
		return lastAudioVolume;
	}

	public float getPlaySpeedMultiple() {
		return playSpeedMultiple;
	}

	public int getRotate() {
		return rotate;
	}

	public float getRotateVideo() {
		return rotateVideo;
	}

	public float getRotateXCrop() {
		return rotateXCrop;
	}

	public float getRotateYCrop() {
		return rotateYCrop;
	}

	public float getRotateZCrop() {
		return rotateZCrop;
	}

	public float getScaleCrop() {
		return scaleCrop;
	}

	public float getScaleVideo() {
		return scaleVideo;
	}

	public int getSpeedFrameMom() {
		return speedFrameMom;
	}

	public int getStartFrameIndex() {
		return startFrameIndex;
	}

	public float getTranslateXCrop() {
		return translateXCrop;
	}

	public float getTranslateXVideo() {
		return translateXVideo;
	}

	public float getTranslateYCrop() {
		return translateYCrop;
	}

	public float getTranslateYVideo() {
		return translateYVideo;
	}

	public VideoAnimBuilderType getVideoAnimBuilderType() {
		return videoAnimBuilderType;
	}

	public VideoPartFiltersMemento getVideoPartFiltersMemento() {
		return videoPartFiltersMemento;
	}

	public String getVideoSourcePath() {
		return videoSourcePath;
	}

	public boolean isAloneFilter() {
		return aloneFilter;
	}

	public boolean isFlip() {
		return flip;
	}

	public boolean isMirror() {
		return mirror;
	}

	public void setAloneFilter(boolean aloneFilter) {
		this.aloneFilter = aloneFilter;
	}

	public void setAudioSpeed(float audioSpeed) {
		this.audioSpeed = audioSpeed;
	}

	public void setAudioVolume(float audioVolume) {
		this.audioVolume = audioVolume;
	}

	public void setEndFrameIndex(int endFrameIndex) {
		this.endFrameIndex = endFrameIndex;
	}

	public void setFadeInTime(float fadeInTime) {
		this.fadeInTime = fadeInTime;
	}

	public void setFadeOutTime(float fadeOutTime) {
		this.fadeOutTime = fadeOutTime;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	public void setFrameRate(float frameRate) {
		this.frameRate = frameRate;
	}

	public void setFrameWaitTime(double frameWaitTime) {
		this.frameWaitTime = frameWaitTime;
	}

	public void setHeadVideoTransitionMemento(VideoTransitionMemento headVideoTransitionMemento) {
		this.headVideoTransitionMemento = headVideoTransitionMemento;
	}

	public void setLastAudioVolume(float lastAudioVolume) {
		this.lastAudioVolume = lastAudioVolume;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public void setPlaySpeedMultiple(float playSpeedMultiple) {
		this.playSpeedMultiple = playSpeedMultiple;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public void setRotateVideo(float rotateVideo) {
		this.rotateVideo = rotateVideo;
	}

	public void setRotateXCrop(float rotateXCrop) {
		this.rotateXCrop = rotateXCrop;
	}

	public void setRotateYCrop(float rotateYCrop) {
		this.rotateYCrop = rotateYCrop;
	}

	public void setRotateZCrop(float rotateZCrop) {
		this.rotateZCrop = rotateZCrop;
	}

	public void setScaleCrop(float scaleCrop) {
		this.scaleCrop = scaleCrop;
	}

	public void setScaleVideo(float scaleVideo) {
		this.scaleVideo = scaleVideo;
	}

	public void setSpeedFrameMom(int speedFrameMom) {
		this.speedFrameMom = speedFrameMom;
	}

	public void setStartFrameIndex(int startFrameIndex) {
		this.startFrameIndex = startFrameIndex;
	}

	public void setTranslateXCrop(float translateXCrop) {
		this.translateXCrop = translateXCrop;
	}

	public void setTranslateXVideo(float translateXVideo) {
		this.translateXVideo = translateXVideo;
	}

	public void setTranslateYCrop(float translateYCrop) {
		this.translateYCrop = translateYCrop;
	}

	public void setTranslateYVideo(float translateYVideo) {
		this.translateYVideo = translateYVideo;
	}

	public void setVideoAnimBuilderType(VideoAnimBuilderType videoAnimBuilderType) {
		this.videoAnimBuilderType = videoAnimBuilderType;
	}

	public void setVideoPartFiltersMemento(VideoPartFiltersMemento videoPartFiltersMemento) {
		this.videoPartFiltersMemento = videoPartFiltersMemento;
	}

	public void setVideoSourcePath(String videoSourcePath) {
		this.videoSourcePath = videoSourcePath;
	}
}
