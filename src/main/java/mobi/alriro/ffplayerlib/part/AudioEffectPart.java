/*
 * Extends the audio segment with display metadata: an icon (its location type, numeric ID and file
 * name) and a name. That metadata is carried through cloning and through memento save and restore.
 * Timing, source range, volume and speed handling come from AudioPart.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.resource.WBRes;

public class AudioEffectPart extends AudioPart {
	@Override
	public AudioEffectPartMemento createMemento() {
		// When there is no audio source, the memento is returned with none of its fields set.
		AudioEffectPartMemento memento = new AudioEffectPartMemento();
		if (audioSource != null) {
			memento.setAuidoPath(audioSource.getAudioPath());
			memento.setStartTime(startTime);
			memento.setEndTime(endTime);
			memento.setSamplesLength(samplesLength);
			memento.setStartSourceTime(startSourceTime);
			memento.setEndSourceTime(endSourceTime);
			memento.setAudioVolume(audioVolume);

			memento.setAudioSpeed(audioSpeed);

			memento.setIconType(iconType);
			memento.setIconID(iconID);
			memento.setIconFileName(iconFileName);
			memento.setAudioName(audioName);
		}
		return memento;
	}

	public AudioEffectPart(AudioSource audioSource, long startTime, long endTime) {
		super(audioSource,startTime,endTime);
	}

	@Override
	public AudioEffectPart clone() {
		// Timeline times are set before source times because setEndTime recomputes endSourceTime
		// from startSourceTime. The later setStartSourceTime and setEndSourceTime calls then
		// restore this part's own source range.
		AudioEffectPart part = new AudioEffectPart(audioSource.clone());
		part.setStartTime(startTime);
		part.setEndTime(endTime);

		part.setStartSourceTime(startSourceTime);
		part.setEndSourceTime(endSourceTime);

		part.setAudioVolume(audioVolume);

		// Speed is set after the times, so setAudioSpeed only changes the factor and the copied
		// lengths are not rescaled.
		part.setAudioSpeed(audioSpeed);

		part.setIconType(iconType);
		part.setIconID(iconID);
		part.setIconFileName(iconFileName);
		part.setAudioName(audioName);
		return part;
	}


	public AudioEffectPart(AudioSource audioSource) {
		super(audioSource);
	}

	@Override
	public void restoreFromMemento(ObjectMemento mementoToUndo) {
		if (mementoToUndo instanceof AudioPartMemento) {
			AudioEffectPartMemento mementoToUndo2 = (AudioEffectPartMemento) mementoToUndo;
			this.startTime = mementoToUndo2.getStartTime();
			this.endTime = mementoToUndo2.getEndTime();
			this.samplesLength = mementoToUndo2.getSamplesLength();
			this.lengthInTime = (this.endTime - this.startTime);
			this.startSourceTime = mementoToUndo2.getStartSourceTime();
			this.endSourceTime = mementoToUndo2.getEndSourceTime();
			this.audioVolume = mementoToUndo2.getAudioVolume();

			this.audioSpeed = mementoToUndo2.getAudioSpeed();

			this.iconType = mementoToUndo2.getIconType();
			this.iconID = mementoToUndo2.getIconID();
			this.iconFileName = mementoToUndo2.getIconFileName();
			this.audioName = mementoToUndo2.getAudioName();
		}
	}

	protected String iconFileName;
	protected WBRes.LocationType iconType;
	/**
	 * Stays -1 until an icon ID is set.
	 */
	protected int iconID = -1;
	protected String audioName;

	public String getAudioName() {
		return this.audioName;
	}

	public String getIconFileName() {
		return this.iconFileName;
	}

	public int getIconID() {
		return this.iconID;
	}

	public WBRes.LocationType getIconType() {
		return this.iconType;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public void setIconType(WBRes.LocationType iconType) {
		this.iconType = iconType;
	}

}
