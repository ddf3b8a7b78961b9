/*
 * Reads a video file's size, rotation, timing and frame rate without decoding frames. loadMetadata
 * first queries MediaMetadataRetriever for duration, dimensions, rotation and, from Android P on,
 * frame count. It then opens a MediaExtractor on the first video track for the frame rate,
 * estimating it from sample timestamps when the format lacks one. Both native objects are released
 * in finally blocks, and an exception outside the frame-count read is printed and stops loading.
 * The playback members do nothing and getLastTime returns 0.
 */
package app.media.source;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import app.media.frame.BaseTexture;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.File;
import java.nio.ByteBuffer;

public class VideoMetadataSource extends BaseMediaSource {

    /**
     * When true, loadMetadata logs the collected size and scale on each load.
     */
    protected boolean logEnabled;

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public BaseTexture getFrameData() {
        return null;
    }

    @Override
    public int getDisplayWidth() {
        return 0;
    }

    @Override
    public int getRotation() {
        return this.rotation;
    }

    @Override
    public void fillBuffer(long fetchTimeMs, byte[][] outFrameData) {

    }

    @Override
    public void release() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public float getRatio() {
        return this.ratio;
    }

    @Override
    public long getLastTime() {
        return 0;
    }

    @Override
    public long getFrameTime() {
        return this.frameTime;
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    @Override
    protected void loadMetadata(MediaPath mediaPath) {
        if (isMissing()) {
            return;
        }
        try {
            File f = new File(mediaPath.getPath());
            // Only paths that exist as files are read; content URIs and assets fall through with
            // nothing loaded.
            if (f.exists()) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                mmr.setDataSource(mediaPath.getPath());
                // frameTime receives the container duration in milliseconds, while duration below
                // receives the frame count when the platform reports it.
                this.frameTime = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                String vWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String vHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String vRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // A missing or malformed frame count is caught here so that size and rotation are
                // still read.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String frameCount = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                        if (frameCount != null) {
                            this.duration = (Integer.parseInt(frameCount));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Width and height are parsed without null checks; if either is missing, the outer
                // catch ends loading before the frame rate is read.
                this.width = (Integer.parseInt(vWidth));
                this.height = (Integer.parseInt(vHeight));
                if (vRotation != null) {
                    this.rotation = Integer.parseInt(vRotation);
                }
                } finally {
                    mmr.release();
                }
                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                mediaExtractor.setDataSource(mediaPath.getPath());
                for (int i = 0; i < mediaExtractor.getTrackCount(); ++i) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // Only the first video track is examined; the break below ends the loop after
                    // it.
                    if (mime.startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            this.ratio = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        } else {
                            mediaExtractor.selectTrack(i);
                            // base holds the previous sample time in microseconds, with -1 meaning
                            // none read yet; gaps that are zero or negative are skipped and not
                            // counted.
                            long base = -1;
                            long sum = 0;
                            long diff = 0;
                            int times = 0;
                            // sample until 20 positive frame intervals are collected
                            while (true) {
                                ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
                                // A negative size marks end of stream, which ends sampling even
                                // with fewer than 20 intervals.
                                int sampleSize = mediaExtractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    break;
                                }
                                long sampleTime = mediaExtractor.getSampleTime();
                                if (base != -1) {
                                    diff = sampleTime - base;
                                    if (diff > 0) {
                                        sum += diff;
                                        times++;
                                    }
                                }
                                mediaExtractor.advance();
                                if (times >= 20) {
                                    break;
                                }
                                base = sampleTime;
                            }
                            mediaExtractor.unselectTrack(i);
                            if (times > 0) {
                                // Example: 20 gaps summing to 666,660 µs give avg 0.033333 s and a
                                // rate of round(30.0) = 30.
                                double avg = (double) sum / times / 1000000D;
                                this.ratio = (int) Math.round(1D / avg);
                            }
                        }
                        // scale is the frame interval in milliseconds derived from ratio, e.g. 30
                        // gives 33.33; when no rate was found it uses whatever ratio held before.
                        this.scale = (1000D / this.ratio);
                        break;
                    }
                }
                } finally {
                    mediaExtractor.release();
                }
                if (this.logEnabled) {
                    Log.i("VideoMetadataSource", " id : " + serialId + " -> " + "size : "
                            + width + " x " + height + " -> waitTime : " + scale + " -> path : " + mediaPath.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReset() {

    }

    @Override
    protected long decodeFrame(PlaybackState playbackState) {
        return 0;
    }

    @Override
    protected long applyFrameParams(PlaybackState playbackState) {
        return 0;
    }
}
