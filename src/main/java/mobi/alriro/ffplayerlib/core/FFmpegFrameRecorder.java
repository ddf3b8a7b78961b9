/*
 * Java front end for a native recorder: each Java method forwards its argument to one matching
 * native method in the loaded libraries, which hold all recorder state. The constructor passes the
 * output path and frame width and height. The setters configure codecs, quality, bitrate, rate,
 * rotation, format and audio settings. startUnsafe, the record calls and stop drive the recording.
 * Audio is not passed in as samples; the recorder is handed a grabber's call ID and reads audio
 * through it.
 */
package mobi.alriro.ffplayerlib.core;

public class FFmpegFrameRecorder {
    static {
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avfilter");
        System.loadLibrary("ffplayer");
    }

    public FFmpegFrameRecorder(String videoPath, int width, int height){

        jniSetVideoPath(videoPath);
        jniSetImageWidth(width);
        jniSetImageHeight(height);
    }

    public void setVideoQuality(double videoQuality){
        jniSetVideoQuality(videoQuality);
    }

    public void setVideoBitrate(int bitRate){
        jniSetVideoBitrate(bitRate);
    }

    public void setVideoRotate(int videoRotate){
        jniSetVideoRotate(videoRotate);
    }

    public void setFormat(String format){
        jniSetFormat(format);
    }

    public void setFrameRate(double frameRate){
        jniSetFrameRate(frameRate);
    }

    public void startUnsafe(){
        jniStartUnsafe();
    }


    public void setVideoCodec(int codecId){
        jniSetVideoCodec(codecId);
    }

    public void setAudioCodec(int codecId){
        jniSetAudioCodec(codecId);
    }

    /**
     * The native method's boolean result is dropped, so callers cannot see whether the frame was
     * written.
     */
    public void recordImage(byte[] data){
        jniRecordImage(data);
    }

    /**
     * Same as above but with an explicit presentation timestamp passed to the native side.
     */
    public void recordImage(byte[] data, long pts){
        jniRecordImageTimestamp(data,pts);
    }

    public void setAudioGrabber(AudioGrabber audioGrabber){
        // Only the grabber's call ID crosses into native code; a null grabber throws
        // NullPointerException here.
        jniSetAudioGrabber(audioGrabber.getCallID());
    }

    public void setAudioChannels(int audioChannels){
        jniSetAudioChannels(audioChannels);
    }

    public void setSampleRate(int sampleRate){
        jniSetSampleRate(sampleRate);
    }

    public void setAudioQuality(double quality){
        jniSetAudioQuality(quality);
    }

    public void recordAudio(){
        // Takes audio from the grabber registered through setAudioGrabber rather than from an
        // argument.
        jniRecordAudioFromAudioGrabber();
    }

    public int recordAudioReverse(){
        // Returns the native int result unchanged.
        return jniRecordAudioReverseData();
    }

    public void stop(){
        jniStop();
    }

    private native void jniSetVideoQuality(double videoQuality);
    private native void jniSetVideoBitrate(int videoBitrate);
    private native void jniSetAudioQuality(double audioQuality);
    private native void jniSetSampleRate(int audioSampleRate);
    private native void jniSetVideoRotate(int rotate);
    private native void jniSetVideoPath(String videoPath);
    private native void jniSetImageWidth(int imageWidth);
    private native void jniSetImageHeight(int imageHeight);
    private native void jniSetFormat(String format);
    private native void jniSetFrameRate(double frameRate);
    private native void jniSetVideoCodec(int videoCodec);
    private native void jniSetAudioCodec(int audioCodec);
    private native void jniStartUnsafe();
    private native boolean jniRecordImage(byte[] data);
    private native boolean jniRecordImageTimestamp(byte[] data, long pts);
    private native void jniSetAudioGrabber(int callID);
    private native void jniSetAudioChannels(int audioChannels);
    private native void jniRecordAudioFromAudioGrabber();
    private native int jniRecordAudioReverseData();
    private native void jniStop();
    private native void putSameleArray(int channels, int dataSizeInBytes, byte[][] data);
}
