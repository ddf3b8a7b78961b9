/*
 * Memento for a track audio media part that adds no fields and creates a TrackAudioMediaPart with
 * no arguments, using none of the stored path or times.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mediaparts.TrackAudioMediaPart;

/**
 * 音轨音频部件的备忘录
 */
public class TrackAudioMediaPartMeo extends MediaPartXMeo {

    private static final long serialVersionUID = 1L;


    /**
     * 获取实例对象MediaPart2
     *
     * @return MediaPart2的实例对象
     */
    @Override
    public MediaPart2 instanceMediaObject() {
        return new TrackAudioMediaPart();
    }
}
