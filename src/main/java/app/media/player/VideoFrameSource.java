/*
 * Plays a video as a YUV texture source through a VideoGrabber. onSourceChanged opens the grabber
 * and reads frame rate, size, length and rotation. The first decodeAt or seekDecodeAt starts a
 * SyncThread. It seeks the grabber to play time, reads frames into the shared yuvPlanes and stamps
 * the texture with each frame's PTS. It holds the next read until play time catches up, while the
 * texture pulls the planes through its frame source. seekDecodeAt flags backward jumps and skips
 * for the thread. The grabber is freed by onRelease only when no thread exists, otherwise by the
 * thread's finish.
 */
package app.media.player;

import app.media.frame.YuvTexture;
import app.media.texture.SpaceYuvTexture;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

import mobi.alriro.ffplayerlib.core.VideoGrabber;

public class VideoFrameSource extends TextureMedia {


    /**
     * Set by seekDecodeAt, cleared by the sync thread once it has sought.
     */
    protected boolean seekPending;

    private VideoGrabber grabber;

    //音画同步线程
    private SyncThread syncThread;

    //真正需要播放的时间戳（与播放头时间相差）
    private long playPts = 0;
    /**
     * Y, U and V planes filled by the grabber and read by the texture; null until allocateBuffers
     * succeeds.
     */
    private byte[][] yuvPlanes;
    //真正解码时需要判断的时间距离
    private long seekThreshold = -1;

    /**
     * Set on the first start attempt and never cleared, so later calls never start another thread,
     * even after one has ended.
     */
    private boolean started;

    protected VideoFrameSource() {
    }


//-----private inner method-------------------


    /**
     * 清空并释放
     */
    private void releaseGrabber() {
        // playPts and the texture timestamp at -1 mark that no frame is held.
        playPts = -1;
        VideoGrabber grabber = this.grabber;

        yuvPlanes = null;
        this.grabber = null;

        if (getTexture() != null) {
            getTexture().setTimestamp(-1L);

        }
        if (grabber != null) {
            grabber.stop();
            grabber.release();
        }

    }


    @Override
    public int getFrameCount() {
        VideoGrabber grabber = this.grabber;
        // Row width of the decoded data, which the planes and texture use in place of the image
        // width.
        return grabber != null ? grabber.getLineSizeWidth() : getWidth();
    }

    @Override
    public void readYuvFrame(long time, byte[][] yuvPlanes) {
        VideoGrabber grabber = this.grabber;
        // All three planes must exist; otherwise nothing is read and the planes keep their
        // previous content.
        if (grabber != null && yuvPlanes != null && yuvPlanes[0] != null && yuvPlanes[1] != null && yuvPlanes[2] != null) {
            grabber.setTimestamp(time);
            grabber.readFrameYUV(yuvPlanes);
        }
    }

    @Override
    protected YuvTexture createTexture() {
        int frameWidth = width;
        VideoGrabber grabber = this.grabber;

//            数据产生的宽度
        if (grabber != null) {
            frameWidth = grabber.getLineSizeWidth();
        }

        // The frame source reads yuvPlanes on each call, so planes allocated later by the sync
        // thread reach the texture.
        YuvTexture spaceTexture = new SpaceYuvTexture(frameWidth, width, height);

        spaceTexture.setFrameSource(() -> yuvPlanes);
        return spaceTexture;
    }

    protected void allocateBuffers() {
        byte[][] planes = new byte[3][];
        VideoGrabber grabber = this.grabber;
        if (grabber != null) {
            try {
                // Y holds row width times height bytes, U and V a quarter each: a 1920-wide,
                // 1080-high frame gives 2073600 and 518400 bytes.
                int ySize = grabber.getLineSizeWidth() * grabber.getImageHeight();

                if (ySize > 0) {

                    planes[0] = new byte[ySize];

                    planes[1] = new byte[Math.round(ySize / 4f)];

                    planes[2] = new byte[Math.round(ySize / 4f)];

                    // Published only once all planes are built; a zero size leaves yuvPlanes as it
                    // was.
                    yuvPlanes = planes;
                }
            } catch (Exception e) {
                e.printStackTrace();
                yuvPlanes = null;
            }
        }
    }


//--------------- implement --------------------------------------------------------------------------


    @Override
    public YuvTexture getTexture() {
        return (YuvTexture) super.getTexture();
    }


    public void setSeekThreshold(long seekThreshold) {
        this.seekThreshold = seekThreshold;
    }

    /**
     * 开启同步线程
     */
    protected synchronized void startSyncThread() {
        if (started) {
            return;
        }

        started=true;

        // These guards apply after started is set, so a refused first attempt still blocks every
        // later one.
        if (isReleased() || isPrepared() || syncThread != null) {
            return;
        }
        syncThread = new SyncThread();
        syncThread.start();
    }

    /**
     * Clears the thread's running flag, which ends its hold loop; resumeSyncThread sets it again.
     */
    public void pauseSyncThread() {
        SyncThread syncThread = this.syncThread;
        if (syncThread != null) {
            syncThread.pause();
        }
    }


    public void resumeSyncThread() {
        SyncThread syncThread = this.syncThread;
        if (syncThread != null) {
            syncThread.resumeSync();
        }
    }

//-------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onSourceChanged(MediaPath path) {
        VideoGrabber grabber = this.grabber;

        if (grabber != null) {
            // Any previous grabber is stopped and released before the new one opens.
            grabber.stop();
            this.grabber.release();
            this.grabber = null;
        }
        grabber = new VideoGrabber(path.getPath());

        grabber.start();

        double frameRate = grabber.getFrameRate();
        ratio = (float) frameRate;
        // ratio is frames per second and scale the frame period in ms: 25 fps gives scale 40.
        scale = 1000.0 / frameRate;

        int width = grabber.getImageWidth();
        int height = grabber.getImageHeight();

        duration = grabber.getLengthInFrames();
        // duration holds the frame count and frameTime the length in time divided by 1000.
        frameTime = grabber.getLengthInTime() / 1000;
        this.width = width;
        this.height = height;

        rotation = grabber.getVideoRotate();

        // Any rotation other than 0 or 180 swaps width and height: 1920 by 1080 at 90 gives 1080 /
        // 1920 = 0.5625.
        if (getRotation() == 0 || getRotation() == 180) {
            aspectRatio = width / (float) height;
        } else {
            aspectRatio = height / (float) width;
        }

        playPts = -1;

        setTolerance(-1);

        this.grabber = grabber;
    }

    @Override
    protected void onRelease() {
        // With a thread present the grabber is left to its finish, which runs once the loop sees
        // the source released.
        if (syncThread == null) {
            releaseGrabber();
        }
    }

    @Override
    protected long decodeAt(PlaybackState playbackState) {
        startSyncThread();
        return playbackState.getTimestamp();
    }


    @Override
    protected long seekDecodeAt(PlaybackState playbackState) {
        startSyncThread();
        // Only a backwards jump (before lastTime) forces a seek. Forward jumps reseek only when
        // isOutOfRange says so. A seek still pending stays so until the sync thread makes it.
        this.seekPending = seekPending || lastTime > playbackState.getTimestamp();
        SyncThread syncThread = this.syncThread;
        if (syncThread != null) {
            // Ends the thread's hold loop and sets frameSkip, so its wait for play time stops and
            // the next frame is read.
            syncThread.requestPause();
        }
        return playbackState.getTimestamp();
    }

//------------------------ inner class ------------------------------------------------------------------------


    /**
     * 同步线程
     */
    private class SyncThread extends Thread {


        boolean active = true;

        /**
         * True after a seek: frames are then read back to back, without waiting, until checkSync
         * finds the PTS near play time.
         */
        boolean frameOutOfSync;

        long lastCheckTime;

        /**
         * Set by requestPause to end the current wait early; cleared by a seek or when the wait
         * consumes it.
         */
        boolean frameSkip;

        long lastFrameTime;

        long lastSeekTime = -1;

        /**
         * Starts false; resumeSync sets it and pause clears it.
         */
        boolean running;


        void readFrame() {
            if (grabber != null && yuvPlanes != null && yuvPlanes[0] != null && yuvPlanes[1] != null && yuvPlanes[2] != null) {
                grabber.readFrameYUV(yuvPlanes);
            }
        }

        boolean shouldContinue() {
            return active && !isReleased() && grabber != null;
        }

        void checkSync() {
            if (frameOutOfSync) {
                // Stays out of sync while the PTS is more than two frame periods from play time:
                // with scale 40, a gap of 100 keeps skipping, 60 ends it.
                frameOutOfSync = Math.abs(playPts - getCurrentTimestamp()) > scale * 2;
            }
        }

        void seekIfNeeded() {
            long position = getCurrentTimestamp();
            if (needsSeek(position) && shouldContinue()) {
                lastSeekTime = position;
                grabber.setTimestamp(position);
                frameOutOfSync = true;
                frameSkip = false;
                seekPending = false;
                // Playing on from the new position: a pause left by the end of the stream (set
                // while the seek was on its way) no longer holds.
                setPaused(false);
            }
        }

        public void finish() {
            // Runs once the loop ends: frees the grabber and texture and pauses playback.
            running = false;
            releaseGrabber();
            playPts = -1;
            lastTime = -1;

            releaseTexture();
            setPaused(true);
        }


        long getCurrentTimestamp() {
            return getPlayTime().getTimestamp();
        }

        boolean isExporting() {
            return getPlayTime().isExport();
        }

        boolean isVideoPreload2() {
            return getPlayTime().isVideoPreload();
        }

        public boolean isRunning() {
            return running;
        }


        void updateSync() {
            applyPlayPosition();
            lastCheckTime = getCurrentTimestamp();
        }

        void applyPlayPosition() {
            getTexture().setTimestamp(playPts);
            // Stamps the texture with the frame PTS and, unless this is a preload, tells source a
            // texture is ready.
            if (!isVideoPreload2() && source != null) {
                source.onTextureReady();
            }
        }

        void requestPause() {
            if (isRunning()) {
                pause();
            }
            frameSkip = true;
        }

        void sleepShort() {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        void sleepFor(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean isOutOfRange(long position) {
            // The threshold is seekThreshold when it exceeds one frame period, else 10000: with
            // scale 40, -1 gives 10000 and 500 gives 500.
            long threshold = seekThreshold <= scale ? 10000 : seekThreshold;
            return Math.abs(playPts - position) > threshold;
        }

        boolean needsSeek(long position) {
            // A drift out of range reseeks once per position. seekPending (a seek back, such as a
            // looped project returning to 0) forces a seek whatever the distance, also to the
            // position sought last.
            return seekPending || (lastSeekTime != position && isOutOfRange(position));
        }

        void pause() {
            running = false;
        }

        void resumeSync() {
            running = true;
        }


        @Override
        public void run() {

            //初始化读取需要用的缓存
            if (yuvPlanes == null) {
                allocateBuffers();
            }

            // First pass: seek to play time, read one frame and publish it before the loop starts.
            if (grabber != null) {
                grabber.setTimestamp(getCurrentTimestamp());
                readFrame();
                playPts = grabber.getPlayPTS();
                updateSync();
            }

            //需要检测画面大小
            while (shouldContinue()) {

                if (yuvPlanes == null) {
                    allocateBuffers();
                }
                seekIfNeeded();

                if (!shouldContinue()) {
                    break;
                }


                playPts = grabber.getPlayPTS();

                // A PTS of -2 pauses playback; the loop keeps running, and a later seek unpauses
                // it.
                if (playPts == -2) {
                    setPaused(true);
                }


                // Held in 30 ms steps while running is set, the PTS is positive and no export is
                // in progress.
                while (running && shouldContinue() && playPts > 0 && !isExporting()) {
                    sleepFor(30);
                }

                if (!shouldContinue()) {
                    break;
                }

                updateSync();

                //如果图片帧无需同步
                if (shouldContinue()) {

                    checkSync();

                    //是否丢帧
                    if (frameOutOfSync) {
                        // Out of sync: read the next frame at once and start over.
                        readFrame();
                        continue;
                    }


                } else {
                    break;
                }

                if (shouldContinue()) {

                    while (shouldContinue()) {
                        long startTime = getCurrentTimestamp();


                        // Waits in 2 ms steps while the frame is more than half a period ahead of
                        // play time and already on the texture: with scale 40 and PTS 1000, until
                        // play time reaches 980. A skip request or a needed seek ends the wait
                        // early.
                        if (playPts > startTime + scale / 2.) {
                            if (playPts < 0 || playPts == getTexture().getTimestamp()) {

                                lastFrameTime = getCurrentTimestamp();

                                sleepShort();

                                //检查丢帧
                                if (frameSkip) {
                                    frameSkip = false;
                                    break;
                                }

                                //检查违规
                                if (needsSeek(startTime)) {
                                    break;
                                }

                            } else {
                                break;
                            }
                        } else {
                            break;
                        }

                    }
                }else {
                    break;
                }




                if (shouldContinue()) {
                    // Reads the next frame; the top of the loop publishes it.
                    readFrame();
                } else {
                    break;
                }
            }

            finish();
        }
    }


}
