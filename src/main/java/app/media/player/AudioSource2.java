/*
 * Wraps an AudioGrabber as a sized media, reusing width for the sample rate and height for the
 * channel count, and exposes play time, raw sample reads and audio effect settings.
 * onSourceChanged creates and starts a grabber for the new path and derives the total length and
 * the per-frame time from it. onRelease drops the grabber. The accessors and setters check for a
 * null grabber, so calls before a source is set or after release do nothing or return defaults.
 * The changed flag is raised by source changes, by release and by any effect setting that really
 * differs, and stays up until clearChanged.
 */
package app.media.player;

import android.util.Log;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.SizedMedia;

import mobi.alriro.ffplayerlib.core.AudioGrabber;

/**
 * Description:音频数据源
 */
public class AudioSource2 extends SizedMedia {
    protected AudioGrabber audioGrabber;
    protected boolean changed = false;
    protected boolean debug = false;

    protected AudioSource2() {
    }

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }

    public AudioGrabber getAudioGrabber() {
        return audioGrabber;
    }

    /**
     * Whether there is sound to play: the grabber found an audio track in the file.
     */
    public boolean isAvailable() {
        // Reads the field once so the null check and the call use the same grabber, even if
        // onRelease clears the field in between.
        AudioGrabber grabber = audioGrabber;
        return grabber != null && grabber.getLengthInSamples() > 0;
    }

    /**
     * 当前正在播放的音频时间
     */
    public double getNowPlayTime() {
        if (audioGrabber != null) {
            return audioGrabber.getNowAudioPlayTime();
        } else {
            // Without a grabber, falls back to the inherited lastTime value.
            return lastTime;
        }
    }

    public int getOutputBufferSize() {
        if (audioGrabber != null) {
            return audioGrabber.getOutBuffSize();
        }
        return 0;
    }

    /**
     * 读取一帧原始音频数据
     */
    public byte[] readAudioSample() {
        if (audioGrabber != null) {
            return audioGrabber.readSample();
        }
        return null;
    }

    /**
     * 音频变速
     */
    public void setAudioSpeed(float audioSpeed) {
        if (audioGrabber != null) {
            // The old speed is read before it is overwritten so that setting the same speed again
            // leaves changed untouched.
            float lastAudioSpeed = audioGrabber.getAudioSpeed();
            audioGrabber.setAudioSpeed(audioSpeed);
            if (lastAudioSpeed != audioSpeed) {
                changed = true;
                if (debug) {
                    Log.i("FFAudioSource", " change  setAudioSpeed ");
                }
            }

        }
    }

    /**
     * 音量
     */
    public void setAudioVolume(float volume) {
        if (audioGrabber != null) {
            float lastVolume = audioGrabber.getVolume();
            audioGrabber.setVolume(volume);
            if (lastVolume != volume) {
                changed = true;
                if (debug) {
                    Log.i("FFAudioSource", " change  setAudioVolume ");
                }
            }

        }
    }

    /**
     * 设置淡入时间
     */
    public void setFadeInTime(float startFadeInTime, float fadeInTime) {
        if (audioGrabber != null) {
            float lastFadeInTime = audioGrabber.getFadeInTime();
            // Unlike speed and volume, the grabber is only updated when the start or the length
            // differs; calling setFadeInTime(0, 2) twice updates and flags once.
            if (audioGrabber.getStartFadeInTime() != startFadeInTime || lastFadeInTime != fadeInTime) {
                audioGrabber.setFadeInTime(startFadeInTime, fadeInTime);
                changed = true;
                if (debug) {
                    Log.i("FFAudioSource", " change  setFadeInTime startFadeInTime " + startFadeInTime + " fadeInTime " + fadeInTime);
                }
            }
        }
    }

    /**
     * 设置淡出时间
     */
    public void setFadeOutTime(float startFadeOutTime, float fadeOutTime) {
        if (audioGrabber != null) {
            float lastFadeOutTime = audioGrabber.getFadeOutTime();
            if (audioGrabber.getStartFadeOutTime() != startFadeOutTime || lastFadeOutTime != fadeOutTime) {
                audioGrabber.setFadeOutTime(startFadeOutTime, fadeOutTime);
                changed = true;
                if (debug) {
                    Log.i("FFAudioSource", " change  setFadeOutTime ");
                }
            }

        }
    }

    @Override
    protected void onSourceChanged(MediaPath mediaPath) {
        audioGrabber = new AudioGrabber(mediaPath.getPath());
        audioGrabber.start();
        changed = true;
        if (debug) {
            Log.i("FFAudioSource", " mAudioGrabber  start " + audioGrabber.getCallID());
        }
        // The grabber length is in microseconds, so 5_000_000 becomes a frameTime of 5000 ms for
        // the whole track.
        this.frameTime = audioGrabber.getLengthInTime() / 1_000; //微秒转换为毫秒
        width = audioGrabber.getOriSampleRate();
        height = audioGrabber.getAudioChannels();
        // Frame duration in ms is 1000 / (sampleRate / samplesPerFrame); at 44100 Hz with
        // 1024-sample frames this is 1000 / 43.07, about 23.2 ms.
        scale = 1_000 / ((width * 1.0) / audioGrabber.getAudioFrameSize()); //计算一帧时间
        // A frame size of zero makes the divisor Infinity and scale 0, so a fixed 23 ms frame is
        // used instead.
        if (scale == 0) {
            scale = 23.0;
        }
    }

    @Override
    protected void onRelease() {
        // The field is cleared before release so other methods see null and skip the grabber,
        // while release runs on the local copy.
        changed = true;
        AudioGrabber ag = audioGrabber;
        audioGrabber = null;
        if (ag != null) {
            if (debug) {
                Log.i("FFAudioSource", " ff audio source release " + ag.getCallID());
            }
            ag.release();
        }

    }

    @Override
    protected long decodeAt(PlaybackState playbackState) {
        // Asks to be decoded again one audio frame later; a timestamp of 1000 with scale 23.2
        // gives 1023.
        long nextTs = (long) (playbackState.getTimestamp() + scale);
        return nextTs;
    }

    @Override
    protected long seekDecodeAt(PlaybackState playbackState) {
        long timestamp = playbackState.getTimestamp();
        // Timestamps are in ms and the length in microseconds, hence the multiplication; a request
        // past the end of the track never seeks.
        if (audioGrabber != null && timestamp * 1_000 < audioGrabber.getLengthInTime()) {
            long scaleT = (long) (scale * 2);
            // Tolerance is the smaller of two frames and half the track; with scale 23.2 and a
            // 5000 ms track, maxT is 46 against 2500, so 46. The grabber is repositioned only when
            // the play position is further away than that, so the small drift of normal playback
            // does not trigger a seek.
            long maxT = (frameTime / 2) < scaleT ? (frameTime / 2) : scaleT;
            double timeT = Math.abs(timestamp - getNowPlayTime());
            if (timeT > maxT) {
                if (audioGrabber != null) {
                    audioGrabber.setTimestamp(timestamp);
                }
            }


        }
        // The requested timestamp is returned whether or not a seek happened.
        return timestamp;
    }
}
