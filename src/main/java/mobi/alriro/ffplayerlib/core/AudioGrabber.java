/*
 * Wraps one native audio handle, created from a file path or as a "track", and forwards each
 * operation to a matching JNI method with that handle as its first argument. The integer callID
 * from the constructor is the only link to native state. The isRelease flag decides whether a call
 * reaches native code at all: once release has run, the guarded getters return 0, null, false or
 * -1, and the guarded setters do nothing. Grabbers are combined for mixing by passing each other's
 * callID to the add, delete and compare calls. Samples are read with readSample or
 * readSampleFromFifo, and getReadSampleFifoFlag and getReadFifoSampleSize report the state of the
 * FIFO read.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.List;

/**
 * 音频抓取器, 封装 native 层的音频读取、混音及参数设置
 * */
public class AudioGrabber {

    static {
        // Runs once when the class is initialized, so every native method below is bound before
        // any constructor can ask for a handle; if a library can't be found, System.loadLibrary
        // throws UnsatisfiedLinkError out of class initialization and the class can't be used.
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avfilter");
        System.loadLibrary("ffplayer");
    }

    /**
     * Value of {@link #getReadSampleFifoFlag()}
     * when there's no flag / status change.
     */
    public static final int READ_SAMPLE_FIFO_RET_NONE = -1;
    /**
     * Value of {@link #getReadSampleFifoFlag()}
     * when no sample data is available.
     * */
    public static final int READ_SAMPLE_FIFO_RET_NULL = -2;
    /**
     * Value of {@link #getReadSampleFifoFlag()}
     * when samples were read.
     */
    public static final int READ_SAMPLE_FIFO_RET_READ = 0;
    /**
     * Value of {@link #getReadSampleFifoFlag()}
     * when there isn't enough data to read.
     */
    public static final int READ_SAMPLE_FIFO_RET_UNDERFILL = 1;
    /**
     * Value of {@link #getReadSampleFifoFlag()}
     * when file reading is using legacy data.
     */
    public static final int READ_SAMPLE_FIFO_RET_LEGACY_DATA = 2;
    /**
     * Value of {@link #getReadSampleFifoFlag()}
     * when file reading sends out empty samples.
     */
    public static final int READ_SAMPLE_FIFO_RET_EMPTY_DATA = 3;
    /**
     * Value of {@link #getReadSampleFifoFlag()}
     * when read operation meets file end or an error.
     */
    public static final int READ_SAMPLE_FIFO_RET_FILE_END_OR_ERROR = 4;


    public static final int READ_SAMPLE_FLAG_GET_SAMPLE = 11;
    public static final int READ_SAMPLE_FLAG_READ_FIFO = 12;

    /**
     * Native handle from jniCreateTrack or jniCreateDefault; it is set only in the constructor and
     * passed as the first argument of every native call.
     */
    private int callID;
    /**
     * Set only by release and never cleared, so a released grabber stays released; each
     * synchronized method reads it under the same instance lock as release, so none of them
     * reaches native code after release has returned.
     */
    private boolean isRelease;
    /**
     * Starts at -1 and is returned as is by getMixAudio.
     */
    private int mixAudioID = -1;

    public AudioGrabber(String file) {

        // The literal "track" selects jniCreateTrack, which takes no input; any other string, null
        // included, goes to jniCreateDefault, and writing "track".equals(file) keeps a null file
        // from throwing here.
        if ("track".equals(file)) {
            callID = jniCreateTrack();
        } else {
            callID = jniCreateDefault(file);
        }

    }

    /**
     * Returns 0 once released, so a released grabber handed to addMixAudioSource,
     * delMixAudioSource or comparisonMixAudios contributes id 0 instead of its old handle.
     */
    public synchronized int getCallID() {
        if (isRelease) {
            return 0;
        }
        return callID;
    }

    /**
     * Only the first call reaches jniRelease; later calls find isRelease already true and skip it,
     * so release may be called more than once.
     */
    public synchronized void release() {
        if (!isRelease) {
            jniRelease(callID);
        }
        isRelease = true;
    }

    public synchronized void start() {

        if (isRelease) {
            return;
        }
        // Both start and startUnsafe check isRelease; synchronized locks are reentrant, so the
        // nested call from start takes the same lock again without blocking.
        startUnsafe();

    }

    public synchronized void startUnsafe() {

        if (isRelease) {
            return;
        }
        jniStartUnsafe(callID);

    }

    public synchronized void flushBuffersAuido() {

        if (isRelease) {
            return;
        }
        jniFlushBuffersAudio(callID);

    }


    /**
     * Like the other int getters here, returns 0 once released, so a caller that divides by the
     * rate must check for 0 first.
     */
    public synchronized int getSampleRate() {

        if (isRelease) {
            return 0;
        }
        return jniGetSampleRate(callID);

    }

    public synchronized int getAudioFrameSize() {

        if (isRelease) {
            return 0;
        }
        return jniGetAudioFrameSize(callID);

    }

    public synchronized int getAudioChannels() {

        if (isRelease) {
            return 0;
        }
        return jniGetAudioChannels(callID);

    }


    public synchronized void  setFadeOutTime(float fadeOutTime, float endFadeOutTime) {
        // Both times are forwarded unchanged; nothing in Java checks their order or range.
        if (!isRelease) {
            jniSetFadeOutTime(callID, fadeOutTime, endFadeOutTime);
        }

    }


    public synchronized void  setFadeInTime(float fadeInTime, float endFadeInTime) {
        if (!isRelease) {
            jniSetFadeInTime(callID, fadeInTime, endFadeInTime);
        }

    }

    public synchronized float getFadeInTime() {
        if (isRelease) {
            return 0;
        }
        return jniGetFadeInTime(callID);
    }

    public synchronized float getFadeOutTime() {
        if (isRelease) {
            return 0;
        }
        return jniGetFadeOutTime(callID);
    }


    public synchronized float getStartFadeInTime() {
        if (isRelease) {
            return 0;
        }
        return jniGetStartFadeInTime(callID);
    }

    public synchronized float getStartFadeOutTime() {
        if (isRelease) {
            return 0;
        }
        return jniGetStartFadeOutTime(callID);
    }

    public synchronized void configureFilters() {

        if (isRelease) {
            return;
        }
        jniConfigureFilters(callID);
    }

    public synchronized int getReadFrameRET() {

        if (isRelease) {
            return 0;
        }
        return jniGetReadFrameRET(callID);
    }

    /**
     * 读取 FIFO 采样的状态标志, 已释放时返回 {@link #READ_SAMPLE_FIFO_RET_NONE}
     */
    public synchronized int getReadSampleFifoFlag() {

        if (isRelease) {
            return READ_SAMPLE_FIFO_RET_NONE;
        }
        return jniGetReadSampleFifoFlag(callID);
    }

    public synchronized int getReadFifoSampleSize() {
        if (isRelease) {
            // Returns -1 (READ_SAMPLE_FIFO_RET_NONE) when released, unlike the 0 the other int
            // getters return, so a caller that uses the result as a size must check for it.
            return READ_SAMPLE_FIFO_RET_NONE;
        }
        return jniGetReadFifoSampleSize(callID);

    }


    /**
     * 读取音频流数据, 已释放时返回 null
     */
    public synchronized byte[] readSample() {

        if (isRelease) {
            return null;
        }
        return jniReadSample(callID);

    }

    /**
     * size goes to native code unchecked; null comes back once released.
     */
    public synchronized byte[] readSampleFromFifo(int size) {

        if (isRelease) {
            return null;
        }
        return jniReadSampleFromFifo(callID, size);
    }

    public synchronized int getOutBuffSize() {

        if (isRelease) {
            return 0;
        }
        return jniGetOutBuffSize(callID);
    }


    public synchronized void setPlayAudioTime(long currTime) {

        if (isRelease) {
            return;
        }
        jniSetPlayAudioTime(callID, currTime);
    }


    public synchronized void setTimestamp(long currTime) {
        if (isRelease) {
            return;
        }
        jniSetTimestamp(callID, currTime);
    }

    public synchronized int getLengthInSamples() {

        if (isRelease) {
            return 0;
        }
        return jniGetLengthInSamples(callID);
    }

    public synchronized long getLengthInTime() {

        if (isRelease) {
            return 0;
        }
        return jniGetLengthInTime(callID);
    }

    public synchronized void setVolume(float volume) {

        if (isRelease) {
            return;
        }
        // The volume is passed as given, with no clamping in Java.
        jniSetVolume(callID, volume);

    }

    public synchronized float getVolume() {

        if (isRelease) {
            return 0;
        }
        return jniGetVolume(callID);
    }


    public synchronized void clearMixGrabber() {
        if (isRelease) {
            return;
        }
        jniClearMixGrabber(callID);
    }


    public synchronized void clearMixFilterSample() {
        if (isRelease) {
            return;
        }
        jniClearMixFilterSample(callID);
    }

    public synchronized void setMixAudio(AudioGrabber audioGrabber) {
        if (isRelease) {
            return;
        }
    }


    public synchronized void delMixAudioSource(AudioGrabber audioGrabber) {
        if (isRelease) {
            return;
        }
        // A null source is ignored; otherwise the source's getCallID is called, which takes that
        // grabber's lock while this one's is held.
        if (null != audioGrabber) {
            jniDelMixGrabber(callID, audioGrabber.getCallID());
        }
    }


    /**
     * 添加音轨输入
     *
     * @param audioGrabber
     */
    public synchronized void addMixAudioSource(AudioGrabber audioGrabber) {
        if (isRelease) {
            return;
        }
        // As in delMixAudioSource, a null source is skipped, and the source's lock is taken inside
        // this one's.
        if (null != audioGrabber) {
            jniAddMixGrabber(callID, audioGrabber.getCallID());
        }
    }


    public synchronized int getMixAudio() {
        // Reads only the Java field, so it needs no isRelease check and still answers after
        // release.
        return mixAudioID;
    }


    public synchronized void setAudioSpeed(float audioSpeed) {
        if (!isRelease) {
            // After release, getAudioSpeed returns 0, not the last speed set here.
            jniSetAudioSpeed(callID, audioSpeed);
        }
    }

    public synchronized float getAudioSpeed() {

        if (isRelease) {
            return 0;
        }
        return jniGetAudioSpeed(callID);
    }

    /**
     * Collects the handles of the given sources into an int array and returns the boolean from
     * jniComparisonMixAudios unchanged.
     */
    public synchronized boolean comparisonMixAudios(List<AudioGrabber> mixAudios) {

        if (isRelease) {
            return false;
        }

        if (null != mixAudios) {
            if (mixAudios.size() > 0) {
                // Slots for null entries keep Java's default 0, and the size passed is the list
                // size, not the count of non-null entries: for [a, null, b] native code gets {a's
                // callID, 0, b's callID} and 3.
                int[] audiosId = new int[mixAudios.size()];
                for (int i = 0; i < mixAudios.size(); i++) {
                    if (null != mixAudios.get(i)) {
                        audiosId[i] = mixAudios.get(i).getCallID();
                    }
                }
                return jniComparisonMixAudios(callID, audiosId, mixAudios.size());
            }
            // An empty list still reaches native code, as a null array with size 0, while a null
            // list returns false without any native call.
            return jniComparisonMixAudios(callID, null, 0);
        }
        return false;
    }


    public synchronized boolean mixAudioReadSample() {

        if (isRelease) {
            return false;
        }
        // false means either released or a native false; the two cases can't be told apart here.
        return jniMixAudioReadSample(callID);

    }

    public synchronized void resetSysReadSamplesTime() {

        if (isRelease) {
            return;
        }
        jniResetSysReadSamplesTime(callID);
    }



    public void setMono() {
        // Unlike the methods around it, this and setOutSampleRate take no instance lock and don't
        // look at isRelease, so they pass callID to native code whatever its state.
        jniSetOutMono(callID);
    }

    public void setOutSampleRate(int sampleRate) {
        jniSetOutSampleRate(callID, sampleRate);
    }


    public synchronized double getNowAudioPlayTime() {
        // Returns 0 once released, the same value as a native play time of zero.
        if (isRelease) {
            return 0;
        }
        return jniGetNowPlayTime(callID);
    }


    public synchronized int getOriSampleRate() {
        if (isRelease) {
            return 0;
        }
        return jniGetOriSampleRate(callID);
    }


    /**
     * Each native method takes the handle as its first argument, except the two create methods,
     * which produce it.
     */
    private native int jniCreateDefault(String param);

    private native int jniCreateTrack();

    private native void jniRelease(int callID);

    private native void jniStartUnsafe(int callID);

    private native void jniFlushBuffersAudio(int callID);

    private native byte[] jniReadSample(int callID);

    private native byte[] jniReadSampleFromFifo(int callID, int param);

    private native int jniGetSampleRate(int callID);

    private native int jniGetOutBuffSize(int callID);

    private native int jniGetAudioFrameSize(int callID);

    private native int jniGetAudioChannels(int callID);

    private native int jniGetLengthInSamples(int callID);

    private native long jniGetLengthInTime(int callID);

    private native void jniConfigureFilters(int callID);

    private native void jniSetAudioSpeed(int callID, float audioSpeed);

    private native void jniSetFadeOutTime(int callID, float fadeOutTime, float endFadeOutTime);

    private native void jniSetFadeInTime(int callID, float fadeInTime, float endFadeInTime);

    private native float jniGetAudioSpeed(int callID);

    private native float jniGetFadeInTime(int callID);

    private native float jniGetFadeOutTime(int callID);
    private native float jniGetStartFadeInTime(int callID);
    private native float jniGetStartFadeOutTime(int callID);

    private native void jniSetTimestamp(int callID, long currTime);

    private native void jniSetMixAudio(int callID, int otherCallID);

    private native void jniSetVolume(int callID, float volume);

    private native float jniGetVolume(int callID);

    private native void jniClearMixGrabber(int callId);

    private native void jniClearMixFilterSample(int callID);

    private native void jniDelMixGrabber(int callID, int delAudioID);

    private native void jniAddMixGrabber(int callID, int addAudioID);

    /**
     * mixAudios may be null only together with mixAudiosSize 0, which is how comparisonMixAudios
     * passes an empty list.
     */
    private native boolean jniComparisonMixAudios(int callID, int[] mixAudios, int mixAudiosSize);

    private native boolean jniMixAudioReadSample(int callID);

    private native void jniResetSysReadSamplesTime(int callID);

    private native int jniGetReadFrameRET(int callID);

    private native int jniGetReadSampleFifoFlag(int callID);

    private native int jniGetReadFifoSampleSize(int callID);

    private native void jniSetOutMono(int callID);

    private native void jniSetOutSampleRate(int callID, int sampleRate);

    private native boolean jniSetPlayAudioTime(int callID, long currTime);

    private native double jniGetNowPlayTime(int mRef);

    private native int jniGetOriSampleRate(int mRef);
}
