/*
 * Plays one audio track through a pooled decoder. prepare() fetches an AudioSource2 from the
 * shared MediaSourcePool and registers it with the shared AudioDecodeExecutor, decodeAt() pushes
 * volume, speed and fade settings into it before each read, and release() unregisters it and hands
 * it back to the pool. onSourceChanged reads frameTime and enabled earlier from a lightweight
 * AudioMetadataSource, so both are known before prepare(). The private lock guards source and
 * lastTime, while prepareSource and onSourceChanged also synchronize on the instance itself.
 */
package app.media.source;

import app.media.player.AudioSource2;
import app.media.player.MediaSourcePool;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.SizedMedia;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

public class AudioPlaybackSource extends SizedMedia implements ResourceHandle {

    private float volume = 1.0F;
    private float speed = 1.0F;
    /**
     * Trim values are milliseconds; the setters truncate the "to" ends to whole milliseconds, and
     * decodeAt divides all four by 1000 before passing them as fade times.
     */
    private float startTrimFrom;
    private long startTrimTo;
    private float endTrimFrom;
    private long endTrimTo;
    private final MediaSourcePool cache = MediaSourcePool.getInstance();
    private final AudioDecodeExecutor decodeExecutor = AudioDecodeExecutor.getAudioDecodeExecutor();
    private final Object lock = new Object();
    private AudioSource2 source;
    private final PlaybackState syncInfo = new PlaybackState().setSyncType(PlaybackState.SyncType.AUDIO);

    private synchronized void prepareSource() {// 加载source
        if (isMissing()) {
            return;
        }
        // A new source is fetched only when none is held or the held one was released; its scale,
        // frame time, size and duration then replace the metadata values.
        if (this.source == null || this.source.isReleased()) {
            this.source = this.cache.obtainAudio(this.mediaPath);
            if (this.source == null) {
                return;
            }
            this.scale = this.source.getScale();
            this.frameTime = this.source.getFrameTime();
            this.width = this.source.getWidth();
            this.height = this.source.getHeight();
            this.duration = this.source.getDuration();
        }
    }


    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setStartTrim(float from, float to) {
        // Example: setStartTrim(500f, 2000.9f) stores 500.0 and 2000, which decodeAt passes to
        // setFadeInTime as 0.5 and 2.0.
        this.startTrimTo = (long) to;
        this.startTrimFrom = from;
    }

    public void setEndTrim(float from, float to) {
        this.endTrimTo = (long) to;
        this.endTrimFrom = from;
    }

    @Override
    protected void onRelease() {
    }

    @Override
    public void release() {
        if (isMissing()) {
            return;
        }
        synchronized (this.lock) {
            if (this.source != null) {
                this.decodeExecutor.delPlaySource(this.source);
                this.cache.release(this.source);
            }
            // -1 marks lastTime as unknown, so the next getLastTime() asks the source again.
            this.lastTime = -1;
            this.source = null;
        }
    }

    @Override
    public void prepare() {
        if (isMissing()) {
            return;
        }
        synchronized (this.lock) {
            this.lastTime = -1;
            AudioSource2 old = this.source;
            prepareSource();
            // Only a newly obtained source is registered, so calling prepare() twice does not add
            // the same source to the executor twice.
            if (old != this.source && this.source != null) {
                this.decodeExecutor.addPlaySource(this.source);
            }
        }
    }

    @Override
    public long getLastTime() {
        synchronized (this.lock) {
            // The source's last time is cached until prepare() or release() resets it to -1; with
            // no source the cached value is returned as is.
            if (this.source != null && this.lastTime == -1) {
                this.lastTime = this.source.getLastTime();
            }
        }
        return this.lastTime;
    }

    @Override
    public long getFrameTime() {
        if (this.source == null) {
            return this.frameTime;
        }
        return this.source.getFrameTime();
    }

    @Override
    protected synchronized void onSourceChanged(MediaPath mediaPath) {
        AudioMetadataSource metaSource = cache.obtainFrameSource(mediaPath);
        if (metaSource == null) {
            return;
        }
        this.frameTime = metaSource.getFrameTime();
        this.enabled = metaSource.isEnabled();
    }

    @Override
    protected long decodeAt(PlaybackState playbackState) {
        synchronized (this.lock) {
            AudioSource2 s = this.source;
            if (s != null) {
                s.setAudioVolume(this.volume);
                s.setAudioSpeed(this.speed);
                // Settings are pushed before every read, so a change made through the setters
                // takes effect on the next decoded frame.
                s.setFadeInTime(this.startTrimFrom / 1000.0F, this.startTrimTo / 1000.0F);
                s.setFadeOutTime(this.endTrimFrom / 1000.0F, this.endTrimTo / 1000.0F);
                s.readFrame(playbackState);
            }
        }
        return playbackState.getTimestamp();
    }

    @Override
    protected long seekDecodeAt(PlaybackState playbackState) {
        synchronized (this.lock) {
            MediaObject s = this.source;
            if (s != null) {
                s.seekFrame(playbackState);
                // Reads through the private audio-synced state carrying the caller's timestamp.
                // Taking the lock again inside decodeAt works because Java monitors are
                // reentrant.
                this.syncInfo.setTimestamp(playbackState.getTimestamp());
                decodeAt(this.syncInfo);
            }
        }
        return playbackState.getTimestamp();
    }
}
