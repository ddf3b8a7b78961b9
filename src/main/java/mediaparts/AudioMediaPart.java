/*
 * Plays one sound clip on the timeline. It borrows an AudioSource2 from MediaSourcePool for its
 * path, keeps volume, mute and speed on itself and pushes them to that stream. On each audio sync
 * it sets the fades, adds the stream to the AudioDecodeExecutor mix once and seeks it to the
 * source time that matches the timeline time. If the stream has been released, the next
 * getAudioStream call borrows a new one and replays the settings on it, and release gives the
 * stream back and leaves the mix. As a leaf part it refuses children.
 */
package mediaparts;

import app.media.player.AudioSource2;
import app.media.player.MediaSourcePool;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.medias.AudioMediaPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;


/**
 * 音频片段：一段音乐或视频的声音，带音量、速度、静音与淡入淡出
 */
public class AudioMediaPart extends MediaPart2 {

    private float volume = 1.0f;
    private float speed = 1.0f;
    /**
     * Kept apart from volume, so unmuting brings the old volume back.
     */
    private boolean mute;
    private String musicName;
    private String musicAuthor;
    private long fadeInTime;
    private long fadeOutTime;
    /**
     * True once the current stream has been added to the decode executor's play sources; it stops
     * the stream from being added twice and tells release whether to remove it.
     */
    private boolean mixed;
    private AudioSource2 stream;

    public AudioMediaPart(MediaPath mediaPath) {
        super(mediaPath);
        MediaObject media = getMediaObject();
        // With no media object the part starts zero long.
        long duration = media != null ? media.getFrameTime() : 0;
        setSourceTime(0, duration);
        setStartTime(0);
        setEndTime(duration);
    }

    @Override
    protected MediaObject createMediaObject(MediaPath mediaPath) {
        stream = mediaPath != null ? MediaSourcePool.getInstance().obtainAudio(mediaPath) : null;
        return stream;
    }

    /**
     * 声音的解码源；释放后（导出前工程会释放全部资源）再用时从媒体源池重新取得
     */
    public AudioSource2 getAudioStream() {
        if ((stream == null || stream.isReleased()) && getMediaPath() != null) {
            stream = MediaSourcePool.getInstance().obtainAudio(getMediaPath());
            // A newly borrowed stream has not joined the mix, so the next audio sync adds it, and
            // the stored volume and speed are pushed to it here.
            mixed = false;
            applyVolume();
            setSpeed(speed);
        }
        return stream;
    }

    @Override
    public MediaObject getMediaObject() {
        return getAudioStream();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (getAudioStream() != null) {
            getAudioStream().setAudioSpeed(speed);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (getAudioStream() != null) {
            // Muting sends 0 without touching volume: a volume of 0.8 sends 0 while muted and 0.8
            // again once unmuted.
            getAudioStream().setAudioVolume(mute ? 0 : volume);
        }
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public long getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(long fadeInTime) {
        // Only stored here; applyPlayTime hands the fades to the stream on each sync.
        this.fadeInTime = fadeInTime;
    }

    public long getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(long fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    @Override
    protected void initSource(MediaPath mediaPath) {
    }

    /**
     * 音频同步时把声音加入混音音轨，并让它的读取位置跟上片段内时间对应的源时间
     */
    @Override
    protected void applyPlayTime(PlaybackState playbackState) {
        AudioSource2 stream = getAudioStream();
        // Fades are set on any sync type while either one is non-zero: for a part from 2000 to
        // 10000 ms with a 1500 ms fade-out, the fade-out starts at 8500.
        if (stream != null && fadeInTime + fadeOutTime > 0) {
            stream.setFadeInTime(getStartTime(), fadeInTime);
            stream.setFadeOutTime(getEndTime() - fadeOutTime, fadeOutTime);
        }
        if (stream == null || playbackState.getSyncType() != PlaybackState.SyncType.AUDIO) {
            return;
        }
        if (!mixed) {
            mixed = true;
            AudioDecodeExecutor.getAudioDecodeExecutor().addPlaySource(stream);
        }
        // A clone leaves the caller's state unchanged. Timeline time maps into the source by the
        // part's offsets, so with start 3000, source start 1000 and timestamp 4500 the stream
        // seeks to 2500.
        PlaybackState sourceState = playbackState.clone();
        sourceState.setTimestamp(playbackState.getTimestamp() - getStartTime() + getStartSourceTime());
        stream.seekFrame(sourceState);
    }

    @Override
    public MediaPart2 copyEmpty() {
        AudioMediaPart part = new AudioMediaPart(getMediaPath());
        part.setSourceTime(getStartSourceTime(), getEndSourceTime());
        part.setStartTime(getStartTime());
        part.setEndTime(getEndTime());
        part.volume = volume;
        part.mute = mute;
        part.musicName = musicName;
        part.musicAuthor = musicAuthor;
        part.fadeInTime = fadeInTime;
        part.fadeOutTime = fadeOutTime;
        // These go through the copy's own stream setters; mixed stays false on the copy, so it
        // joins the mix at its own first audio sync.
        part.setSpeed(speed);
        part.applyVolume();
        return part;
    }

    @Override
    public MediaPart2 splitByTime(long seekTime) {
        return split(seekTime);
    }

    @Override
    public MediaPart2 clone() {
        return copyEmpty();
    }

    @Override
    public void release() {
        // The part leaves the mix only if it joined it, then hands the stream back; getAudioStream
        // borrows a fresh one if the part is used again.
        if (mixed) {
            mixed = false;
            AudioDecodeExecutor.getAudioDecodeExecutor().delPlaySource(stream);
        }
        MediaSourcePool.getInstance().release(stream);
        stream = null;
    }

    @Override
    protected void applyMemento(MediaPartXMeo memento) {
        if (memento instanceof AudioMediaPartMeo) {
            AudioMediaPartMeo meo = (AudioMediaPartMeo) memento;
            volume = meo.getAudioVolume();
            // A stored speed of zero or below falls back to 1.0.
            speed = meo.getAudioSpeed() > 0 ? meo.getAudioSpeed() : 1.0f;
            mute = meo.isMute();
            musicName = meo.getMusicName();
            musicAuthor = meo.getMusicAuthor();
            fadeInTime = meo.getFadeInTime();
            fadeOutTime = meo.getFadeOutTime();
            applyVolume();
        }
    }

    @Override
    protected MediaPartXMeo newMemento() {
        AudioMediaPartMeo meo = new AudioMediaPartMeo();
        meo.setAudioVolume(volume);
        meo.setAudioSpeed(speed);
        meo.setMute(mute);
        meo.setMusicName(musicName);
        meo.setMusicAuthor(musicAuthor);
        meo.setFadeInTime(fadeInTime);
        meo.setFadeOutTime(fadeOutTime);
        return meo;
    }

    @Override
    public boolean addChild(MediaPart2 part) {
        // Audio parts are leaves: adding or removing children is refused and no children are
        // reported.
        return false;
    }

    @Override
    public boolean removeChild(MediaPart2 part) {
        return false;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public MediaPart2 getChild(int index) {
        return null;
    }
}
