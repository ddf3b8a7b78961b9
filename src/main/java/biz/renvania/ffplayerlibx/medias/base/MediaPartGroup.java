/*
 * A MediaPart2 that keeps child parts in a list and passes moves, releases and play-time updates
 * down to them. Adding a child sets its parent to this group, and removing clears it. The list is
 * a CopyOnWriteArrayList, so the loops here iterate a snapshot even if children change meanwhile.
 */
package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.PlaybackState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class  MediaPartGroup extends MediaPart2 {

    protected List<MediaPart2> children;


    public MediaPartGroup(MediaPath mediaPath) {
        super(mediaPath);
    }

    public MediaPartGroup(MediaPath mediaPath, long startSourceTime, long endSourceTime) {
        super(mediaPath, startSourceTime, endSourceTime);
    }

    @Override
    public boolean addChild(MediaPart2 part) {
        // Duplicates are not checked, and the result is always true.
        children.add(part);
        part.setParent(this);
        return true;
    }

    @Override
    public boolean removeChild(MediaPart2 part) {
        if (children.remove(part)) {
            part.setParent(null);
            return true;
        }
        return false;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public MediaPart2 getChild(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        }
        return null;
    }

    @Override
    public void move(long timestamp) {
        // Children move by the same offset, keeping their positions relative to the group.
        super.move(timestamp);
        for (MediaPart2 child : children) {
            child.move(timestamp);
        }
    }

    @Override
    protected void initSource(MediaPath mediaPath) {
        // Runs from the MediaPart2 constructor before this class's fields are initialized, so the
        // list has to be created here.
        children = new CopyOnWriteArrayList<>();
    }

    @Override
    public void release() {
        for (MediaPart2 child : children) {
            child.release();
        }
    }

    @Override
    public void updatePlayTime(PlaybackState playbackState) {
        // Children are updated only when the time falls within the group's range, and each child
        // then checks its own range.
        if (contains(playbackState.getTimestamp())) {
            super.updatePlayTime(playbackState);
            for (MediaPart2 child : children) {
                child.updatePlayTime(playbackState);
            }
        }
    }
}
