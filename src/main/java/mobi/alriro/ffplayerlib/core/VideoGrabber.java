/*
 * Java wrapper around a native FFmpeg-based decoder handle. The static block loads the FFmpeg
 * libraries and then ffplayer, and the constructor opens the path and keeps the integer handle it
 * returns. Each guarded public method forwards that handle to a native call. The methods are
 * synchronized, so calls on one grabber never overlap. After release() they return a fixed default
 * instead of touching the freed handle: 0 for sizes and counts, and -1 for the play timestamp.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 视频解码
 */

public class VideoGrabber {
    static {
        // The FFmpeg libraries are loaded before ffplayer so its native dependencies are already
        // present when it loads.
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avfilter");
        System.loadLibrary("ffplayer");
    }

    public VideoGrabber(String path) {
        // Field initializers run before the constructor body, so the handle stored here is not
        // reset by the declaration of callID below.
        callID = jniCreateDefault(path);
    }

    private int callID = 0;
    /**
     * Set once by release() and never cleared, so a released grabber cannot be reused.
     */
    private boolean isRelease = false;

    private native int jniCreateDefault(String path);

    public int getCallID() {
        return callID;
    }

    private native void jniFlushBuffersVideo(int callID);

    private native double jniGetFrameRate(int callID);

    private native int jniGetImageHeight(int callID);

    private native int jniGetImageWidth(int callID);

    private native int jniGetLengthInFrames(int callID);

    private native long jniGetLengthInTime(int callID);

    private native int jniGetLineSizeWidth(int callID);

    private native int jniGetVideoRotate(int callID);

    private native void jniReadFrameToArray(int callID, byte[] pix);

    private native void jniReadFrameYUV(int callID, byte[][] pix);

    private native void jniRelease(int callID);

    private native void jniSkipFrame(int callID);

    private native void jniStartUnsafe(int callID);

    private native long jniGetPlayPTS(int callID);

    private native void jniSetTimestamp(int callID, long time);

    private native void jniSetFrameNumber(int callID, int frameNumber);

    public synchronized void flushBuffersVideo() {
        if (isRelease) return;
        jniFlushBuffersVideo(callID);
    }

    public synchronized double getFrameRate() {
        if (isRelease) return 0;
        return jniGetFrameRate(callID);
    }

    public synchronized int getImageHeight() {
        if (isRelease) return 0;
        return jniGetImageHeight(callID);
    }

    public synchronized int getImageWidth() {
        if (isRelease) return 0;
        return jniGetImageWidth(callID);
    }

    public synchronized int getLengthInFrames() {
        if (isRelease) return 0;
        return jniGetLengthInFrames(callID);
    }

    public synchronized long getLengthInTime() {
        if (isRelease) return 0;
        return jniGetLengthInTime(callID);
    }

    public synchronized int getLineSizeWidth() {
        if (isRelease) return 0;
        return jniGetLineSizeWidth(callID);
    }

    public synchronized int getVideoRotate() {
        if (isRelease) return 0;
        return jniGetVideoRotate(callID);
    }

    public synchronized long getPlayPTS() {
        // -1 marks a released grabber, which keeps it apart from a valid timestamp of 0.
        if (isRelease) return -1;
        return jniGetPlayPTS(callID);
    }

    public synchronized void setTimestamp(long timestamp) {
        if (isRelease) return;
        jniSetTimestamp(callID, timestamp);
    }

    public synchronized void setFrameNumber(int frameNumber) {
        if (isRelease) return;
        jniSetFrameNumber(callID, frameNumber);
    }

    public synchronized void readFrameToArray(byte[] data) {
        if (isRelease) return;
        jniReadFrameToArray(callID, data);
    }

    public synchronized void readFrameYUV(byte[][] yuv) {
        if (isRelease) return;
        // A null array or a native failure returns silently, so callers get no signal that the
        // buffers were not filled.
        if (yuv == null) return;
        try {
            jniReadFrameYUV(callID, yuv);
        } catch (Throwable t) {
            // errors from the native read are ignored
            return;
        }
    }

    public synchronized void release() {
        // The native release runs only on the first call, so calling release() again does nothing.
        if (!isRelease) jniRelease(callID);
        isRelease = true;
    }

    /**
     * Does nothing and is not synchronized.
     */
    public void stop() {

    }

    public synchronized void skipFrame() {
        if (isRelease) return;
        jniSkipFrame(callID);
    }

    public synchronized void start() {
        if (isRelease) return;
        // Re-entering the same lock through startUnsafe is allowed because Java monitors are
        // reentrant.
        startUnsafe();
    }

    public synchronized void startUnsafe() {
        if (isRelease) return;
        jniStartUnsafe(callID);
    }

}
