/*
 * Describes one audio clip taken from a video, an extraction or an imported track, on the
 * timeline. Its state can be saved into an ExtractedAudioPartMemento and restored from one, and
 * clone copies it onto a cloned AudioSource.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ExtractedAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 分析视频或者提取音频或者import配乐得到的音频片段信息.
 */
public class ExtractedAudioPart extends AudioPart {

	public ExtractedAudioPart(AudioSource audioSource) {
		super(audioSource);
	}

	public ExtractedAudioPart(AudioSource audioSource, long startTime, long endTime) {
		super(audioSource, startTime, endTime);
	}

	/**
	 * Fields are copied only when audioSource is non-null. Without a source, an empty memento is
	 * returned. The source is saved by its audio path, not as an object.
	 */
	public ExtractedAudioPartMemento createMemento() {
		ExtractedAudioPartMemento memento = new ExtractedAudioPartMemento();
		if (audioSource != null) {
			memento.setAuidoPath(audioSource.getAudioPath());
			memento.setStartTime(startTime);
			memento.setEndTime(endTime);
			memento.setSamplesLength(samplesLength);
			memento.setStartSourceTime(startSourceTime);
			memento.setEndSourceTime(endSourceTime);
			memento.setAudioVolume(audioVolume);
			memento.setLastAudioVolume(lastAudioVolume);
			memento.setAudioSpeed(audioSpeed);
			memento.setFadeInTime(fadeInTime);
			memento.setFadeOutTime(fadeOutTime);
		}
		return memento;
	}
	
	/**
	 * Only an ExtractedAudioPartMemento is applied; any other memento leaves this part unchanged.
	 * lengthInTime is recomputed from the restored times, not read from the memento. audioSource
	 * is left as it is.
	 */
	public void restoreFromMemento(ObjectMemento memento) {
		if (memento instanceof ExtractedAudioPartMemento) {
			AudioPartMemento m = (ExtractedAudioPartMemento) memento;
			this.startTime = m.getStartTime();
			this.endTime = m.getEndTime();
			this.samplesLength = m.getSamplesLength();
			this.lengthInTime=endTime - startTime;
			this.startSourceTime = m.getStartSourceTime();
			this.endSourceTime = m.getEndSourceTime();
			
			audioVolume=m.getAudioVolume();
			lastAudioVolume=m.getLastAudioVolume();
			audioSpeed=m.getAudioSpeed();
			fadeInTime=m.getFadeInTime();
			fadeOutTime=m.getFadeOutTime();
			
		}
	}
	
	/**
	 * Needs a non-null audioSource, because the clone gets audioSource.clone(). Times and volume
	 * go through setters, and the fade times are assigned directly.
	 */
	public ExtractedAudioPart clone(){
		ExtractedAudioPart part=new ExtractedAudioPart(audioSource.clone());
		part.setStartTime(startTime);
		part.setEndTime(endTime);
		part.setStartSourceTime(startSourceTime);
		part.setEndSourceTime(endSourceTime);
		
		part.setAudioVolume(audioVolume);
		part.setLastAudioVolume(lastAudioVolume);
		part.setAudioSpeed(audioSpeed);
		part.fadeInTime=fadeInTime;
		part.fadeOutTime=fadeOutTime;
		
		return part;
	}
	
}
