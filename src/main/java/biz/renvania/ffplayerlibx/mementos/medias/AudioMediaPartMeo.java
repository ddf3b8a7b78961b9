/*
 * Memento for an audio media part that holds volume, speed, mute, track name and author, and
 * fade-in and fade-out lengths on top of the path and times from MediaPartXMeo.
 * instanceMediaObject builds an AudioMediaPart from the stored media path alone, so setMediaPath
 * should be called before it.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mediaparts.AudioMediaPart;

public class AudioMediaPartMeo extends MediaPartXMeo {


    private static final long serialVersionUID = 1L;

    private float audioVolume;
    private float audioSpeed;
    private boolean isMute;
    private String musicName;
    private String musicAuthor;
    private long fadeInTime;
    private long fadeOutTime;

    /**
     * Volume and speed start at 1, while the fades stay 0 and mute stays false as Java defaults;
     * without this, volume and speed would start at 0.
     */
    public AudioMediaPartMeo() {
        this.audioVolume = 1.00f;
        this.audioSpeed = 1.00f;

    }


    public float getAudioSpeed() {
        return audioSpeed;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public long getFadeInTime() {
        return fadeInTime;
    }

    public long getFadeOutTime() {
        return fadeOutTime;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public String getMusicName() {
        return musicName;
    }

    public boolean isMute() {
        return isMute;
    }

    @Override
    public MediaPart2 instanceMediaObject() {
        return new AudioMediaPart(getMediaPath());
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public void setFadeInTime(long fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public void setFadeOutTime(long fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}
