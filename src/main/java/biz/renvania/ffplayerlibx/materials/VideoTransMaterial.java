/*
 * Transition between two adjacent clips on a video layer, holding the GPU filter to draw and the
 * allowed duration range. It observes the earlier clip. When that clip's timing changes,
 * onMaterialUpdated shifts the transition by the difference in end times so both end together, and
 * the transition keeps its own duration. During playback the base updatePlayTime records how far
 * the timestamp is past the transition start. The filter type and duration limits travel through
 * clones and mementos alongside the base fields.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoTransMaterialMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 视频转场素材：放在视频层的两个相邻片段之间，区间结束于前一片段的结束；
 * 观察前一片段，片段时间变化时跟随它的结束时间
 */
public class VideoTransMaterial extends Material implements MaterialObserver {

    private GPUFilterType filterType;
    private long minDuration;
    /**
     * Defaults to Long.MAX_VALUE, so a transition with no limit set has no upper bound; clones and
     * mementos carry it as is.
     */
    private long maxDuration = Long.MAX_VALUE;
    // 当前在转场中的时间
    private long transTime;

    public VideoTransMaterial(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public long getTransTime() {
        return transTime;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * 前一片段的时间变化后，转场移动到与它同时结束
     */
    @Override
    public void onMaterialUpdated(Material material, MaterialUpdateType updateType) {
        // Only timing changes move it, and the equality check skips the move when the ends already
        // match. Example: the clip ends at 5000 and the transition at 4800, so move(200) shifts
        // start and end by 200, and any media part moves with them.
        if (updateType == MaterialUpdateType.TIMING_CHANGE && material.getEndTime() != getEndTime()) {
            move(material.getEndTime() - getEndTime());
        }
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
        // Offset from the transition start: start 4000 and timestamp 4300 give 300. Nothing here
        // limits it to the interval, so a timestamp before the start gives a negative value.
        transTime = state.getTimestamp() - getStartTime();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onVideoTransMaterial(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // Only the transition's own fields are set here; the base clone step copies times, shape,
        // transform and media part after this returns.
        VideoTransMaterial material = new VideoTransMaterial(filterType);
        material.minDuration = minDuration;
        material.maxDuration = maxDuration;
        return material;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VideoTransMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof VideoTransMaterialMeo) {
            VideoTransMaterialMeo meo = (VideoTransMaterialMeo) memento;
            meo.setFilterType(filterType);
            meo.setMinDuration(minDuration);
            meo.setMaxDuration(maxDuration);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof VideoTransMaterialMeo) {
            VideoTransMaterialMeo meo = (VideoTransMaterialMeo) memento;
            filterType = meo.getFilterType();
            minDuration = meo.getMinDuration();
            maxDuration = meo.getMaxDuration();
        }
    }
}
