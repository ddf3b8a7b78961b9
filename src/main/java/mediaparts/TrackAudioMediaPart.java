/*
 * Stands for the project's mixed sound: it has no file, and on each audio sync it tells the shared
 * FFAudioSource singleton to decode up to that moment.
 */
package mediaparts;

import app.media.player.FFAudioSource;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TrackAudioMediaPartMeo;

/**
 * 项目根素材的音轨：各音频片段混合到同一个音频输出
 */
public class TrackAudioMediaPart extends TrackMediaPart {

    public TrackAudioMediaPart() {
        super(null);
        // 混音音轨没有文件；设置路径时它绑定音频输出，解出的采样才交给播放器或导出
        getAudioSource().setMediaPath(null);
    }

    public FFAudioSource getAudioSource() {
        // Every instance returns the same singleton, so copies drive one shared output.
        return FFAudioSource.getInstance();
    }

    /**
     * 音轨覆盖整个项目的时间轴
     */
    @Override
    public boolean contains(long timestamp) {
        // Any timestamp counts as inside this track.
        return true;
    }

    /**
     * 按音频同步时间让混音音轨解码到这一刻，解出的采样经音频输出交给播放器
     */
    @Override
    protected void applyPlayTime(PlaybackState playbackState) {
        if (playbackState.getSyncType() == PlaybackState.SyncType.AUDIO) {
            getAudioSource().readFrame(playbackState);
        }
    }

    @Override
    public MediaPart2 copyEmpty() {
        // The copy gets this track's interval and copies of its children.
        return copyTo(new TrackAudioMediaPart());
    }

    @Override
    protected MediaPartXMeo newMemento() {
        return new TrackAudioMediaPartMeo();
    }
}
