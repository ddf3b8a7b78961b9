/*
 * Abstract base memento for media parts that keeps a media path, source start and end times,
 * timeline start and end times and a list of child mementos; each subclass turns this into a
 * MediaPart2 through instanceMediaObject.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public abstract class MediaPartXMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;
    private MediaPath mediaPath;
    /**
     * Source times and timeline times are kept separately; nothing here checks that start comes
     * before end or that the two spans match in length.
     */
    private long startSourceTime;
    private long endSourceTime;
    private long startTime;
    private long endTime;
    //子备忘录列表
    private List<MediaPartXMeo> childrenMeo = new ArrayList<>();

    public void addChildren(MediaPartXMeo meo) {
        childrenMeo.add(meo);
    }

    /**
     * Returns the live list, so any changes the caller makes alter this memento's children.
     */
    public List<MediaPartXMeo> getChildrenMeo() {
        return childrenMeo;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 实例化素材部件xefect对象
     *
     * @return 素材部件xefect对象
     */
    public abstract MediaPart2 instanceMediaObject();

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMediaPath(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
