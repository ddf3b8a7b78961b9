/*
 * Keeps a sticker that follows recorded touch paths over time: each path maps timestamps to screen
 * points, and the keyframes in locationList hold matrices, with TouchScaleState keyframes marking
 * the head and end of a path. Recording runs startATouch, then addTouchPoint for each sample, then
 * finishATouch, which throws away very short paths. getShowMatrix blends the matrices of the
 * keyframes around a time, using an ObjectAnimator with an accelerating curve as the easing
 * function. It then moves the sticker's centre onto the touch point for that time. Move, split,
 * delete and clone keep paths and their head/end keyframes in step, and mementos save and restore
 * both.
 */
package mobi.alriro.ffplayerlib.resource;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.StickerShowStateMemento;
import mobi.alriro.ffplayerlib.mementos.TouchStickerShowStateMemento;
import mobi.alriro.ffplayerlib.mementos.TouchVideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.stickerborder.RoundSelectBorder;

/**
 * 拥有点触记录点的贴纸
 */
public class TouchVideoSticker extends VideoSticker {
    //贴纸矩阵插值的动画
    private ObjectAnimator animator;
    //贴纸动画的变化率
    private float changeNextScale;
    //是不是在录制触摸点
    private boolean isTouchRecording;
    //上次添加触摸点的时间
    private long lastAddTime = -1;
    //当前正在添加点的点触路径
    protected LinkedHashMap<Long, PointF> createPathMap;
    //当前选中的点触路径
    protected LinkedHashMap<Long, PointF> selectPathMap;
    //点触路径的集合
    protected final ArrayList<LinkedHashMap<Long, PointF>> touchPathList = new ArrayList<>();
    /**
     * Only read by updateNowKeyframe: when false, the rotate handle of a RoundSelectBorder is
     * always hidden.
     */
    private boolean isPreview;
    private boolean isChangeEndTime;//是否改变结束时间

    public TouchVideoSticker(Context context) {
        super(context);
        // The property name binds the animator to setChangeNextScale by reflection, animating from
        // 0 to 1; the animator is never started, only scrubbed with setCurrentPlayTime to read off
        // an eased value.
        animator = ObjectAnimator.ofFloat(this, "changeNextScale", 0, 1);
        animator.setRepeatCount(1);
        animator.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * 对上面存好的点按时间进行排序
     *
     * @param map
     */
    private void sortTouchMap(LinkedHashMap<Long, PointF> map) {
        // LinkedHashMap keeps insertion order, so the entries are copied out, sorted by key, and
        // put back in that order; getStartTouchTime and getEndTouchTime rely on this order.
        List<Map.Entry<Long, PointF>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, PointF>>() {
            @Override
            public int compare(Map.Entry<Long, PointF> o1, Map.Entry<Long, PointF> o2) {
                return (int) (o1.getKey() - o2.getKey());
            }
        });
        map.clear();
        for (Map.Entry<Long, PointF> entry : list) {
            map.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 以当前显示矩阵添加一个位置
     *
     * @param time
     */
    @Override
    public void addStickerLocat(long time) {
        // Records the sticker's current displayed matrix as the keyframe at this time, via the
        // two-argument overload.
        addStickerLocat(time, getShowMatrix(time));
    }

    /**
     * 添加触摸点时是否同步延长结束时间
     *
     * @return
     */
    public boolean isChangeEndTime() {
        return isChangeEndTime;
    }

    /**
     * 设置添加触摸点时是否同步延长结束时间
     *
     * @param changeEndTime
     */
    public void setChangeEndTime(boolean changeEndTime) {
        isChangeEndTime = changeEndTime;
    }

    /**
     * 设置矩阵插值的变化率，由属性动画 animator 按名称调用
     *
     * @param changeNextScale
     */
    public void setChangeNextScale(float changeNextScale) {
        this.changeNextScale = changeNextScale;
    }

    public float getChangeNextScale() {
        return changeNextScale;
    }

    /**
     * 添加笔触的开头和结尾
     *
     * @param startTime    当前添加笔触点的时间
     * @param matrix       当前矩阵
     * @param preHeadEndScale
     * @return
     */
    public TouchScaleState addTouchHeadOrEnd(long startTime, Matrix matrix, TouchScaleState preHeadEndScale) {
        //TouchScaleState除了时间和矩阵，还记录所属笔触的开始和结束时间
        TouchScaleState state = new TouchScaleState();
        // The state is in locationList before its matrix is recomputed and the list is re-sorted.
        locationList.add(state);
        state.startTime = startTime;
        state.matrix = matrix;
        state.isHeadOrEnd = true;
        // Until a head is linked in, the state counts as both ends of its own stroke;
        // touchPartHeadTime stays 0 unless preHeadEndScale is given or the caller sets it.
        state.touchPartEndTime = startTime;
        // Links this end to an existing head: both states get the head's time as touchPartHeadTime
        // and this state's time as touchPartEndTime, e.g. head at 200 and end at 900 both end up
        // with 200 and 900.
        if (preHeadEndScale != null) {
            state.touchPartHeadTime = preHeadEndScale.startTime;
            preHeadEndScale.touchPartEndTime = startTime;
            preHeadEndScale.touchPartHeadTime = state.touchPartHeadTime;
        }
        // The matrix argument is replaced by the matrix shown at startTime, which also becomes the
        // default show state.
        state.matrix = getShowMatrix(startTime);
        defaultShowState.matrix = getShowMatrix(startTime);
        sortStickerLocation();
        return state;
    }

    /**
     * 开始添加触摸点
     *
     * @param x
     * @param y
     * @param time
     */
    public void addTouchPoint(float x, float y, long time) {
        // A null createPathMap means no stroke is being recorded, so the first point starts a new
        // path, registers it in touchPathList, and clears the time guard.
        if (createPathMap == null) {
            createPathMap = new LinkedHashMap<>();
            touchPathList.add(createPathMap);
            isTouchRecording = true;
            lastAddTime = -1;
        }
        // Samples that go back in time are dropped, so keys arrive in ascending order, e.g. after
        // a point at 1000, a point at 900 is ignored and one at 1000 replaces the earlier point.
        if (lastAddTime <= time) {
            lastAddTime = time;
            //删除与当前时间重叠的其他点触路径
            if (containsTouchList(time, createPathMap) != null) {
                delTouchLocation(containsTouchList(time, createPathMap));
            }
            selectPathMap = createPathMap;

            // The put is done while holding the map's monitor, since selectPathMap is the same
            // object as createPathMap at this point.
            synchronized (selectPathMap) {
                createPathMap.put(time, new PointF(x, y));
            }
            // When enabled, each sample pushes the sticker's end to 300 past the sample time, e.g.
            // a point at 5000 sets the end time to 5300.
            if (isChangeEndTime) {
                setEndTime(time+300);
            }
        }

    }

    /**
     * Writes the default state, every keyframe and every touch path into the memento;
     * TouchScaleState keyframes produce their own memento type through createMemento.
     */
    protected void buildTouchStickerMemento(TouchVideoStickerMemento memento) {
        memento.setDefaultShowState(defaultShowState.createMemento());
        for (StickerShowState state : locationList) {
            memento.addLocationMemento(state.createMemento());
        }
        if (touchPathList != null) {
            for (LinkedHashMap<Long, PointF> linkedHashMap : touchPathList) {
                memento.addTouchPaths(linkedHashMap);
            }
        }
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    //取消无法移动贴纸的提醒
    public void cancelRemindCantMoveSticker() {
        if (this.stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).cancelRemindCantMoveSticker();
        }
    }

    //clone数据到新贴纸上
    protected void cloneTouchToNewSticker(TouchVideoSticker sticker) {
        // Keyframes are cloned one by one, so matrices are not shared with the source sticker.
        sticker.defaultShowState = defaultShowState.clone();
        for (StickerShowState state : locationList) {
            sticker.getLocationList().add(state.clone());
        }
        if (touchPathList != null) {
            for (LinkedHashMap<Long, PointF> linkedHashMap : touchPathList) {
                // Each path gets a new map with the same keys, but the PointF values are the same
                // objects as in the source path.
                LinkedHashMap<Long, PointF> val = new LinkedHashMap<Long, PointF>();
                for (Map.Entry<Long, PointF> entry : linkedHashMap.entrySet()) {
                    val.put(entry.getKey(), entry.getValue());
                }
                sticker.touchPathList.add(val);
            }
        }
    }

    /**
     * Returns the first path, in list order, whose first-to-last key range covers time. If none
     * does, it returns the path being recorded when its last key is within 300 of time on either
     * side, so a stroke in progress is found slightly ahead of its last sample.
     */
    public LinkedHashMap<Long, PointF> containsTouchList(long time) {
        for (LinkedHashMap<Long, PointF> linkedHashMap : touchPathList) {
            if (linkedHashMap != null) {
                // An empty path gives -1 for both start and end, so it only matches a time of -1.
                long startTime = getStartTouchTime(linkedHashMap);
                long endTime = getEndTouchTime(linkedHashMap);
                if (startTime <= time && time <= endTime) {
                    return linkedHashMap;
                }
            }
        }
        if (createPathMap != null) {
            long endTime = getEndTouchTime(createPathMap);
            if (Math.abs(endTime - time) < 300) {
                return createPathMap;
            }
        }
        return null;
    }

    /**
     * 查找包含指定时间的点触路径，忽略传入的路径
     * @param time
     * @param excludeMap
     * @return
     */
    public LinkedHashMap<Long, PointF> containsTouchList(long time, LinkedHashMap<Long, PointF> excludeMap) {
        for (LinkedHashMap<Long, PointF> linkedHashMap : touchPathList) {
            if (linkedHashMap != null && linkedHashMap != excludeMap) {
                long startTime = getStartTouchTime(linkedHashMap);
                long endTime = getEndTouchTime(linkedHashMap);
                if (startTime <= time && time <= endTime) {
                    return linkedHashMap;
                }
            }
        }
        return null;
    }

    /**
     * 删除指定时间之前的非点触关键帧
     * @param time
     * @return
     */
    @Override
    public boolean delBeforeLocation(long time) {
        boolean isDel = false;
        for (Iterator<StickerShowState> iterator = locationList.iterator(); iterator.hasNext(); ) {
            StickerShowState state = iterator.next();
            // Touch keyframes are kept, so deleting plain keyframes never breaks the head/end
            // pairs of a stroke.
            if (state.startTime < time && !(state instanceof TouchVideoSticker.TouchScaleState)) {
                iterator.remove();
                isDel = true;
                // The default matrix becomes that of the last removed keyframe in list order.
                defaultShowState.matrix = state.matrix;
            }
        }
        return isDel;
    }

    /**
     * 删除各点触路径中指定时间之前的点，点数不足2的路径一并删除
     * @param time
     */
    public void delBeforeTouchLocation(long time) {
        // A path is kept only if at least two points remain, e.g. {100, 200, 300} cut at 250
        // leaves {300} and is removed, while a cut at 150 leaves {200, 300}.
        for (Iterator<LinkedHashMap<Long, PointF>> iterator = touchPathList.iterator(); iterator.hasNext(); ) {
            LinkedHashMap<Long, PointF> item = iterator.next();
            for (Iterator<Map.Entry<Long, PointF>> iterator1 = item.entrySet().iterator(); iterator1.hasNext(); ) {
                Map.Entry<Long, PointF> entry = iterator1.next();
                Long key = entry.getKey();
                // The point exactly at time is kept; only earlier keys go.
                if (key < time) {
                    iterator1.remove();
                }
            }
            if (item.size() < 2) {
                iterator.remove();
            }
        }
    }

    @Override
    public void delLaterLocation(long time) {
        for (Iterator<StickerShowState> iterator = locationList.iterator(); iterator.hasNext(); ) {
            StickerShowState state = iterator.next();
            // Unlike delBeforeLocation, a keyframe exactly at time is removed too.
            if (state.startTime >= time && !(state instanceof TouchScaleState)) {
                iterator.remove();
                defaultShowState.matrix = state.matrix;
            }
        }
    }

    /**
     * 删除各点触路径中指定时间之后的点，点数不足2的路径一并删除
     * @param time
     */
    public void delLaterTouchLocation(long time) {
        for (Iterator<LinkedHashMap<Long, PointF>> iterator = touchPathList.iterator(); iterator.hasNext(); ) {//遍历pathmap
            LinkedHashMap<Long, PointF> item = iterator.next();
            if (item != null) {
                for (Iterator<Map.Entry<Long, PointF>> iterator1 = item.entrySet().iterator(); iterator1.hasNext(); ) {//遍历当前这条的点
                    Map.Entry<Long, PointF> entry = iterator1.next();
                    Long key = entry.getKey();
                    // The point exactly at time is kept, mirroring delBeforeTouchLocation.
                    if (key > time) {//如果当前这个点比当前这条时间要大，那么不要这个点了
                        iterator1.remove();
                    }
                }
                if (item.size() < 2) {//如果这条点凑不成一笔画了
                    iterator.remove();//那就没这条了
                }
            }
        }
    }

    /**
     * 删除关键帧，若是笔触的首尾帧则删除整条笔触
     * @param state
     */
    @Override
    public void delStickerLocation(StickerShowState state) {
        // Removing a head or end keyframe alone would leave a half-bounded stroke, so the whole
        // path containing the head time is deleted instead, with its keyframes.
        if (state instanceof TouchVideoSticker.TouchScaleState) {
            TouchScaleState touchState = (TouchScaleState) state;
            if (touchState.isHeadOrEnd) {
                delTouchLocation(touchState.touchPartHeadTime);
                return;
            }
        }
        // Middle touch keyframes and plain keyframes are removed one at a time by the base class.
        super.delStickerLocation(state);

    }

    /**
     * 删除一条点触路径及其时间范围内的关键帧
     * @param linkedHashMap
     */
    public void delTouchLocation(LinkedHashMap<Long, PointF> linkedHashMap) {
        if (linkedHashMap != null) {
            long startTime1 = getStartTouchTime(linkedHashMap);
            long endTime1 = getEndTouchTime(linkedHashMap);
            // min and max are taken so the range is ordered whichever end is larger.
            long headTime = Math.min(startTime1, endTime1);
            long endTime = Math.max(startTime1, endTime1);
            // Matches are collected first and removed afterwards, because removing from
            // locationList while looping over it with for-each would throw
            // ConcurrentModificationException.
            ArrayList<StickerShowState> delLocationList = new ArrayList<>();
            for (StickerShowState state : locationList) {
                long startTime = state.startTime;
                if (headTime <= startTime && startTime<=endTime) {
                    delLocationList.add(state);
                }
            }
            for (StickerShowState state : delLocationList) {
                // The base-class removal is called directly; the override would send head/end
                // keyframes back into delTouchLocation.
                super.delStickerLocation(state);
            }
            // Uses object identity, so the exact map instance is removed, not just a map with
            // equal contents.
            touchPathList.remove(linkedHashMap);
        }
    }

    /**
     * 删除包含指定时间的点触路径及其时间范围内的关键帧
     * @param key
     */
    public void delTouchLocation(long key) {
        // Lookup uses the 300 tolerance for the recording path; if nothing matches, head and end
        // are -1, so only keyframes at time -1 are removed and the path list is left as is.
        LinkedHashMap<Long, PointF> linkedHashMap = containsTouchList(key);
        long headTime = getStartTouchTime(linkedHashMap);
        long endTime = getEndTouchTime(linkedHashMap);
        ArrayList<StickerShowState> delLocationList = new ArrayList<>();
        for (StickerShowState state : locationList) {
            long startTime = state.startTime;
            if (headTime <= startTime && startTime<=endTime) {
                delLocationList.add(state);
            }
        }
        for (StickerShowState state : delLocationList) {
            super.delStickerLocation(state);
        }
        if (linkedHashMap != null) {
            touchPathList.remove(linkedHashMap);
        }

    }

    /**
     * Called before recording starts: the border is greyed, and any path already covering the
     * start time is removed with its keyframes, so the new stroke replaces it.
     */
    public void startATouch(long time) {
        if (this.stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).greyBorder();
        }

        if (containsTouchList(time) != null) {
            delTouchLocation(containsTouchList(time));
        }
    }

    public void finishATouch() {
        if (createPathMap != null) {
            long startTime = getStartTouchTime(createPathMap);
            long endTime = getEndTouchTime(createPathMap);
            // A stroke spanning less than 60 between its first and last key is treated as a tap
            // and deleted, e.g. keys from 1000 to 1040 are removed, while 1000 to 1100 is kept.
            if (Math.abs(startTime - endTime) < 60) {
                delTouchLocation(createPathMap);
            }
        }
        // Clearing createPathMap makes the next addTouchPoint start a new path rather than extend
        // this one.
        createPathMap = null;
        if (this.stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).reGreyBorder();
        }
        isTouchRecording = false;
        // End-time extension is only for one stroke, so it is switched off at every finish.
        setChangeEndTime(false);
        lastAddTime = -1;
    }

    /**
     * 提醒用户贴纸无法移动
     */
    public void remindCantMoveSticker() {
        if (this.stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).remindCantMoveSticker();
        }
    }

    /**
     * 移动偏移
     * @param off
     */
    @Override
    public void move(long off) {
        // The base class shifts the sticker first; then the touch-specific stroke bounds and path
        // times are shifted by the same offset.
        super.move(off);
        if (isEnableKeyframe()) {
            for (StickerShowState state : locationList) {
                if (state instanceof TouchScaleState) {
                    TouchScaleState scaleState = (TouchScaleState) state;
                    // Head and end links are stored as absolute times, so they must move with the
                    // keyframes or delStickerLocation would look up the wrong path.
                    scaleState.touchPartHeadTime += off;
                    scaleState.touchPartEndTime += off;
                }
            }
        }
        if (isEnableTouchSticker()) {
            panTouchPointTime(off);
        }
    }

    /**
     * 平移点触路径上所有点的时间
     *
     * @param off
     */
    public void panTouchPointTime(long off) {
        for (LinkedHashMap<Long, PointF> linkedHashMap : touchPathList) {
            // Map keys cannot be changed in place, so each path is rebuilt into a temporary map,
            // e.g. offset 500 turns {100, 200} into {600, 700}. The original map object is then
            // refilled, so references held in createPathMap and selectPathMap stay valid, and the
            // order is preserved.
            LinkedHashMap<Long, PointF> val = new LinkedHashMap<Long, PointF>();
            for (Map.Entry<Long, PointF> entry : linkedHashMap.entrySet()) {
                val.put(entry.getKey() + off, entry.getValue());
            }
            linkedHashMap.clear();
            linkedHashMap.putAll(val);
        }
    }


    @Override
    public PartInterface splitByTime(long time) {
        // Splitting only happens strictly inside the sticker's span; a time at or outside either
        // end gives null and leaves this sticker unchanged.
        if ((startTime >= time) || (time >= endTime)) {
            return null;
        }
        // Both halves start as full copies, e.g. span 0..1000 split at 400 gives a clone covering
        // 401..1000 and this sticker trimmed to 0..400; each half then trims its paths and
        // keyframes at its own cut.
        TouchVideoSticker newSticker = clone();
        newSticker.setStartTime(time + 1);
        newSticker.splitTouchLocat(time + 1, true);
        setEndTime(time);
        splitTouchLocat(time, false);
        return newSticker;
    }

    protected void splitTouchLocat(long time, boolean isNew) {
        // The path crossing the cut is looked up before trimming, because trimming may empty or
        // remove it.
        LinkedHashMap<Long, PointF> linkedHashMap = containsTouchList(time);
        if (isNew) {
            delBeforeTouchLocation(time);
            // The base-class versions are used here, not the overrides in this class that spare
            // TouchScaleState keyframes.
            super.delBeforeLocation(time);
        } else {
            delLaterTouchLocation(time);
            super.delLaterLocation(time);
        }
        if (linkedHashMap != null) {
            int size = linkedHashMap.size();
            // Fewer than three points left cannot keep a stroke worth splitting, so its head and
            // end keyframes and the path itself are dropped.
            if (size < 3) {
                StickerShowState state = getNowStickerLocation(getStartTouchTime(linkedHashMap));
                if (state != null) {
                    locationList.remove(state);
                }
                state = getNowStickerLocation(getEndTouchTime(linkedHashMap));
                if (state != null) {
                    locationList.remove(state);
                }
                touchPathList.remove(linkedHashMap);
                return;
            }

            List<Map.Entry<Long, PointF>> list = new ArrayList<>(linkedHashMap.entrySet());
            // The cut is pinned to the nearest surviving point: the new half copies its first
            // point to time, the old half copies its last point, e.g. old half {100, 200, 300} cut
            // at 350 gains 350 with the position of 300.
            PointF pointF = list.get(isNew ? 0 : list.size() - 1).getValue();
            linkedHashMap.put(time, pointF);
            // For the new half the key at time is smaller than all others but was appended last,
            // so sorting moves it to the front; for the old half it is already in order.
            sortTouchMap(linkedHashMap);

            if (isNew) {
                long endTime1 = getEndTouchTime(linkedHashMap);
                // The new half's stroke gets a head keyframe at the cut, linked to the end
                // keyframe found at the path's last key.
                TouchVideoSticker.TouchScaleState newState = addTouchHeadOrEnd(time, getShowMatrix(time), null);
                newState.touchPartHeadTime = time;
                StickerShowState nowState = getNowStickerLocation(endTime1);
                if (nowState instanceof TouchVideoSticker.TouchScaleState) {
                    TouchVideoSticker.TouchScaleState scaleState = (TouchVideoSticker.TouchScaleState) nowState;
                    scaleState.touchPartHeadTime = time;
                    newState.touchPartEndTime = scaleState.startTime;
                }
            } else {
                // The old half keeps its head keyframe at the path start and gains an end keyframe
                // at the cut linked to that head.
                StickerShowState nowState = getNowStickerLocation(getStartTouchTime(linkedHashMap));
                if (nowState instanceof TouchVideoSticker.TouchScaleState) {
                    TouchVideoSticker.TouchScaleState scaleState = (TouchVideoSticker.TouchScaleState) nowState;
                    addTouchHeadOrEnd(time, getShowMatrix(time), scaleState);
                }
            }
        }
    }

    @Override
    public void updateNowKeyframe(long time) {
        super.updateNowKeyframe(time);
        // The selected path follows the current time, including the recording path within 300 of
        // its last key.
        selectPathMap = containsTouchList(time);
        if (this.stickerSelectBorder instanceof RoundSelectBorder) {
            RoundSelectBorder selectBorder = (RoundSelectBorder) stickerSelectBorder;
            if (!isPreview) {
                selectBorder.setShowRotate(false);
                return;
            }
            // The rotate handle is shown in preview only when the time lies on a touch path or the
            // selected keyframe is a touch keyframe.
            if (selectPathMap != null || getNowSelectKeyframe() instanceof TouchScaleState) {
                selectBorder.setShowRotate(true);
            } else {
                selectBorder.setShowRotate(false);
            }
        }
    }

    /**
     * The first key in insertion order is the earliest time because paths are kept sorted; -1 is
     * returned for a null or empty path.
     */
    public long getStartTouchTime(LinkedHashMap<Long, PointF> linkedHashMap) {
        if (linkedHashMap != null) {
            List<Map.Entry<Long, PointF>> list = new ArrayList<>(linkedHashMap.entrySet());
            if (list.size() > 0) {
                return list.get(0).getKey();
            }
        }
        return -1;
    }

    /**
     * Returns the last key in insertion order, the stroke's latest time, or -1 for a null or empty
     * path.
     */
    public long getEndTouchTime(LinkedHashMap<Long, PointF> linkedHashMap) {
        if (linkedHashMap != null) {
            List<Map.Entry<Long, PointF>> list = new ArrayList<>(linkedHashMap.entrySet());
            if (list.size() > 0) {
                return list.get(list.size() - 1).getKey();
            }
        }
        return -1;
    }

    /**
     * Gives the blended keyframe matrix without the move onto the touch point that getShowMatrix
     * adds. With keyframes disabled it returns the default matrix object itself, and before the
     * first keyframe it returns identity.
     */
    public Matrix getScaleAndRotateMat(long time) {
        if (!isEnableKeyframe()) {
            return defaultShowState.matrix;
        }
        StickerShowState preState = getPreviousStickerLocation(time);
        StickerShowState nextState = getNextStickerLocation(time);

        if (preState == null) {
            return new Matrix();
        }
        float value = 0;
        if (nextState != null) {
            // Scrubbing the animator makes it call setChangeNextScale synchronously with the eased
            // fraction; with the default AccelerateInterpolator the fraction is squared, e.g.
            // keyframes at 0 and 1000 queried at 500 give 0.25.
            animator.setDuration(nextState.startTime - preState.startTime);
            animator.setCurrentPlayTime(time - preState.startTime);
            value = changeNextScale;
        }

        // With no later keyframe the blend factor stays 0, so the result is a copy of the previous
        // keyframe's matrix.
        if (nextState == null) {
            nextState = preState;
        }

        float[] values1 = new float[9];
        float[] values2 = new float[9];
        float[] values = new float[9];
        preState.matrix.getValues(values1);
        nextState.matrix.getValues(values2);
        for (int i = 0; i < values1.length; i++) {
            values[i] = values1[i] + (values2[i] - values1[i]) * value;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    public LinkedHashMap<Long, PointF> getSelectPathMap() {
        return selectPathMap;
    }

    /**
     * Returns the first point whose key is at or after time, or the last point in the path if
     * every key is earlier, e.g. {100: A, 200: B, 300: C} at 150 gives B and at 350 gives C.
     */
    public PointF getPointLocation(long time) {
        PointF pointF = null;
        LinkedHashMap<Long, PointF> linkedHashMap = containsTouchList(time);
        if (linkedHashMap != null) {
            PointF prePoint = null;
            for (Map.Entry<Long, PointF> entry : linkedHashMap.entrySet()) {
                // A time of 0 or below never matches, so it falls through to the last point.
                if (0 < time && time <= entry.getKey()) {
                    pointF = entry.getValue();
                    break;
                } else {
                    prePoint = entry.getValue();
                }
            }
            if (pointF == null && prePoint != null) {
                pointF = prePoint;
            }
        }
        return pointF;
    }

    @Override
    public Matrix getShowMatrix(long time) {
        // Without any touch paths the sticker behaves as a plain VideoSticker.
        if (!isEnableTouchSticker()) {
            return super.getShowMatrix(time);
        }
        StickerShowState preState = getPreviousStickerLocation(time);
        StickerShowState nextState = null;
        // While recording, the next keyframe is ignored so the matrix holds at the previous
        // keyframe instead of easing towards a later one.
        if (!isTouchRecording) {
            nextState = getNextStickerLocation(time);
        }
        // Before the first keyframe the matrix is identity and no move onto the touch point is
        // applied.
        if (preState == null) {
            return new Matrix();
        }
        float value = 0;
        if (nextState != null) {
            animator.setDuration(nextState.startTime - preState.startTime);
            animator.setCurrentPlayTime(time - preState.startTime);
            value = changeNextScale;
        }

        if (nextState == null) {
            nextState = preState;
        }

        float[] values1 = new float[9];
        float[] values2 = new float[9];
        float[] values = new float[9];
        preState.matrix.getValues(values1);
        nextState.matrix.getValues(values2);
        for (int i = 0; i < values1.length; i++) {
            //按动画完成度在前后两帧矩阵之间插值
            values[i] = values1[i] + (values2[i] - values1[i]) * value;
        }

        PointF pt1 = getPointLocation(time);

        Matrix matrix = new Matrix();
        matrix.setValues(values);
        // Maps the sticker's centre through the blended matrix, then translates so that centre
        // lands on the touch point, e.g. a 200x100 sticker whose centre maps to (300, 250) with
        // touch point (400, 300) is moved by (100, 50).
        float[] cPoint1 = new float[]{getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(cPoint1);
        if (pt1 != null) {
            matrix.postTranslate(pt1.x - cPoint1[0], pt1.y - cPoint1[1]);
        }
        return matrix;
    }

    /**
     * 贴纸是否有点触数据
     *
     * @return
     */
    public boolean isEnableTouchSticker() {
        // True as soon as one path exists, including a stroke that is still being recorded.
        return touchPathList.size() > 0;
    }

    /**
     * Returns the live list, not a copy, so changes through it affect this sticker directly.
     */
    public ArrayList<LinkedHashMap<Long, PointF>> getTouchPathList() {
        return touchPathList;
    }

    /**
     * 从备忘录恢复默认位置、关键帧和点触路径
     *
     * @param memento
     */
    protected void restoreTouchFromMemento(TouchVideoStickerMemento memento) {
        // A memento without a default state uses the older layout: its first keyframe becomes the
        // default, and keyframes and paths in this sticker are not replaced.
        if (memento.getDefaultShowState() == null) {
            //兼容旧格式 初始化默认位置
            //没有默认状态时，用第一个关键帧作为默认状态
            List<StickerShowStateMemento> memetsitos = memento.getLocationMementos();
            if (memetsitos != null && memetsitos.size() > 0) {
                StickerShowState state = new StickerShowState();
                state.restoreFromMemento(memetsitos.get(0));
                defaultShowState = state;
            }

            // The default matrix is then moved so the sticker's centre sits on the first stored
            // point, using the same centre-mapping translation as getShowMatrix.
            if (memento.getStickerPoints() != null && memento.getStickerPoints().size() > 0) {//把默认位置平移到第一个贴纸点
                TouchVideoStickerMemento.StickerPoint stickerPoint = memento.getStickerPoints().get(0);
                if (defaultShowState != null && defaultShowState.matrix != null) {
                    PointF pointF = new PointF(stickerPoint.x, stickerPoint.y);
                    float[] cPoint1 = new float[]{getWidth() / 2f, getHeight() / 2f};
                    defaultShowState.matrix.mapPoints(cPoint1);
                    defaultShowState.matrix.postTranslate(pointF.x - cPoint1[0], pointF.y - cPoint1[1]);
                }
            }
        } else {
            // The newer layout rebuilds everything: the default state, every keyframe, and every
            // path in stored order.
            defaultShowState = new StickerShowState();
            defaultShowState.restoreFromMemento(memento.getDefaultShowState());

            List<StickerShowStateMemento> memetos = memento.getLocationMementos();
            locationList.clear();
            for (StickerShowStateMemento memeto : memetos) {
                StickerShowState state;
                // The memento type decides the keyframe class, so head/end flags and stroke bounds
                // survive a save and restore.
                if (memeto instanceof TouchStickerShowStateMemento) {
                    state = new TouchScaleState();
                } else {
                    state = new StickerShowState();
                }
                state.restoreFromMemento(memeto);
                locationList.add(state);
            }

            touchPathList.clear();
            List<List<TouchVideoStickerMemento.StickerPoint>> lists = memento.getStickerPointLists();
            // Points are put in stored order, which becomes the path's time order for
            // getStartTouchTime and getEndTouchTime.
            for (List<TouchVideoStickerMemento.StickerPoint> list : lists) {
                LinkedHashMap<Long, PointF> linkedHashMap = new LinkedHashMap<>();
                touchPathList.add(linkedHashMap);
                for (TouchVideoStickerMemento.StickerPoint point : list) {
                    linkedHashMap.put(point.time, new PointF(point.x, point.y));
                }
            }
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored and the sticker is left unchanged.
        if (memento instanceof TouchVideoStickerMemento) {
            TouchVideoStickerMemento stickerMemento = (TouchVideoStickerMemento) memento;
            startTime = stickerMemento.getStartTime();
            endTime = stickerMemento.getEndTime();
            canvasWidth = stickerMemento.getCanvasWidth();
            canvasHeight = stickerMemento.getCanvasHeight();
            imageType = stickerMemento.getImageType();
            srcFilePath = stickerMemento.getSrcFilePath();
            materialId = stickerMemento.getMaterialId();
            restoreTouchFromMemento(stickerMemento);
        }
    }

    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
    }

    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
    }

    @Override
    public void addStickerLocat(long time, Matrix matrix) {
        StickerShowState state = null;
        // An existing keyframe found at this time is reused and updated rather than duplicated.
        if (findKeyDetector != null) {
            state = findKeyDetector.findKeyframe(time);
        }
        if (state == null) {
            // A new keyframe inside a touch path's span is created as a touch keyframe, so
            // delBeforeLocation and delLaterLocation leave it alone.
            if (containsTouchList(time) != null) {
                state = new TouchScaleState();
            } else {
                state = new StickerShowState();
            }
            locationList.add(state);
        }

        if (state instanceof TouchScaleState) {
            // Head and end keyframes keep their time, so a stroke's bounds stay tied to its path;
            // only their matrix is updated.
            if (!((TouchScaleState) state).isHeadOrEnd) {
                state.startTime = time;
            }
        } else {
            state.startTime = time;
        }

        state.matrix = matrix;
        // The default matrix tracks the most recently set keyframe matrix.
        defaultShowState.matrix = matrix;
        sortStickerLocation();
    }

    @Override
    public TouchVideoSticker clone() {
        TouchVideoSticker newSticker = new TouchVideoSticker(context);
        newSticker.startTime = this.startTime;
        newSticker.endTime = this.endTime;
        newSticker.canvasWidth = this.canvasWidth;
        newSticker.canvasHeight = this.canvasHeight;
        newSticker.imageType = this.imageType;
        newSticker.srcFilePath = this.srcFilePath + "";
        newSticker.materialId = this.materialId;
        // The clone gets its own immutable ARGB_8888 copy of the bitmap.
        newSticker.setStickerBmp(stickerBmp.copy(Bitmap.Config.ARGB_8888, false));
        newSticker.setStickerBmp(stickerBmp.copy(Bitmap.Config.ARGB_8888, false));
        cloneTouchToNewSticker(newSticker);
        return newSticker;
    }

    @Override
    public TouchVideoStickerMemento createMemento() {
        // Saves timing, canvas size, source and material fields, then the keyframes and paths
        // through buildTouchStickerMemento.
        TouchVideoStickerMemento memento = new TouchVideoStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        memento.setImageType(imageType);
        memento.setSrcFilePath(srcFilePath);
        memento.setMaterialId(materialId);
        buildTouchStickerMemento(memento);

        return memento;
    }

    /**
     * A keyframe that belongs to a touch stroke. Only head and end keyframes carry the stroke's
     * start and end times, which let deletion, moving and splitting find the whole stroke from
     * either end.
     */
    public static class TouchScaleState extends StickerShowState {
        //是否是首尾
        public boolean isHeadOrEnd;
        //记录点触起点的时间
        public long touchPartHeadTime;
        //记录点触结束时间
        public long touchPartEndTime;

        public TouchScaleState() {
            super();
        }

        @Override
        public TouchStickerShowStateMemento createMemento() {
            TouchStickerShowStateMemento memento = new TouchStickerShowStateMemento();
            memento.setStartTime(startTime);
            if (matrix != null) {
                float[] values = new float[9];
                matrix.getValues(values);
                memento.setMatValues(values);
            }
            // Touch keyframes are always saved with the first flag off.
            memento.setFirst(false);
            memento.setHeadOrEnd(isHeadOrEnd);
            memento.setTouchPartHeadTime(touchPartHeadTime);
            memento.setTouchPartEndTime(touchPartEndTime);
            Log.i("MyData"," createMemento TouchStickerShowStateMemento");
            return memento;
        }

        @Override
        public void restoreFromMemento(ObjectMemento memento) {
            if (memento instanceof TouchStickerShowStateMemento) {
                TouchStickerShowStateMemento scaleMemento = (TouchStickerShowStateMemento) memento;
                startTime = scaleMemento.getStartTime();
                matrix = new Matrix();
                // The matrix is rebuilt from the nine stored values into a new Matrix, so it is
                // not shared with the memento.
                matrix.setValues(scaleMemento.getMatValues());
                isHeadOrEnd = scaleMemento.isHeadOrEnd();
                touchPartHeadTime = scaleMemento.getTouchPartHeadTime();
                touchPartEndTime = scaleMemento.getTouchPartEndTime();
            }
        }


        @Override
        public long getOriginatorMark() {
            // Always returns 0 for touch keyframes.
            return 0;
        }

        @NonNull
        @Override
        public TouchScaleState clone() {
            TouchScaleState state = new TouchScaleState();
            // The matrix is copied, so edits to the clone's matrix do not reach the source
            // keyframe.
            state.matrix = new Matrix(matrix);
            state.startTime = startTime;
            state.isHeadOrEnd = isHeadOrEnd;
            state.touchPartHeadTime = touchPartHeadTime;
            state.touchPartEndTime = touchPartEndTime;
            return state;

        }
    }
}
