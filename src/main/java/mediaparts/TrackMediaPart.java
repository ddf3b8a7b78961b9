/*
 * Groups child parts over one time interval and has no media object of its own. Copying rebuilds
 * the interval and copies every child, splitting goes to split, and playing, restoring and saving
 * a memento do nothing at this level.
 */
package mediaparts;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPartGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;


/**
 * 轨道媒体片段：把子片段（视频、音频）组合在同一时间区间内，自己没有媒体对象
 */
public class TrackMediaPart extends MediaPartGroup {

    public TrackMediaPart(MediaPath mediaPath) {
        super(mediaPath);
    }

    public TrackMediaPart(MediaPath mediaPath, long startSourceTime, long endSourceTime) {
        super(mediaPath, startSourceTime, endSourceTime);
    }

    /**
     * 复制区间与子片段
     */
    protected <T extends MediaPart2> T copyTo(T part) {
        part.setStartTime(getStartTime());
        part.setEndTime(getEndTime());
        // Each child is added as the result of its own copyEmpty, so when a child is a group the
        // copy goes down its tree the same way.
        part.setSourceTime(getStartSourceTime(), getEndSourceTime());
        for (int i = 0; i < getChildCount(); i++) {
            part.addChild(getChild(i).copyEmpty());
        }
        return part;
    }

    @Override
    public MediaPart2 copyEmpty() {
        // Source times go to the constructor and are set again in copyTo along with the start and
        // end times.
        return copyTo(new TrackMediaPart(getMediaPath(), getStartSourceTime(), getEndSourceTime()));
    }

    @Override
    protected MediaObject createMediaObject(MediaPath mediaPath) {
        return null;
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
    protected void applyPlayTime(PlaybackState playbackState) {
    }

    @Override
    protected void applyMemento(MediaPartXMeo memento) {
    }

    @Override
    protected MediaPartXMeo newMemento() {
        // Returns null, so a plain group has no state of its own to save.
        return null;
    }
}
