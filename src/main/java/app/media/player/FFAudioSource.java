/*
 * Mixes several AudioSource2 tracks through one shared AudioGrabber and passes the mixed samples
 * to an AudioDecodeExecutor. Callers register sources with addMixSource and removeMixSource. Each
 * decodeAt prunes and diffs that list, and configureMix rebuilds the grabber's inputs and filters
 * when anything changed. decodeAt then drains the grabber FIFO until its clock passes the
 * requested time. The grabber is created lazily and torn down by reset, and wherever a method
 * holds both monitors, lock is taken before this.
 */
package app.media.player;

import android.util.Log;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.AudioGrabber;

public class FFAudioSource extends AudioSource2 {
    private static FFAudioSource instance;
    private AudioDecodeExecutor decodeExecutor;
    private final Object lock = new Object();
    /**
     * Also feeds the scale computed in setMediaPath, so changing it changes both the chunk read
     * per step and that value.
     */
    private int samplesPerBuffer = 1024; // 假设每次渲染需要的样本数

    private FFAudioSource() {

    }

    /**
     * Every grabber access except resetReadTime and reset goes through here first, so a call made
     * after reset rebuilds the grabber instead of hitting null.
     */
    private synchronized void ensureGrabber() {
        if (audioGrabber == null) {
            audioGrabber = new AudioGrabber("track");
            audioGrabber.start();
        }
    }

    @Override
    public double getNowPlayTime() {
        synchronized (lock) {
            synchronized (this) {
                ensureGrabber();
                double nowTime = audioGrabber.getNowAudioPlayTime();
                return nowTime;
            }
        }
    }

    public static FFAudioSource getInstance() {
        if (instance == null) {
            instance = new FFAudioSource();
        }
        return instance;
    }

    /**
     * mixSources is the registered list; the other four are scratch lists for updateMixSources,
     * with previousMixSources holding the prior call's snapshot.
     */
    private final List<AudioSource2> mixSources = new ArrayList<>();
    private final List<AudioSource2> previousMixSources = new ArrayList<>();
    private final List<AudioSource2> addedSources = new ArrayList<>();
    private final List<AudioSource2> removedSources = new ArrayList<>();
    private final List<AudioSource2> currentSources = new ArrayList<>();

    @Override
    public void setAudioVolume(float ratio) {
    }

    @Override
    public void setFadeInTime(float fadeInStart, float fadeInDuration) {
    }

    @Override
    public void setFadeOutTime(float fadeOutStart, float fadeOutDuration) {
    }

    /**
     * Null is ignored and duplicates are kept; the grabber sees the change only on the next
     * refresh in decodeAt.
     */
    public void addMixSource(AudioSource2 source) {
        synchronized (lock) {
            if (source != null) {
                mixSources.add(source);
                if (debug) {
                    Log.i("FFAudioSource", " change  addMixAudioSource " + source);
                }

            }
        }
    }

    @Override
    public void setAudioSpeed(float speed) {
    }


    public void removeMixSource(AudioSource2 source) {
        synchronized (lock) {
            if (source != null && mixSources != null) {
                mixSources.remove(source);
                if (debug) {
                    Log.i("FFAudioSource", " change  delMixAudioSource " + source);
                }
            }
        }
    }

    public int getReadFifoSize() {
        synchronized (lock) {
            ensureGrabber();
            return audioGrabber.getReadFifoSampleSize();
        }
    }

    public byte[] readFifoSamples(int samples) {
        synchronized (lock) {
            ensureGrabber();
            return audioGrabber.readSampleFromFifo(samples);
        }
    }

    public synchronized void resetReadTime() {
        clearChanged();
        if (audioGrabber != null) {
            audioGrabber.resetSysReadSamplesTime();
        }
    }

    /**
     * Example: a previous snapshot [A, B] and a current list [B, C] give added [C] and removed
     * [A], so changed is set. An unchanged list leaves changed as it was instead of clearing it.
     */
    public  synchronized void updateMixSources() {

        Iterator<AudioSource2> iterator = mixSources.iterator();
        while (iterator.hasNext()) {
            AudioSource2 source = iterator.next();
            if (source.isReleased()) {
                iterator.remove();
            }
        }

        currentSources.clear();
        currentSources.addAll(mixSources);

        addedSources.clear();
        addedSources.addAll(currentSources);
        addedSources.removeAll(previousMixSources);

        removedSources.clear();
        removedSources.addAll(previousMixSources);
        removedSources.removeAll(currentSources);


        previousMixSources.clear();
        previousMixSources.addAll(currentSources);

        if(addedSources.size()>0||removedSources.size()>0){
            changed = true;
        }
    }

    /**
     * Rebuilds when the list changed or any source reports a change; clearChanged runs on every
     * changed source, not just the first one found.
     */
    public synchronized void configureMix() {
        boolean state = changed;
        for (AudioSource2 source : mixSources) {
            if (source.isChanged()) {
                source.clearChanged();
                state = true;
            }
        }
        if (state) {
            ensureGrabber();
            audioGrabber.clearMixGrabber();
            for (AudioSource2 audioSource2 : mixSources) {
                audioGrabber.addMixAudioSource(audioSource2.getAudioGrabber());
            }
            if (debug) {
                Log.i("FFAudioSource", " change  configureFilters ");
            }

            audioGrabber.configureFilters();
            resetReadTime();
        }
        clearChanged();
    }

    @Override
    public synchronized void reset() {
        if (decodeExecutor != null) {
            decodeExecutor.release();
        }
        if (debug) {
            Log.i("FFAudioSource", "track destroy ");
        }

        mixSources.clear();
        previousMixSources.clear();
        addedSources.clear();
        removedSources.clear();
        currentSources.clear();

        if (audioGrabber != null) {
            audioGrabber.clearMixGrabber();
            audioGrabber.release();
            audioGrabber = null;
        }
    }

    /**
     * The return value is always the requested timestamp, however far the grabber got. Example:
     * with clock 100, target 150 and each read advancing the clock by 23, reads happen at 100, 123
     * and 146, and the loop stops at 169.
     */
    @Override
    protected long decodeAt(PlaybackState playTime) {
        synchronized (lock) {
            ensureGrabber();
            updateMixSources();//refresh
            configureMix();//refresh

            double originPts = getNowPlayTime();
            while (originPts <= playTime.getTimestamp()) {
                byte[] buf = readFifoSamples(samplesPerBuffer);
                double nowPts = getNowPlayTime();
                if (debug) {
                    Log.i("FFAudioSource", " grabber play pts " + nowPts);
                }
                // A read that leaves the clock unmoved ends the loop, so an empty FIFO cannot spin
                // forever; the buffer from that last read is not published.
                if (originPts == nowPts) {
                    break;
                }
                originPts = nowPts;
                if (decodeExecutor != null) {
                    decodeExecutor.publishAudioSamples(buf, getReadFifoSize());
                }
            }
        }
        return playTime.getTimestamp();
    }

    /**
     * Mix sources are not refreshed here; that waits for the next decodeAt.
     */
    @Override
    protected long seekDecodeAt(PlaybackState playTime) {
        synchronized (lock) {
            ensureGrabber();
            audioGrabber.setTimestamp(playTime.getTimestamp());
        }
        return playTime.getTimestamp();
    }


    @Override
    public void setMediaPath(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
        ensureGrabber();
        //audiograbber fill em
        this.frameTime = Long.MAX_VALUE;
        // width and height carry the sample rate and channel count. Example: at 44100 Hz, 1E06 /
        // 44100 ≈ 22.68 µs per sample, so scale = 1024 × 22.68 / 1000 ≈ 23.22 ms per chunk.
        width = audioGrabber.getSampleRate();
        height = audioGrabber.getAudioChannels();

        double singleFrameHz = 1E06 / getWidth();
        scale = samplesPerBuffer * singleFrameHz / 1000d;


        // The executor is fetched and bound to this track on the first call only; later calls keep
        // it.
        if (decodeExecutor == null) {
            decodeExecutor = AudioDecodeExecutor.getAudioDecodeExecutor();
            decodeExecutor.iniTrack(this);
        }

    }
}
