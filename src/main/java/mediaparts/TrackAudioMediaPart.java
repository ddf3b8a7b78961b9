package mediaparts;

import app.media.player.FFAudioSource;

import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TrackAudioMediaPartMeo;

/**
 * 项目根素材的音轨：各音频片段混合到同一个音频输出
 */
public class TrackAudioMediaPart extends TrackMediaPart {

    public TrackAudioMediaPart() {
        super(null);
    }

    public FFAudioSource getAudioSource() {
        return FFAudioSource.getInstance();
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
