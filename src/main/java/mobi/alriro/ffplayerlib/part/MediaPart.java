/*
 * Base class for timeline video and image parts. It holds an inclusive start/end time span and a
 * per-instance id, and leaves cloning, frame containment and seeking to subclasses.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 描述视频或者图片片段信息
 */

public abstract class MediaPart implements PartInterface, ObjectOriginator {

	protected long startTime;
	protected long endTime;
	protected double lengthInTime; // 片段时长

	/**
	 * This counter is static, so it is shared by every MediaPart subclass, and each construction
	 * takes the next id: 0, 1, 2 and so on.
	 */
	protected static int createNumber=0;
	protected int id;

	public MediaPart(){
		id=createNumber++;
	}

	@Override
	public String toString() {
		return "MediaPart_id="+id;
	}

	public boolean contains(long time) {
		return startTime <= time && time <= endTime;
	}
	
	public abstract boolean containsByFrame(long time);

	public long getEndTime() {
		return endTime;
	}

	public double getLengthInTime() {
		return lengthInTime;
	}

	public long getStartTime() {
		return startTime;
	}
	
	/**
	 * The span moves without changing its length. lengthInTime is not touched here or in either
	 * setter below.
	 */
	public void move(long mTime) {
		startTime += mTime;
		endTime += mTime;
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * By default the speed is always 1, and the setter below ignores its argument.
	 */
	public float getPlaySpeedMultiple() {
		return 1;
	}

	public void setPlaySpeedMultiple(float playSpeedMultiple) {

	}

	public abstract MediaPart clone();

	public abstract boolean seekFrameByTime(long time);

	public abstract boolean seekAudioByTime(long time) ;

}
