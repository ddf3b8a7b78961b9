/*
 * A clip on a timeline that maps the range [startTime, endTime] onto a source range, owns the
 * MediaObject built from its path, and forms a tree through abstract child operations.
 * createMemento captures the ranges, a copy of the path and each child's memento recursively.
 * Restoring matches saved child mementos against existing children: matches are restored in place,
 * unmatched mementos become new parts, and leftovers are removed. updatePlayTime forwards to
 * applyPlayTime only when the timestamp is inside the range. Subclasses supply child storage,
 * media object, source setup and memento types.
 */
package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.PartX;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 媒体对象剪辑管理
 */
public abstract class MediaPart2 implements PartX, ObjectOriginator {

    protected static int idCounter = 0;
    private long startTime, endTime;
    private long startSourceTime, endSourceTime;
    private double sourceDuration;
    private long volume = 100;
    private MediaObject mediaObject;
    private MediaPart2 parent;
    protected int serialId;
    /**
     * Taken from hashCode() at construction and written into every memento this part creates.
     */
    protected long originatorMark;

    private MediaPath mediaPath;


    /**
     * Only this constructor assigns serialId (pre-incremented, so the first is 1) and
     * originatorMark; parts built through the path constructors keep both at 0.
     */
    protected MediaPart2() {
        serialId = ++idCounter;
        originatorMark = hashCode();
    }

    /**
     * Each saved child memento is checked against the current children in order, and the first
     * child it contains is restored in place. Otherwise a new part is created from the memento,
     * restored, and queued. Every child examined during a scan goes into removeChildren, and the
     * matched ones are taken back out afterwards. Removals and additions run only after the scan,
     * so the list is not changed while it is being indexed.
     */
    private void restoreChildren(MediaPartXMeo memento) {
        List<MediaPart2> addChildren = new ArrayList<>();
        List<MediaPart2> removeChildren = new ArrayList<>();
        List<MediaPart2> stayChildren = new ArrayList<>();
        List<MediaPartXMeo> children = memento.getChildrenMeo();
        MediaPart2 child = null;
        int childCount;
        MediaPartXMeo childMeo;
        for (int i = 0, count = children.size(); i < count; i++) {
            childMeo = children.get(i);
            childCount = getChildCount();
            boolean isFound = false;
            for (int j = 0; j < childCount; j++) {
                child = getChild(j);
                removeChildren.add(child);
                if (childMeo.contains(child)) {
                    child.restoreFromMemento(childMeo);
                    stayChildren.add(child);
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                // A null result means the memento produced no part, and that entry is skipped.
                MediaPart2 newChild = childMeo.instanceMediaObject();
                if (newChild != null) {
                    newChild.restoreFromMemento(childMeo);
                    addChildren.add(newChild);
                }
            }
        }
        removeChildren.removeAll(stayChildren);
        for (int i = 0, count = removeChildren.size(); i < count; i++) {
            child = removeChildren.get(i);
            removeChild(child);
        }
        for (int i = 0, count = addChildren.size(); i < count; i++) {
            child = addChildren.get(i);
            addChild(child);
        }
    }

    /**
     * Both ends are inclusive: a range 0..1000 contains 0 and 1000.
     */
    public boolean contains(long timestamp) {
        return startTime <= timestamp && timestamp <= endTime;
    }

    public MediaPartXMeo createMemento() {
        MediaPartXMeo meo = newMemento();
        // A null memento from the subclass means this part and its subtree are not saved.
        if (meo == null) {
            return null;
        }
        MediaPart2 child;

        for (int i = 0; i < getChildCount(); i++) {
            child = getChild(i);
            if (child != null) {
                meo.addChildren(child.createMemento());
            }
        }
        meo.setOriginatorMark(originatorMark);
        if (mediaPath != null) {
            // The memento gets a separate MediaPath instance, so later setMediaPath or
            // setLocationType calls on this part's path don't change it.
            meo.setMediaPath(mediaPath.clone());
        }
        meo.setStartSourceTime(startSourceTime);
        meo.setEndSourceTime(endSourceTime);
        meo.setStartTime(startTime);
        meo.setEndTime(endTime);

        return meo;
    }

    public abstract MediaPart2 copyEmpty();

    @Override
    public abstract MediaPart2 clone();

    /**
     * 获取根媒体对象剪辑
     */
    public MediaPart2 getRoot() {
        // A decorator overrides this to return its content's root.
        return this;
    }

    public long getDuration() {
        // End minus start, so 0..1000 gives 1000 even though contains accepts 1001 distinct
        // values.
        return endTime - startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    /**
     * Depth-first post-order: a leaf child is added directly, a child with children contributes
     * its own flattened list ending with itself, and this part comes last.
     */
    public List<MediaPart2> flattenParts() {
        List<MediaPart2> parts = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            MediaPart2 child = getChild(i);
            final int count = child.getChildCount();
            if (count > 0) {
                parts.addAll(child.flattenParts());
            } else {
                parts.add(child);
            }
        }
        parts.add(this);
        return parts;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    /**
     * Shifts only the timeline range; the source range stays where it was.
     */
    public void move(long timestamp) {
        startTime += timestamp;
        endTime += timestamp;
    }

    /**
     * 初始化MediaObject
     */
    protected abstract MediaObject createMediaObject(MediaPath mediaPath);

    /**
     * Mementos of any other type are ignored. Children are restored before this part's times, and
     * applyMemento runs last, after all ranges are in place.
     */
    public void restoreFromMemento(ObjectMemento originatorMemento) {
        if (!(originatorMemento instanceof MediaPartXMeo)) {
            return;
        }
        MediaPartXMeo memento = (MediaPartXMeo) originatorMemento;
        restoreChildren(memento);
        setSourceTime(memento.getStartSourceTime(), memento.getEndSourceTime());
        setStartTime(memento.getStartTime());
        setEndTime(memento.getEndTime());

        applyMemento(memento);

    }

    public void setParent(MediaPart2 parent) {
        this.parent = parent;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * A negative start is stored as 0, but sourceDuration uses the arguments: (-200, 800) stores
     * start 0 and end 800 with sourceDuration 1000.
     */
    public void setSourceTime(long startSourceTime, long endSourceTime) {
        this.startSourceTime = startSourceTime;
        if (startSourceTime < 0) {
            this.startSourceTime = 0;
        }

        this.endSourceTime = endSourceTime;
        this.sourceDuration = endSourceTime - startSourceTime;

    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());

        sb.append(" id=").append(serialId);
        sb.append(" startTime=").append(startTime);
        sb.append(" endTime=").append(endTime);
        sb.append(" startSourceTime=").append(startSourceTime);
        sb.append(" endSourceTime=").append(endSourceTime);
        sb.append(" mediaPath=").append(mediaPath);
        return sb.toString();
    }

    /**
     * 剪切当前对象，返回剪切完成后 剪切时间点后的数据
     */
    public MediaPart2 split(long timestamp) {
        // Suppose this part is 0..1000 with source 0..1000, split at 400, and copyEmpty keeps end
        // time 1000 and source end 1000. The copy becomes 401..1000 with source 401..1000, and
        // this part becomes 0..400 with source 0..400. A timestamp outside the range returns null.
        if (contains(timestamp)) {
            MediaPart2 part = copyEmpty();
            part.setStartTime(timestamp + 1);
            part.setSourceTime(part.getEndSourceTime() - part.getDuration(),
                    part.getEndSourceTime());
            setEndTime(timestamp);

            // The source end is recomputed from the shortened duration, keeping a one-to-one
            // mapping from this part's timeline to its source.
            long endSourceTime = getStartSourceTime() + getDuration();
            setSourceTime(getStartSourceTime(), endSourceTime);

            return part;
        }
        return null;
    }

    @Override
    public void updatePlayTime(PlaybackState playbackState) {
        if (!contains(playbackState.getTimestamp())) {
            return;
        }
        applyPlayTime(playbackState);
    }

    protected abstract void applyPlayTime(PlaybackState playbackState);

    protected abstract void applyMemento(MediaPartXMeo memento);

    protected abstract MediaPartXMeo newMemento();

    /**
     * initSource runs before createMediaObject, and both run inside this constructor before
     * subclass field initializers, which is why MediaPartGroup creates its child list in
     * initSource.
     */
    public MediaPart2(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
        initSource(mediaPath);
        mediaObject = createMediaObject(mediaPath);
    }

    /**
     * Assigns the fields directly, bypassing setSourceTime's clamp and leaving sourceDuration at
     * 0.
     */
    public MediaPart2(MediaPath mediaPath, long startSourceTime, long endSourceTime) {
        this(mediaPath);
        this.startSourceTime = startSourceTime;
        this.endSourceTime = endSourceTime;
    }

    protected abstract void initSource(MediaPath mediaPath);

    public abstract boolean addChild(MediaPart2 part);

    public abstract boolean removeChild(MediaPart2 part);

    public abstract int getChildCount();

    public abstract MediaPart2 getChild(int index);


}
