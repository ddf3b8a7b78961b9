/*
 * Places a span of an audio source on a timeline using two ranges. The timeline range is startTime
 * to endTime, and the source range is startSourceTime to endSourceTime. They are linked by
 * audioSpeed, so the source span played equals the timeline length times the speed. The time
 * setters recompute length, sample count and source end to keep the two ranges in step. The sync
 * methods push this part's volume, speed and fades to its AudioSource. Parts can be cloned, split
 * in two, and saved to or restored from an AudioPartMemento.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioAsyncFunction;
import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class AudioPart extends MediaPart implements AudioAsyncFunction {
	protected AudioSource audioSource;

	/**
	 * Sets the source range to the whole source. changeDuration is not called, so lengthInTime and
	 * samplesLength are not computed here; that waits until a start or end time is set.
	 */
	public AudioPart(AudioSource audioSource) {
		this.audioSource = audioSource;
		// A creation time in milliseconds, so parts created within the same millisecond get the
		// same mark.
		this.originatorMark = System.currentTimeMillis();
		resetSourceTime();
	}

	public AudioPart(AudioSource audioSource, long startTime, long endTime) {
		this.audioSource = audioSource;
		this.originatorMark = System.currentTimeMillis();
		this.startTime = startTime;
		this.endTime = endTime;
		// audioSource has to be assigned before this, because changeDuration divides by its wait
		// time. The source range is then reset to the whole source, not to the timeline span.
		changeDuration();
		resetSourceTime();
	}

	@Override
	public AudioPart clone() {
		// Times are set first because setEndTime rewrites endSourceTime. The source-time setters
		// then run while the new part's fades are still 0, so they push no fades to the cloned
		// source.
		AudioPart part = new AudioPart(audioSource.clone());
		part.setStartTime(startTime);
		part.setEndTime(endTime);

		part.setStartSourceTime(startSourceTime);
		part.setEndSourceTime(endSourceTime);

		part.setAudioVolume(audioVolume);
		part.setLastAudioVolume(lastAudioVolume);

		part.setAudioSpeed(audioSpeed);

		// Fades are copied straight into the fields because the setters multiply by audioSpeed,
		// which would scale an already scaled value a second time.
		part.fadeInTime = fadeInTime;
		part.fadeOutTime = fadeOutTime;

		return part;
	}

	public boolean checkAudioStatusChanges() {
		return this.audioSource.checkAudioStatusChanges();
	}

	public void configureAudioFilters() {
		this.audioSource.configureAudioFilters();
	}

	private void changeDuration() {
		this.lengthInTime = (this.endTime - this.startTime);
		// Example: a length of 1000 with a wait time of 23.2 gives 1000 / 23.2 = 43.1, truncated
		// to 43 samples.
		this.samplesLength = ((int) (this.lengthInTime / this.audioSource.getWaitTime()));
	}

	public boolean containsByFrame(long audioIndex) {
		// Half-open range: startTime is inside the part, endTime is not.
		return (this.startTime <= audioIndex) && (audioIndex < this.endTime);
	}

	public AudioSource getAudioSource() {
		return this.audioSource;
	}

	public float getAudioSpeed() {
		return this.audioSpeed;
	}

	public float getAudioVolume() {
		return this.audioVolume;
	}

	public long getEndSourceTime() {
		return this.endSourceTime;
	}

	public long getEndTime() {
		return super.getEndTime();
	}

	public float getFadeInTime() {
		return this.fadeInTime;
	}

	public float getFadeOutTime() {
		return this.fadeOutTime;
	}

	public float getLastAudioVolume() {
		return this.lastAudioVolume;
	}

	public int getLengthInSamples() {
		return this.samplesLength;
	}

	public double getLengthInTime() {
		return this.lengthInTime;
	}

	public String getMusicAuthor() {
		return this.audioSource.getMusicAuthor();
	}

	public String getMusicName() {
		return this.audioSource.getMusicName();
	}

	public double getNotSpeedLengthInTime() {
		// Converts timeline length to source length: 1000 on the timeline at speed 2 consumes 2000
		// of the source.
		return this.lengthInTime * this.audioSpeed;
	}

	public long getOriginatorMark() {
		return this.originatorMark;
	}

	public float getPlaySpeedMultiple() {
		return this.audioSpeed;
	}

	public long getSourceLengthInTime() {
		return this.endSourceTime - this.startSourceTime;
	}

	public long getStartSourceTime() {
		return this.startSourceTime;
	}

	public void restoreFromMemento(ObjectMemento mementoToUndo) {
		// Mementos of any other type are ignored. Fields are assigned directly, so nothing reaches
		// the audio source until a sync method runs, and samplesLength comes from the memento
		// rather than being recomputed.
		if ((mementoToUndo instanceof AudioPartMemento)) {
			AudioPartMemento mementoToUndo2 = (AudioPartMemento) mementoToUndo;
			this.startTime = mementoToUndo2.getStartTime();
			this.endTime = mementoToUndo2.getEndTime();
			this.samplesLength = mementoToUndo2.getSamplesLength();
			this.lengthInTime = (this.endTime - this.startTime);
			this.startSourceTime = mementoToUndo2.getStartSourceTime();
			this.endSourceTime = mementoToUndo2.getEndSourceTime();
			this.audioVolume = mementoToUndo2.getAudioVolume();
			this.lastAudioVolume = mementoToUndo2.getLastAudioVolume();

			this.audioSpeed = mementoToUndo2.getAudioSpeed();

			this.fadeInTime = mementoToUndo2.getFadeInTime();
			this.fadeOutTime = mementoToUndo2.getFadeOutTime();
		}
	}

	private void resetSourceTime() {
		this.startSourceTime = 0L;
		this.endSourceTime = this.audioSource.getLengthInTime();
	}


	public boolean seekAudioByTime(long audioTimeInMicros) {
		// Maps a timeline time to a source offset. With startTime 1000, speed 2 and a request of
		// 1500, the offset is 1000 and the source seeks to startSourceTime + 1000. Times outside
		// the part return false without seeking.
		long requestTime = (long) ((audioTimeInMicros - this.startTime) * this.audioSpeed);
		if ((0L <= requestTime) && (requestTime < getNotSpeedLengthInTime())) {
			return this.audioSource.seekAudioByTime(this.startSourceTime + requestTime);
		}
		return false;
	}

	public boolean seekFrameByTime(long frameTimeInMicros) {
		return false;
	}

	public void setAudioSource(AudioSource audioSource) {
		this.audioSource = audioSource;
	}

	public void setAudioSpeed(float audioSpeed) {
		this.audioSpeed = audioSpeed;
	}

	public void setAudioVolume(float audioVolume) {
		this.audioVolume = audioVolume;
	}

	public void setEndSourceTime(long endSourceTime) {
		// The end is clamped to the source length. When a fade-out is set, it is re-anchored at
		// the new end, which is passed divided by 1000.
		if (endSourceTime > this.audioSource.getLengthInTime()) {
			endSourceTime = this.audioSource.getLengthInTime();
		}

		this.endSourceTime = endSourceTime;

		if (this.fadeOutTime != 0) {
			this.audioSource.setFadeOutTime(endSourceTime / 1000.0f, this.fadeOutTime);
		}
	}

	public void setEndTime(long endTime) {
		super.setEndTime(endTime);
		changeDuration();

		// The field is assigned directly, so the clamp and the fade-out update in setEndSourceTime
		// do not happen here.
		this.endSourceTime = ((long) (this.startSourceTime + getNotSpeedLengthInTime()));
	}

	public void setFadeInTime(float fadeInTime) {
		// The stored fade is scaled by the current speed, so a fade of 2 at speed 1.5 is kept and
		// returned as 3.
		this.fadeInTime = (fadeInTime * this.audioSpeed);
	}

	public void setFadeOutTime(float fadeOutTime) {
		this.fadeOutTime = (fadeOutTime * this.audioSpeed);
	}

	public void setLastAudioVolume(float lastAudioVolume) {
		this.lastAudioVolume = lastAudioVolume;
	}

	public synchronized void setPlayAudioTime(long playTime) {
		long requestTime = playTime - this.startTime;
		// Unlike seekAudioByTime, the offset is not multiplied by audioSpeed and is checked
		// against lengthInTime. A fixed 300 is added before it reaches the grabber.
		if ((0L <= requestTime) && (requestTime < this.lengthInTime)) {
			this.audioSource.getmAudioGrabber().setPlayAudioTime(this.startSourceTime +
					requestTime + 300L);
		}
	}

	public void setPlaySpeedMultiple(float playSpeedMultiple) {
		float lastPlaySpeedMultiple = this.audioSpeed;
		this.audioSpeed = playSpeedMultiple;

		// startTime stays fixed while the timeline length scales by old speed over new speed. For
		// example, 1000 at speed 1 becomes 500 at speed 2, which moves endTime. The source range
		// and samplesLength are left unchanged.
		this.lengthInTime = (this.lengthInTime * lastPlaySpeedMultiple / this.audioSpeed);
		this.endTime = ((long) (this.startTime + this.lengthInTime));

		// The new fade is 40% of the new length divided by 1000, capped at 5, and the setters then
		// scale it by speed. A length of 500 at speed 2 gives 0.2, stored as 0.4. Only fades
		// already above 0 are changed.
		float fadeTime = (float) (getLengthInTime() * 0.4f) / 1000.0f;
		if (fadeTime > 5.0f) {
			fadeTime = 5.0f;
		}

		if (this.fadeInTime > 0) {
			setFadeInTime(fadeTime);
		}

		if (this.fadeOutTime > 0) {
			setFadeOutTime(fadeTime);
		}
	}

	public void setStartSourceTime(long startSourceTime) {
		// No clamp is applied here, unlike setEndSourceTime. A set fade-in is re-anchored at the
		// new start.
		this.startSourceTime = startSourceTime;

		if (this.fadeInTime != 0) {
			this.audioSource.setFadeInTime(startSourceTime / 1000.0f, this.fadeInTime);
		}
	}

	public void setStartTime(long startTime) {
		super.setStartTime(startTime);
		// endTime and the source range stay the same, so moving the start only changes the length
		// and the sample count.
		changeDuration();
	}

	public PartInterface splitByTime(long audioTimeInMicros) {
		// Returns null unless the time lies strictly inside the part.
		if ((this.startTime >= audioTimeInMicros) || (audioTimeInMicros >= this.endTime)) {
			return null;
		}
		// The clone is taken before this part is trimmed, so it still holds the full original
		// ranges.
		AudioPart audio = clone();
		setEndTime(audioTimeInMicros);
		setEndSourceTime((long) (this.startSourceTime + getNotSpeedLengthInTime()));

		// The second half starts one unit after the cut and keeps the original source end; its
		// source start is that end minus its new length times speed. Example: a part spanning 0 to
		// 1000 at speed 1, over source 0 to 1000, split at 400. This part becomes 0 to 400 over
		// source 0 to 400, and the clone becomes 401 to 1000 over source 401 to 1000.
		audio.setStartTime(audioTimeInMicros + 1L);
		audio.setStartSourceTime((long) (audio.getEndSourceTime() - audio.getNotSpeedLengthInTime()));
		return audio;
	}

	public void syncAudioSpeed() {
		this.audioSource.setAudioSpeed(this.audioSpeed);
	}

	public void syncAudioVolume() {
		this.audioSource.setAudioVolume(this.audioVolume);
	}

	public void syncFadeTime() {
		// Source positions are divided by 1000 before being passed along with the fade lengths, as
		// in the source-time setters.
		this.audioSource.setFadeInTime(this.startSourceTime / 1000.0F, this.fadeInTime);
		this.audioSource.setFadeOutTime(this.endSourceTime / 1000.0F, this.fadeOutTime);
	}

	public void syncMainMaxAudio(VideoPart part) {
		this.audioSource.checkMainMixAudio(part.getVideoSource().getAudioGrabber());
	}

	public String toString() {
		return " path " + getMusicName() + " start " + getStartTime() + " end " + getEndTime() + " length time " + getLengthInTime();
	}

	public AudioPartMemento createMemento() {
		AudioPartMemento memento = new AudioPartMemento();
		// Without an audio source, the memento is returned with no fields set.
		if (this.audioSource != null) {
			memento.setAuidoPath(this.audioSource.getAudioPath());
			memento.setStartTime(this.startTime);
			memento.setEndTime(this.endTime);
			memento.setSamplesLength(this.samplesLength);
			memento.setStartSourceTime(this.startSourceTime);
			memento.setEndSourceTime(this.endSourceTime);
			memento.setAudioVolume(this.audioVolume);
			memento.setLastAudioVolume(this.lastAudioVolume);

			memento.setAudioSpeed(this.audioSpeed);

			memento.setFadeInTime(this.fadeInTime);
			memento.setFadeOutTime(this.fadeOutTime);
		}
		return memento;
	}

	private long originatorMark;
	protected long startSourceTime;
	protected long endSourceTime;
	protected float audioVolume = 1.0F;
	/**
	 * lastAudioVolume is kept alongside audioVolume, and the two are cloned, saved and restored
	 * together.
	 */
	protected float lastAudioVolume = 1.0F;
	protected float audioSpeed = 1.0F;
	protected float fadeInTime = 0.0F;
	protected float fadeOutTime = 0.0F;
	protected int samplesLength;

}
