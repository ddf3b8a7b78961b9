/*
 * One shared instance links the mixed audio track to the device. addPlaySource and delPlaySource
 * change what the FFAudioSource singleton mixes, publishAudioSamples hands each decoded block to
 * the subscriber, and asyWriteSamples later queues the bytes for the AudioTrack.
 * checkAudioDeviceValid builds the device lazily from the rate and channel count that iniTrack
 * last set, so iniTrack should come first; a device that is already valid is not rebuilt. Device
 * access is guarded by the instance lock, while writes run in order on one background thread.
 */
package biz.renvania.ffplayerlibx.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.media.player.AudioSource2;
import app.media.player.FFAudioSource;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 音频输出：混音音轨解码出的采样交给订阅者（播放器按时间排队），
 * 播放器到点后再异步写入设备（16位，采样率与声道随音轨）
 */
public class AudioDecodeExecutor {

    public static final int SAMPLE_RATE = 44100;

    private static AudioDecodeExecutor instance;

    /**
     * A single thread, so blocks are written in submit order and the caller never waits on the
     * device.
     */
    private final Executor writeExecutor = Executors.newSingleThreadExecutor();
    private AudioTrack audioTrack;
    private AudioWriteSubscribe subscriber;
    /**
     * When false, publishAudioSamples drops blocks instead of passing them on.
     */
    private boolean playAudio = true;

    /**
     * 解码出的采样的订阅者
     */
    public interface AudioWriteSubscribe {
        /**
         * @param datas  采样数据，没有声音时为null
         * @param length 采样数
         */
        void writeSamples(byte[] datas, int length);
    }

    public static synchronized AudioDecodeExecutor getAudioDecodeExecutor() {
        if (instance == null) {
            instance = new AudioDecodeExecutor();
        }
        return instance;
    }

    public void setAudioWriteSubscriber(AudioWriteSubscribe subscriber) {
        this.subscriber = subscriber;
    }

    public AudioWriteSubscribe getAudioWriteSubscribe() {
        return subscriber;
    }

    /**
     * 是否把解码出的采样交给订阅者
     */
    public void setPlayAudio(boolean playAudio) {
        this.playAudio = playAudio;
    }

    private int sampleRate = SAMPLE_RATE;
    private int channels = 2;

    /**
     * 绑定混音音轨，设备按它的采样率与声道数建立
     */
    public synchronized void iniTrack(FFAudioSource track) {
        // The track's width and height carry the sample rate and channel count; zero or negative
        // values keep the previous ones, which are 44100 and 2 at first.
        if (track.getWidth() > 0) {
            sampleRate = track.getWidth();
        }
        if (track.getHeight() > 0) {
            channels = track.getHeight();
        }
    }

    /**
     * 把音轨解码出的一块采样交给订阅者，按16位采样换算出采样数
     *
     * @param datas     采样数据
     * @param remaining 音轨缓冲中还剩的采样数
     */
    public void publishAudioSamples(byte[] datas, int remaining) {
        AudioWriteSubscribe s = subscriber;
        if (playAudio && s != null) {
            // Bytes are divided by 2 bytes per 16-bit sample times the channel count: 4096 bytes
            // of stereo give 1024.
            s.writeSamples(datas, datas == null ? 0 : datas.length / (2 * channels));
        }
    }

    /**
     * 把一个音频源加入混音音轨
     */
    public void addPlaySource(AudioSource2 source) {
        FFAudioSource.getInstance().addMixSource(source);
    }

    /**
     * 从混音音轨移除音频源
     */
    public void delPlaySource(AudioSource2 source) {
        FFAudioSource.getInstance().removeMixSource(source);
    }

    /**
     * 播放设备未建立或已失效时重新建立
     */
    public synchronized void checkAudioDeviceValid() {
        // A valid device is kept; a failed one is released and built again.
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            return;
        }
        if (audioTrack != null) {
            audioTrack.release();
        }
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // The buffer is at least sampleRate bytes: at 44100 Hz stereo 16-bit that is 44100 of
        // 176400 bytes per second, a quarter second.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT), sampleRate);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
        }
    }

    /**
     * 在写入线程上把采样写进设备
     */
    public void asyWriteSamples(byte[] samples) {
        if (samples == null) {
            return;
        }
        writeExecutor.execute(() -> {
            AudioTrack track;
            // Reads the current device under the lock so a rebuild or release is seen; the write
            // then runs outside the lock so it does not hold up those calls.
            synchronized (this) {
                track = audioTrack;
            }
            if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.write(samples, 0, samples.length);
            }
        });
    }

    public synchronized void release() {
        if (audioTrack != null) {
            audioTrack.release();
            // Cleared so the next checkAudioDeviceValid builds a new device and queued writes skip
            // until then.
            audioTrack = null;
        }
    }
}
