/*
 * A leaf media part whose decoding source is a video media taken from MediaSourcePool by path and
 * handed back to that pool on release. Its own timeline span starts at 0 and lasts as long as the
 * source span. Copies and clones are new parts over the same path and source times, with the
 * current start and end copied over. It takes no children and builds no memento.
 */
package mediaparts;

import app.media.player.MediaSourcePool;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;


/**
 * 视频片段：视频的解码源，播放按它的帧同步
 */
public class VideoMediaPart extends MediaPart2 {

    public VideoMediaPart(MediaPath mediaPath, long startSourceTime, long endSourceTime) {
        super(mediaPath, startSourceTime, endSourceTime);
        // Own time runs from 0 to the source span's length: source 2000..5000 gives start 0 and
        // end 3000.
        setStartTime(0);
        setEndTime(endSourceTime - startSourceTime);
    }

    @Override
    protected MediaObject createMediaObject(MediaPath mediaPath) {
        // A null path yields no media object without asking the pool.
        return mediaPath != null ? MediaSourcePool.getInstance().obtainVideo(mediaPath) : null;
    }

    /**
     * @return 解码源
     */
    public TextureMedia getMediaSource() {
        return (TextureMedia) getMediaObject();
    }

    @Override
    protected void initSource(MediaPath mediaPath) {
    }

    @Override
    protected void applyPlayTime(PlaybackState playbackState) {
    }

    @Override
    public MediaPart2 copyEmpty() {
        // The constructor resets start and end to 0..length, so the current values are set again
        // afterwards to keep any change made since.
        VideoMediaPart part = new VideoMediaPart(getMediaPath(), getStartSourceTime(), getEndSourceTime());
        part.setStartTime(getStartTime());
        part.setEndTime(getEndTime());
        return part;
    }

    @Override
    public MediaPart2 splitByTime(long seekTime) {
        return split(seekTime);
    }

    @Override
    public MediaPart2 clone() {
        return copyEmpty();
    }

    @Override
    public void release() {
        MediaSourcePool.getInstance().release(getMediaObject());
    }

    @Override
    protected void applyMemento(MediaPartXMeo memento) {
    }

    @Override
    protected MediaPartXMeo newMemento() {
        return null;
    }

    @Override
    public boolean addChild(MediaPart2 part) {
        // Children are always refused and the count stays 0.
        return false;
    }

    @Override
    public boolean removeChild(MediaPart2 part) {
        return false;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public MediaPart2 getChild(int index) {
        return null;
    }
}
