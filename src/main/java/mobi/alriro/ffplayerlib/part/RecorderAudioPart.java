/*
 * Audio part whose state can be saved, copied and restored. createMemento and restoreFromMemento
 * move timing, volume, speed and fade settings through a RecorderAudioPartMemento, and clone
 * builds a new part on a clone of the audio source.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.RecorderAudioPartMemento;

public class RecorderAudioPart extends AudioPart {


    public RecorderAudioPart(AudioSource audioS){
        super(audioS);
    }

    public RecorderAudioPart(AudioSource audioS, long start, long end) {
        super(audioS, start, end);
    }


    @Override
    public RecorderAudioPartMemento createMemento() {
        RecorderAudioPartMemento memento = new RecorderAudioPartMemento();
        // Without an audio source, the memento is returned with none of these fields set.
        if(null!=audioSource) {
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

    @Override
    public RecorderAudioPart clone(){
        // The new part gets its own clone of the audio source rather than sharing this one.
        RecorderAudioPart audioPart=new RecorderAudioPart(this.audioSource.clone());
        audioPart.setStartTime(startTime);
        audioPart.setEndTime(endTime);

        audioPart.setStartSourceTime(startSourceTime);
        audioPart.setEndSourceTime(endSourceTime);

        audioPart.setAudioVolume(audioVolume);
        audioPart.setLastAudioVolume(lastAudioVolume);
        audioPart.setAudioSpeed(audioSpeed);
        audioPart.fadeInTime=fadeInTime;
        audioPart.fadeOutTime=fadeOutTime;
        return  audioPart;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {

        // Mementos of other types are ignored. The audio path is not read back, so the part keeps
        // its current source.
        if (memento instanceof RecorderAudioPartMemento) {
            RecorderAudioPartMemento mem = (RecorderAudioPartMemento) memento;

            this.startTime=mem.getStartTime();
            this.endTime=mem.getEndTime();
            this.samplesLength=mem.getSamplesLength();
            // Length is derived rather than stored, e.g. a start of 1000 and an end of 4000 give
            // 3000.
            lengthInTime=endTime-startTime;

            this.startSourceTime=mem.getStartSourceTime();
            this.endSourceTime=mem.getEndSourceTime();
            this.audioVolume=mem.getAudioVolume();
            this.lastAudioVolume=mem.getLastAudioVolume();
            this.audioSpeed=mem.getAudioSpeed();
            this.fadeInTime=mem.getFadeInTime();
            this.fadeOutTime=mem.getFadeOutTime();
        }
    }
}
