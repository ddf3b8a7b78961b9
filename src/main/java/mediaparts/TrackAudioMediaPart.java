package mediaparts;

import app.media.player.FFAudioSource;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TrackAudioMediaPartMeo;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

/**
 * 项目根素材的音轨：各音频片段混合到同一个音频输出
 */
public class TrackAudioMediaPart extends TrackMediaPart {

    public TrackAudioMediaPart() {
        super(null);
    }

    private long lastReadTime = -1;

    public FFAudioSource getAudioSource() {
        return FFAudioSource.getInstance();
    }

    /**
     * 音轨覆盖整个项目的时间轴
     */
    @Override
    public boolean contains(long timestamp) {
        return true;
    }

    /**
     * 按音频同步时间读出这段时间混合好的采样，交给音频输出的订阅者
     */
    @Override
    protected void applyPlayTime(PlaybackState playbackState) {
        if (playbackState.getSyncType() != PlaybackState.SyncType.AUDIO) {
            return;
        }
        long time = playbackState.getTimestamp();
        if (lastReadTime < 0 || time <= lastReadTime) {
            lastReadTime = time;
            return;
        }
        int samples = (int) ((time - lastReadTime) * AudioDecodeExecutor.SAMPLE_RATE / 1000);
        lastReadTime = time;
        byte[] data = getAudioSource().readFifoSamples(samples);
        AudioDecodeExecutor.getAudioDecodeExecutor().publishSamples(data, samples);
    }

    @Override
    public MediaPart2 copyEmpty() {
        return copyTo(new TrackAudioMediaPart());
    }

    @Override
    protected MediaPartXMeo newMemento() {
        return new TrackAudioMediaPartMeo();
    }
}
