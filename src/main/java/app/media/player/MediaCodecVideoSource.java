/*
 * Decodes the video track of a media path with Android MediaCodec straight into a surface backed
 * by an OES texture, driven by one background decode thread per source. onSourceChanged opens a
 * MediaExtractor on the first video track, while decodeAt and seekDecodeAt start the thread lazily
 * and pass it seek hints through shared flags. The thread waits for the texture's SurfaceTexture
 * to build the decoder and measures key-frame spacing. It then loops: seek the extractor if
 * needed, feed one sample, read one output frame, publish it through the texture listener and wait
 * for playback to catch up. Codec and extractor calls are guarded by codecLock and extractorLock,
 * each step rechecks canDecode, and on errors and stalls the code calls setPrepared(true), which
 * ends the loop so the thread frees the codec and surface itself.
 */
package app.media.player;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import app.media.frame.OesTexture;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media.texture.SizedOesTexture;

/**
 * The constructor's width and height are the default texture size; createTexture passes them to
 * RenderSizeManager before building the texture.
 */
public class MediaCodecVideoSource extends TextureMedia {

    /**
     * Read by the decode thread under extractorLock; releaseExtractor nulls it, which makes
     * canDecode false and stops the thread.
     */
    protected MediaExtractor extractor;
    protected MediaFormat format;
    /**
     * Created on the decode thread in buildDecoder and nulled in releaseCodec; decodeAt and
     * seekDecodeAt return -3 while it is null.
     */
    protected MediaCodec codec;
    /**
     * Wraps the texture's SurfaceTexture; the decoder renders output frames into it when
     * readOutputFrame releases a buffer with render set to true.
     */
    protected Surface surface;

    protected boolean debug = false;

    protected String mimeType;
    private boolean started;
    private DecodeThread decodeThread;
    /**
     * Presentation time in ms of the last frame rendered, or -1 when none has been decoded since
     * the decoder was built or released.
     */
    protected long pts;

    private int failCount;
    /**
     * Time in ms of the extractor's current sample, or -1 when unknown; isOutOfSync measures the
     * distance to the playback target from it.
     */
    protected long sampleTime;
    /**
     * True when the latest seek target lies more than one frame interval (scale) behind lastTime;
     * decodeAt clears it on normal playback.
     */
    protected boolean rewinding;

    /**
     * Set together with rewinding by seekDecodeAt; seekExtractor consumes it, forcing a seek and a
     * codec flush once a sync frame has been fed.
     */
    protected boolean flushPending;

    /**
     * True only for a flush-driven seek that has not yet reached its landing sample; while set,
     * updateSeekState may ask for a codec reset.
     */
    protected boolean waitingForSeek;
    private final Object extractorLock = new Object();
    private final Object codecLock = new Object();

    protected MediaCodecVideoSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Largest expected gap between sync frames in ms; any value below scale, such as the default
     * -1, makes the thread measure it at start. isOutOfSync uses it as the seek threshold.
     */
    private long keyFrameTime = -1;
    private TimeListener timeListener;
    /**
     * When true, checkStall never counts slow loop iterations, so stalls never stop decoding.
     */
    private boolean ignoreStall = false;

    public void setIgnoreStall(boolean ignore) {
        this.ignoreStall = ignore;
    }

    public void setKeyFrameTime(long time) {
        this.keyFrameTime = time;
    }

    public interface TimeListener {
        void onKeyTimeReady(long duration);
    }

    public void setTimeListener(TimeListener listener) {
        this.timeListener = listener;
    }

    /**
     * Frame interval stored in scale, in the same millisecond units as pts; the decode loop uses
     * it as the tolerance when matching frames to playback time.
     */
    public void setFrameInterval(double interval) {
        this.scale = interval;
    }

    @Override
    public int getFrameCount() {
        return this.getWidth();
    }

    @Override
    public void readYuvFrame(long timestamp, byte[][] result) {

    }

    /**
     * Releases only while no codec exists, so the texture outlives a decoder still rendering into
     * its surface; releaseCodec nulls codec before calling this.
     */
    @Override
    public void releaseTexture() {
        if (codec == null) {
            super.releaseTexture();
        }

    }

    /**
     * Starts from the constructor size and lets RenderSizeManager adjust it for this path through
     * the passed Point, which is then used for the texture.
     */
    @Override
    protected OesTexture createTexture() {

        Point textureSize = new Point(width, height);
        RenderSizeManager.getInstance().getMediaTextureSize(mediaPath.getPath(), textureSize);

        return new SizedOesTexture(textureSize.x, textureSize.y);
    }

    /**
     * Runs under extractorLock so the release cannot happen in the middle of a read on the decode
     * thread; the field is nulled even if release threw.
     */
    public void releaseExtractor() {
        synchronized (extractorLock) {
            if (this.extractor != null) {
                try {
                    this.extractor.release();
                    if (debug) {
                        Log.i("MCVideoSource", " delExtractor : id " + serialId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.extractor = null;
        }

    }

    @Override
    public OesTexture getTexture() {
        return (OesTexture) super.getTexture();
    }

    /**
     * Synchronized so concurrent decodeAt and seekDecodeAt calls create at most one thread;
     * releaseCodec clears decodeThread when the thread ends, letting a later call start a new one.
     */
    protected synchronized void startDecodeThread() {
        this.started = true;
        if (!this.isReleased() && !this.isPrepared() && this.decodeThread == null) {
            this.decodeThread = new DecodeThread();
            this.decodeThread.start();
        }
    }

    @Override
    protected void onSourceChanged(MediaPath mediaPath) {
        // Any failure here marks the source prepared, which is the state the decode thread treats
        // as stopped.
        try {

            synchronized (extractorLock) {
                extractor = new MediaExtractor();
                extractor.setDataSource(mediaPath.getPath());
                int count = extractor.getTrackCount();
                // All tracks are unselected first so only the chosen video track is read by
                // readSampleData and advance.
                for (int i = 0; i < count; i++) {
                    extractor.unselectTrack(i);
                }
                for (int i = 0; i < count; ++i) {

                    this.format = extractor.getTrackFormat(i);
                    this.mimeType = format.getString(MediaFormat.KEY_MIME);
                    if (mimeType.contains("video/")) {
                        extractor.selectTrack(i);
                        // frameTime holds the track duration in ms; for example a KEY_DURATION of
                        // 10,000,000 us gives 10000.
                        this.frameTime = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                        break;
                    }
                }
            }


            // -1 marks that no frame or sample has been seen yet; buildDecoder resets them again
            // and raises the tolerance to 100.
            pts = -1;
            sampleTime = -1;
            setTolerance(-1);
            if (debug) {
                Log.i("MCVideoSource", " onDataSource : " + serialId + " path " + mediaPath.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.setPrepared(true);
        }
    }

    @Override
    protected void onRelease() {
        // Releasing the extractor first makes canDecode fail on the decode thread before the
        // texture goes away.
        releaseExtractor();
        this.getTexture().release();
        pts = -1;
        sampleTime = -1;
        if (debug) {
            Log.i("MCVideoSource", " onDestroy : id " + serialId);
        }
    }

    @Override
    protected synchronized long decodeAt(PlaybackState time) {
        rewinding = false;
        startDecodeThread();
        if (this.extractor == null || codec == null) {
            return -3;
        }
        if (isPaused()) {
            return -1;
        }


        if (time.getTimestamp() >= this.frameTime - 2) {
            return -1;
        }

        return time.getTimestamp();

    }

    @Override
    protected synchronized long seekDecodeAt(PlaybackState timestamp) {
        if (isPaused()) {
            return -1;
        }
        startDecodeThread();
        if (codec == null) {
            return -3;
        }
        // Example with scale 33 and lastTime 5000: a target of 4000 gives 4967 > 4000, so
        // rewinding and flushPending become true; a target of 4980 leaves both false.
        rewinding = lastTime - getScale() > timestamp.getTimestamp();
        flushPending = rewinding;
        // Wakes the thread from its wait for playback to catch up so it can check for the new seek
        // at once.
        if (decodeThread != null) {
            decodeThread.wakeUp();
        }
        return timestamp.getTimestamp();

    }

    @Override
    protected void setPrepared(boolean prepared) {
        // Prepared(true) works as the stop path: quit only flags the thread, which leaves its loop
        // at the next canDecode check and frees the codec itself.
        if (prepared) {
            if (this.decodeThread != null) {
                this.decodeThread.quit();
            }
            this.releaseExtractor();
            // failCount is checked before the increment, so the path is handed to MediaSourcePool
            // from the seventh such call on.
            if (this.failCount > 5) {
                MediaSourcePool pool = MediaSourcePool.getInstance();
                if (mediaPath != null) {
                    pool.addMcPath(mediaPath.getPath());
                }
                if (debug && mediaPath != null) {
                    Log.i("MCVideoSource", " Decoding Fail : id " + serialId + " " + mediaPath.getPath());
                }
            }
            this.failCount++;
        }
        super.setPrepared(prepared);
    }

    /**
     * Owns the whole decoder lifecycle: builds the codec, runs the feed and read loop, and always
     * ends by calling releaseCodec.
     */
    private class DecodeThread extends Thread {

        /**
         * Reused for every dequeueOutputBuffer call; only its size and presentation time are read.
         */
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        /**
         * Times in ms of sync samples that were fed to the codec; cleared once it holds more than
         * 50 entries and checked on forward seeks.
         */
        List syncPoints;
        boolean running;
        /**
         * Playback time in ms of the last seek, -1 before any; needsSeek skips a repeated seek to
         * the same target.
         */
        long seekTarget;
        /**
         * Input buffer count, -1 until buildDecoder sets it; it caps stuckCount and seekAttempts
         * and grows if a larger index is dequeued.
         */
        int inputBufferCount;

        /**
         * Wall-clock ms when the loop last began feeding a sample, used by checkStall.
         */
        long lastLoopTime;
        int stallCount;

        long prevPts, prevPosition, lastPosition;

        /**
         * Consecutive failures to get an input buffer; reset on every queued sample.
         */
        int stuckCount;
        int seekAttempts;

        boolean seeking;
        boolean wakeRequested;
        /**
         * Time in ms of the sample the extractor landed on after a seek; the seek is done when a
         * frame with this pts comes out.
         */
        long seekSampleTime;
        boolean resetNeeded;
        /**
         * Set when a sync sample has been fed; seekExtractor flushes only when it is set and then
         * clears it.
         */
        private boolean hasSyncFrame;
        /**
         * Only quit counts it down, so each await is a short sleep that returns at once after
         * quit.
         */
        CountDownLatch frameLatch;


        DecodeThread() {
            this.syncPoints = new ArrayList<>();
            this.running = true;
            this.seekTarget = -1;
            this.inputBufferCount = -1;
            this.resetNeeded = false;
            this.frameLatch = new CountDownLatch(1);
        }

        /**
         * A transient CodecException returns -2 and leaves the codec alone; other errors reset and
         * reconfigure it with the same format and surface, and a failed reset stops the source.
         */
        private int handleCodecError(Exception e) {
            if (e instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException ce = (MediaCodec.CodecException) e;
                if (ce.isTransient()) {
                    return -2;
                }
            }
            try {
                codec.reset();
                SurfaceTexture surfaceTexture = getTexture().getSurfaceTexture();
                if (surfaceTexture != null) {
                    codec.configure(format, surface, null, 0);
                    codec.start();
                }
            } catch (Exception e1) {
                e.printStackTrace();
                setPrepared(true);
            }
            return -1;
        }

        /**
         * Runs after feedInputBuffer and before any advance, so the extractor still points at the
         * sample just fed and its time is the one recorded.
         */
        void recordSyncFrame() {
            synchronized (extractorLock) {
                if (canDecode()) {
                    try {
                        if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                            hasSyncFrame = true;
                            if (syncPoints.size() > 50) {
                                syncPoints.clear();
                            }
                            long timeMs = extractor.getSampleTime() / 1000;
                            syncPoints.add(timeMs);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * End of stream pauses the source, which makes the run loop idle; while paused this does
         * nothing, so the extractor stays on its sample.
         */
        void advanceExtractor() {
            try {
                synchronized (extractorLock) {
                    if (!canDecode() || isPaused()) {

                        return;
                    }
                    boolean b = extractor.advance();
                    if (b) {
                        sampleTime = extractor.getSampleTime() / 1000;
                    } else {
                        setPaused(true);
                    }
                    if (debug) {
                        Log.i("MCVideoSource", " advance dps " + sampleTime + " isAdvance " + b);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns without a codec while the texture has no id, is released or paused, or has no
         * usable SurfaceTexture; the run loop retries every couple of ms.
         */
        protected void buildDecoder() {
            synchronized (codecLock) {
                if (codec == null) {
                    OesTexture textureInfo = getTexture();
                    if (textureInfo.getTextureId() == -1 || textureInfo.isReleased() || textureInfo.isPaused()) {
                        return;
                    }
                    try {
                        SurfaceTexture surfaceTexture = textureInfo.getSurfaceTexture();
                        if (surfaceTexture == null) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && surfaceTexture.isReleased()) {
                            return;
                        }
                        // Caps the decoder at the texture size and raises its priority only for
                        // playback, not export.
                        if (!isExporting()) {
                            format.setInteger(MediaFormat.KEY_MAX_WIDTH, textureInfo.getWidth());
                            format.setInteger(MediaFormat.KEY_MAX_HEIGHT, textureInfo.getHeight());
                            format.setInteger(MediaFormat.KEY_OPERATING_RATE, 15);
                            format.setInteger(MediaFormat.KEY_PRIORITY, 0); // 优先级最高
                        }

                        if (debug) {
                            Log.i("MCVideoSource", " tex id " + textureInfo.getTextureId());
                        }

                        codec = MediaCodec.createDecoderByType(mimeType);
                        // An invalid surface frees both the codec and the surface and returns with
                        // codec null, so the run loop tries again later.
                        surface = new Surface(surfaceTexture);
                        if (!surface.isValid()) {
                            try {
                                surface.release();
                                surface = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                codec.release();
                                codec = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        codec.configure(format, surface, null, 0);
                        codec.start();

                        // Clears any end-of-stream pause left from a previous decoder; the texture
                        // is paused here and resumed in releaseCodec.
                        setPaused(false);
                        textureInfo.pause();
                        setTolerance(100);
                        pts = -1;
                        sampleTime = -1;
                        if (debug) {
                            Log.i("MCVideoSource", "buildDecoder end : " + serialId + " ptah : " + mediaPath.getPath() + " decodeThread ");
                        }

                        try {
                            ByteBuffer[] inputBuffers = codec.getInputBuffers();
                            if (inputBuffers != null) {
                                inputBufferCount = inputBuffers.length;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Falls back to 20 when the buffer array could not be read, so the stuck
                        // and seek limits still have a bound.
                        if (inputBufferCount <= 0) {
                            inputBufferCount = 20;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        setPrepared(true);
                    }
                }
            }
        }

        /**
         * Counts consecutive iterations whose time since lastLoopTime is longer than scale but
         * under 2000 ms; more than 20 in a row stops the source. With scale 33, a 50 ms iteration
         * counts, while a 2500 ms gap resets the count.
         */
        void checkStall() {
            long l = System.currentTimeMillis() - lastLoopTime;
            if (!ignoreStall && !isExporting()) {
                if (scale < l && l < 2000) {
                    stallCount++;
                    if (stallCount > 20) {
                        setPrepared(true);
                    }
                } else {
                    stallCount = 0;
                }
            }
        }

        /**
         * Other threads can release the source or extractor at any time, so the loop calls this
         * after every step that can block.
         */
        boolean canDecode() {
            return running && !isPrepared() && !isReleased() && codec != null && extractor != null && !Thread.currentThread().isInterrupted();
        }

        /**
         * During a seek and outside export, publishes frames early: when rewinding only the
         * landing frame and only if playback moved, going forward any frame whose pts is a
         * recorded sync point.
         */
        void updateSeekState() {
            if (seeking) {
                if (!isExporting()) {
                    if (rewinding) {
                        if (pts == seekSampleTime) {

                            if (lastPosition != getPlaybackTime()) {
                                notifyFrameUpdate();
                            }

                        }
                    } else {
                        if (syncPoints.contains(pts)) {
                            notifyFrameUpdate();

                        }

                    }
                }
                seekAttempts++;
                // With 4 input buffers, a flush-driven or export seek still unfinished after 7
                // output frames asks seekExtractor for a codec reset and keeps seeking.
                if (isExporting() || waitingForSeek) {
                    if (seekAttempts > inputBufferCount + 2) {
                        seekAttempts = 0;
                        resetNeeded = true;
                        return;
                    }
                }

                // The seek ends only on an exact match of pts with the landing sample time.
                seeking = pts != seekSampleTime;
                if (!seeking) {
                    if (debug) {
                        Log.i("MCVideoSource", " seek finish " + seekTarget);
                    }

                    waitingForSeek = false;
                    seekAttempts = 0;
                }
            }
        }

        /**
         * Seeks only when needsSeek allows it; mode 0 is SEEK_TO_PREVIOUS_SYNC, so the extractor
         * lands on the key frame at or before the target. Example: playback 4000 ms becomes
         * 4,000,000 us and may land on a key frame at 3000, giving seekSampleTime 3000.
         */
        void seekExtractor() {
            long playbackTime = getPlaybackTime();
            if (!needsSeek(playbackTime)) {
                return;
            }
            long timeUs = playbackTime * 1000;
            synchronized (extractorLock) {
                if (!canDecode()) {
                    return;
                }
                try {
                    extractor.seekTo(timeUs, 0);
                    // Flushing drops frames queued from the old position; it needs a sync frame
                    // fed since the last flush.
                    if (flushPending && hasSyncFrame) {
                        codec.flush();
                        hasSyncFrame = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A reset requested by updateSeekState is done after the extractor has moved, so the
            // next fed sample is the key frame it landed on.
            if (resetNeeded) {
                synchronized (codecLock) {
                    if (!canDecode()) {
                        return;
                    }
                    try {
                        codec.reset();
                        codec.configure(format, surface, null, 0);
                        codec.start();
                        resetNeeded = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            synchronized (extractorLock) {
                if (!canDecode()) {
                    return;
                }
                try {
                    seekSampleTime = extractor.getSampleTime() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            seekTarget = playbackTime;
            seeking = true;
            // Only backward seeks, which carry flushPending, enter the waiting state that allows
            // the reset.
            waitingForSeek = flushPending;
            flushPending = false;
            seekAttempts = 0;
            if (debug) {
                Log.i("MCVideoSource", " seek to time " + playbackTime);
            }
        }

        void quit() {
            this.running = false;
            this.frameLatch.countDown();
        }

        /**
         * Runs on the decode thread when its loop ends. decodeThread is cleared first so
         * startDecodeThread can start a new one.
         */
        public void releaseCodec() {
            decodeThread = null;

            pts = -1;
            sampleTime = -1;
            lastTime = -1;

            setPaused(true);
            synchronized (codecLock) {
                // The fields are nulled under codecLock before stop and release, so code that
                // checks codec under the lock sees it gone.
                MediaCodec mediaCodec = codec;
                Surface s = surface;
                codec = null;
                surface = null;

                if (mediaCodec != null) {
                    try {
                        mediaCodec.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaCodec.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (s != null) {
                        try {
                            s.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (debug) {
                        Log.i("MCVideoSource", " delVideoCodec : id " + serialId);
                    }

                }
            }
            // Undoes the pause from buildDecoder; releaseTexture now passes its codec == null
            // check.
            getTexture().resume();
            releaseTexture();
        }

        // Largest gap in ms between the first key frames of the track, or -1 when decoding stopped.
        long measureKeyInterval() {
            // The previous key time starts at 0, so the first interval is the first key time
            // itself. Key frames at 0 and 2000 give intervals 0 and 2000, so 2000 is returned.
            long maxInterval = -1;
            synchronized (extractorLock) {
                if (!canDecode()) {
                    return -1;
                }
                try {
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            long prevKeyTimeMs = 0;
            int keyCount = 0;
            while (canDecode()) {
                if (!canDecode()) {
                    return -1L;
                }
                long currentKeyTimeMs = 0;
                try {
                    currentKeyTimeMs = extractor.getSampleTime() / 1000;
                    if (!canDecode()) {
                        return -1L;
                    }
                    int sampleFlags = extractor.getSampleFlags();
                    if ((sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                        keyCount++;
                        long interval = currentKeyTimeMs - prevKeyTimeMs;
                        if (maxInterval < interval) {
                            maxInterval = interval;
                        }
                        if (keyCount >= 2) {
                            break;
                        }
                        prevKeyTimeMs = currentKeyTimeMs;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops once the sample is within two frame intervals of the end; advanceExtractor
                // also pauses the source at the end of the stream.
                if (currentKeyTimeMs > getFrameTime() - getScale() * 2) {
                    break;
                }
                if (!canDecode()) {
                    return -1L;
                }
                advanceExtractor();
            }
            synchronized (extractorLock) {
                if (!canDecode()) {
                    return -1L;
                }

                try {
                    // Rewinds so decoding later starts from the first key frame.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return maxInterval;
        }

        /**
         * Clamps the playback position into 0 to frameTime, so a request past the end seeks to the
         * end.
         */
        long getPlaybackTime() {
            long playbackTime = getPlayTime().getTimestamp();
            if (playbackTime < 0) {
                playbackTime = 0;
            }
            if (playbackTime > getFrameTime()) {
                playbackTime = getFrameTime();
            }
            return playbackTime;
        }

        boolean isExporting() {
            return getPlayTime().isExport();
        }

        boolean isPreloading() {
            return getPlayTime().isVideoPreload();
        }

        /**
         * Decides whether the frame in pts is shown: export shows each frame, rewinding and an
         * unchanged position need pts within half a frame of playback, and a moving position
         * outside a seek shows any frame earlier than one interval past it.
         */
        void syncDecodePosition() {
            if (isExporting()) {
                notifyFrameUpdate();
            } else if (rewinding) {
                // With scale 33 and playback 1000, a pts of 1010 differs by 10, under 16.5, so it
                // is shown.
                if (Math.abs(getPlaybackTime() - pts) < scale / 2) {
                    notifyFrameUpdate();
                }
            } else {
                if (prevPosition == getPlaybackTime()) {
                    if (Math.abs(getPlaybackTime() - pts) < scale / 2) {
                        notifyFrameUpdate();
                    }
                } else if (!seeking && pts < getPlaybackTime() + scale) {
                    notifyFrameUpdate();
                }
            }
            prevPosition = getPlaybackTime();
        }

        /**
         * The texture is always stamped with the frame time, but the listener is not told while
         * preloading.
         */
        void notifyFrameUpdate() {
            getTexture().setTimestamp(pts);
            if (!isPreloading()) {
                TextureMedia.TextureListener textureListener = source;
                if (textureListener != null) {
                    textureListener.onTextureReady();
                }
            }
        }

        void wakeUp() {
            this.wakeRequested = true;
        }

        void waitShort() {
            try {
                frameLatch.await(2, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        /**
         * A threshold at or below scale, such as an unmeasured -1, falls back to 10000 ms. With
         * keyFrameTime 2000, sampleTime 3000 and target 5500 the gap is 2500, so a seek is needed.
         */
        boolean isOutOfSync(long target) {
            long timeMs = keyFrameTime;
            if (timeMs <= scale) {
                timeMs = 10000;
            }
            long diff = Math.abs(sampleTime - target);
            return diff > timeMs;
        }

        boolean needsSeek(long target) {
            return resetNeeded || flushPending || (seekTarget != target && isOutOfSync(target));
        }

        // Returns the shown frame's time in ms, -2 when no frame was shown, -3 when decoding has stopped.
        long readOutputFrame() {
            if (!canDecode()) {
                return -3;
            }
            long pts = -2;
            try {
                int index;
                synchronized (codecLock) {
                    if (!canDecode()) {
                        return -2;
                    }
                    index = codec.dequeueOutputBuffer(bufferInfo, 60000);
                }
                if (index >= 0) {
                    if (bufferInfo.size > 0) {
                        synchronized (codecLock) {
                            if (!canDecode()) {
                                return -3;
                            }
                            try {
                                codec.releaseOutputBuffer(index, true);
                            } catch (Exception e) {
                                Log.e("MCVideoSource", "releaseOutputBuffer failed", e);
                            }
                            pts = bufferInfo.presentationTimeUs / 1000;

                            if (debug) {
                                Log.i("MCVideoSource", "dequeueOutput pts " + pts + "  ttTime  " + getPlaybackTime());
                            }
                        }
                    } else {
                        synchronized (codecLock) {
                            codec.releaseOutputBuffer(index, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                setPrepared(true);
            }
            return pts;
        }

        /**
         * True only when a sample was queued. An empty read at end of stream returns false; no
         * free input buffer flushes the codec and sleeps 10 ms, and more than inputBufferCount
         * such misses in a row stops the source.
         */
        boolean feedInputBuffer() {
            try {
                int inputIndex;
                try {
                    synchronized (codecLock) {
                        if (!canDecode()) {
                            return false;
                        }
                        inputIndex = codec.dequeueInputBuffer(60000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setPrepared(true);
                    return false;
                }
                if (inputIndex > inputBufferCount) {
                    inputBufferCount = inputIndex;
                }
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer;
                    try {
                        synchronized (codecLock) {
                            if (!canDecode()) {
                                return false;
                            }
                            inputBuffer = codec.getInputBuffer(inputIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setPrepared(true);
                        return false;
                    }
                    int sampleSize;
                    long presentationTimeUs;
                    int flags;
                    synchronized (extractorLock) {
                        if (!canDecode()) {
                            return false;
                        }
                        try {
                            sampleSize = extractor.readSampleData(inputBuffer, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setPrepared(true);
                            return false;
                        }
                        presentationTimeUs = extractor.getSampleTime();
                        flags = extractor.getSampleFlags();
                    }
                    if (sampleSize <= 0) {
                        if (debug) {
                            Log.i("MCVideoSource", " writeSample size < 0 " + sampleSize + " flag " + flags);
                        }
                        return false;
                    }
                    try {
                        synchronized (codecLock) {
                            if (!canDecode()) {
                                return false;
                            }
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, flags);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setPrepared(true);
                        return false;
                    }
                    if (debug) {
                        Log.i("MCVideoSource", " writeSample buffer index id " + inputIndex);
                    }
                    stuckCount = 0;
                    return true;
                }
                if (debug) {
                    Log.i("MCVideoSource", " writeSample buffer index id < 0 " + inputIndex);
                }
                synchronized (codecLock) {
                    if (!canDecode()) {
                        return false;
                    }
                    if (stuckCount > inputBufferCount) {
                        setPrepared(true);
                        return false;
                    }
                    codec.flush();
                    stuckCount++;
                    try {
                        frameLatch.await(10, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return false;
                }
            } catch (Exception e) {
                // Errors not caught above go to handleCodecError, which may reset the codec
                // instead of stopping.
                e.printStackTrace();
                handleCodecError(e);
                return false;
            }
        }

        @Override
        public void run() {
            // Retries building the decoder, waking the listener each time, until a codec exists or
            // the source stops.
            while (codec == null && !isPrepared() && !isReleased() && extractor != null && !Thread.currentThread().isInterrupted()) {
                buildDecoder();
                TextureMedia.TextureListener textureListener = source;
                if (codec == null && textureListener != null) {
                    textureListener.onTextureReady();
                }
                waitShort();
            }
            // Measures only when no interval at least scale was given; a result at or below scale
            // falls back to the duration when under 5000 ms, else to 1000.
            if (keyFrameTime < getScale()) {
                keyFrameTime = measureKeyInterval();
                if (keyFrameTime <= getScale()) {
                    if (getFrameTime() < 5000) {
                        keyFrameTime = getFrameTime();
                    } else {
                        keyFrameTime = 1000;
                    }
                }
                if (timeListener != null) {
                    timeListener.onKeyTimeReady(keyFrameTime);
                }
            }

            while (canDecode()) {
                seekExtractor();
                if (!canDecode()) {
                    break;
                }

                if (isPaused()) {
                    waitShort();
                    continue;
                }

                lastLoopTime = System.currentTimeMillis();


                if (!feedInputBuffer()) {
                    waitShort();
                    continue;
                }


                if (!canDecode()) {
                    break;
                }
                recordSyncFrame();
                if (!canDecode()) {
                    break;
                }

                long readTime = readOutputFrame();


                // -2 means nothing came out for this sample, so the extractor moves on and the
                // loop feeds the next one.
                if (readTime == -2) {
                    advanceExtractor();
                    waitShort();
                    continue;
                }
                if (readTime == -3) {
                    waitShort();
                    continue;
                }

                prevPts = pts;
                pts = readTime;
                // Outside a seek, a jump of more than five intervals is replaced by one interval;
                // with scale 33, prev 1000 and a read of 1500, pts becomes 1033.
                if (!seeking) {
                    double delta = Math.abs(pts - prevPts);
                    if (delta > getScale() * 5) {
                        pts = (long)(prevPts + getScale());
                    }
                }


                checkStall();

                if (!canDecode()) {
                    break;
                }

                syncDecodePosition();
                if (!canDecode()) {
                    break;
                }

                updateSeekState();

                // While seeking the loop advances without waiting so frames reach the target
                // quickly.
                if (seeking) {
                    advanceExtractor();
                } else {
                    while (canDecode()) {
                        long playbackTime = getPlaybackTime();
                        // Waits while pts is ahead of playback minus half an interval; with scale
                        // 33 and pts 1000 the wait ends once playback reaches about 1017.
                        if (!(pts > playbackTime - scale / 2)) {
                            break;
                        }
                        lastPosition = getPlaybackTime();
                        if (wakeRequested) {
                            wakeRequested = false;
                            break;
                        }
                        if (needsSeek(playbackTime)) {
                            break;
                        }

                        waitShort();
                    }
                    if (!canDecode()) {
                        break;
                    }
                    advanceExtractor();
                }

            }

            // Runs on every exit from the loop, so the codec and surface are always freed on this
            // thread.
            releaseCodec();
        }
    }
}
