package mobi.alriro.ffplayerlib.mementos;

/**
 * Audio part memento
 *
 */

public class AudioPartMemento extends ObjectMemento {
	/**
	 * The fixed serialVersionUID and the field names make up the serialized layout. Renaming a
	 * field such as auidoPath drops its saved value on read, and changing a field's type makes the
	 * read fail.
	 */
	private static final long serialVersionUID = 1L;
	/** start time and end time for the audio part in the project. */
	private long startTime, endTime;
	/** start time and end time for the audio part in source audio. */
	private long startSourceTime, endSourceTime;
	/** audio path. */
	private String auidoPath;
	/** audio sample point. */
	private int samplesLength;
	/** audio volume. */
	private float audioVolume = 1;
	/** last audio volume. */
	protected float lastAudioVolume = 1;
	/** audio speed. */
	private float audioSpeed = 1;
	/** audio part fade in time. */
	protected float fadeInTime = 0;
	/** audio part fade out time. */
	protected float fadeOutTime = 0;

	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		// These times place the part on the project timeline; startSourceTime and endSourceTime
		// give the matching span in the source audio.
		return startTime;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * @return the endTime
	 */
	public long getEndTime() {
		return endTime;
	}
	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * @return the audioVolume
	 */
	public float getAudioVolume() {
		// Defaults to 1 when never set; lastAudioVolume also starts at 1.
		return audioVolume;
	}
	/**
	 * @param audioVolume the audioVolume to set
	 */
	public void setAudioVolume(float audioVolume) {
		this.audioVolume = audioVolume;
	}
	/**
	 * @return the audioSpeed
	 */
	public float getAudioSpeed() {
		// Defaults to 1 when never set.
		return audioSpeed;
	}
	/**
	 * @param audioSpeed the audioSpeed to set
	 */
	public void setAudioSpeed(float audioSpeed) {
		this.audioSpeed = audioSpeed;
	}
	/**
	 * @return the lastAudioVolume
	 */
	public float getLastAudioVolume() {
		return lastAudioVolume;
	}
	/**
	 * @param lastAudioVolume the lastAudioVolume to set
	 */
	public void setLastAudioVolume(float lastAudioVolume) {
		this.lastAudioVolume = lastAudioVolume;
	}
	/**
	 * @return the Fade In Time
	 */
	public float getFadeInTime() {
		// Fade times default to 0, meaning no fade in or out.
		return fadeInTime;
	}
	/**
	 * @param fadeInTime the Fade In Time
	 */
	public void setFadeInTime(float fadeInTime) {
		this.fadeInTime = fadeInTime;
	}
	/**
	 * @return the Fade Out Time
	 */
	public float getFadeOutTime() {
		return fadeOutTime;
	}
	/**
	 * @param fadeOutTime the Fade Out Time
	 */
	public void setFadeOutTime(float fadeOutTime) {
		this.fadeOutTime = fadeOutTime;
	}

	/**
	 * @return the auidoPath
	 */
	public String getAuidoPath() {
		return auidoPath;
	}
	/**
	 * @param auidoPath the auidoPath to set
	 */
	public void setAuidoPath(String auidoPath) {
		this.auidoPath = auidoPath;
	}

	/**
	 * @return the samplesLength
	 */
	public int getSamplesLength() {
		return samplesLength;
	}
	/**
	 * @param samplesLength the samplesLength to set
	 */
	public void setSamplesLength(int samplesLength) {
		this.samplesLength = samplesLength;
	}
	/**
	 * @param startSourceTime the startSourceTime to set
	 */
	public void setStartSourceTime(long startSourceTime) {
		this.startSourceTime = startSourceTime;
	}
	/**
	 * @return the startSourceTime
	 */
	public long getStartSourceTime() {
		return startSourceTime;
	}
	/**
	 * @return the endSourceTime
	 */
	public long getEndSourceTime() {
		return endSourceTime;
	}
	/**
	 * @param endSourceTime the endSourceTime to set
	 */
	public void setEndSourceTime(long endSourceTime) {
		this.endSourceTime = endSourceTime;
	}


}
