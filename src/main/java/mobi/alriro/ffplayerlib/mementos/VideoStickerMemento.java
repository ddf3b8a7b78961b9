/*
 * Records a sticker's timed placement on a video so it can be saved and rebuilt. It stores the
 * time range the sticker shows in, its material ID and source path, the canvas size it was laid
 * out on and how it reacts to touch. It also keeps a default show state and an ordered list of
 * further show states. Concrete subclasses supply createVideoSticker, which turns these stored
 * values back into a live sticker.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;

public abstract class VideoStickerMemento extends ObjectMemento {
	private static final long serialVersionUID = 1L;
	private long startTime;
	private long endTime;
	protected String materialId;
	protected String srcFilePath;
	protected WBRes.LocationType imageType;
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Stays IMAGE unless setTouchType is called.
	 */
	private VideoSticker.TouchType touchType = VideoSticker.TouchType.IMAGE;
	/**
	 * addLocationMemento appends to this list in call order. getLocationMementos returns this same
	 * list rather than a copy, so callers that modify it change the memento's contents.
	 */
	private List<StickerShowStateMemento> locationMementos = new ArrayList();
	/**
	 * Kept apart from locationMementos and never added to that list; it is null until
	 * setDefaultShowState is called.
	 */
	protected StickerShowStateMemento defaultShowState;

	public abstract VideoSticker createVideoSticker();

	public void addLocationMemento(StickerShowStateMemento stickerLocationMemento) {
		this.locationMementos.add(stickerLocationMemento);
	}

	public int getCanvasHeight() {
		return this.canvasHeight;
	}

	public int getCanvasWidth() {
		return this.canvasWidth;
	}

	public StickerShowStateMemento getDefaultShowState() {
		return this.defaultShowState;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public WBRes.LocationType getImageType() {
		return this.imageType;
	}

	public List<StickerShowStateMemento> getLocationMementos() {
		return this.locationMementos;
	}

	public String getMaterialId() {
		return this.materialId;
	}

	public String getSrcFilePath() {
		return this.srcFilePath;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public VideoSticker.TouchType getTouchType() {
		return this.touchType;
	}

	public void setCanvasHeight(int canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public void setCanvasWidth(int canvasWidth) {
		this.canvasWidth = canvasWidth;
	}

	public void setDefaultShowState(StickerShowStateMemento defaultLocationMemento) {
		this.defaultShowState = defaultLocationMemento;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setImageType(WBRes.LocationType imageType) {
		this.imageType = imageType;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public void setSrcFilePath(String srcFilePath) {
		this.srcFilePath = srcFilePath;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTouchType(VideoSticker.TouchType touchType) {
		this.touchType = touchType;
	}
}
