/*
 * Applies one GPU filter type to the frame while the material is active. Each play time update
 * maps the time since the material's start through FilterAnimated. drawFilter sets the filter type
 * on the manager and asks the renderer to draw at the animated strength. Clone and memento carry
 * the type and the strength.
 */
package biz.renvania.ffplayerlibx.materials;

import app.filter2.FilterManager;
import app.filter2.FrameRenderer;
import app.filter2.RenderParams;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.FilterAnimated;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.FilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 滤镜素材：在自己的时间区间内把一种GPU滤镜画到渲染目标上
 */
public class FilterMaterial extends Material {

    protected GPUFilterType filterType = GPUFilterType.NOFILTER;
    // 滤镜强度 0~1
    protected float filterMix = 1.0f;
    // 相对素材开始的滤镜时间
    protected long filterPlayTime;
    /**
     * Animation state for strength and time; each material keeps its own, and onClone does not
     * copy it.
     */
    private final FilterAnimated animated = new FilterAnimated();

    public FilterMaterial() {
    }

    public FilterMaterial(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public float getFilterMix() {
        return filterMix;
    }

    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }

    public FilterAnimated getAnimated() {
        return animated;
    }

    /**
     * 把当前滤镜设进滤镜管理器并交给渲染目标绘制
     */
    public void drawFilter(FrameRenderer renderer, FilterManager filterManager) {
        // Null or NOFILTER means there is nothing to draw, so the manager and renderer are left
        // untouched.
        if (filterType == null || filterType == GPUFilterType.NOFILTER) {
            return;
        }
        // The type is set on the manager first, because the draw call receives the manager itself.
        filterManager.setFilterType(filterType);
        RenderParams params = setMixToFilter(filterManager);
        renderer.drawFilter(filterManager, params);
    }

    /**
     * @return 带有动画后强度的渲染参数
     */
    protected RenderParams setMixToFilter(FilterManager filterManager) {
        // A new params object is made on each call, with alpha set to the animated value of
        // filterMix.
        RenderParams params = new RenderParams();
        params.setAlpha(animated.getAnimatedMix(filterMix));
        return params;
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
        // Time is relative to this material's start: timestamp 5000 with start 2000 gives 3000
        // before the animation maps it.
        filterPlayTime = animated.getAnimatedTime(state.getTimestamp() - getStartTime());
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onFilterMaterial(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // The constructor carries the type; onClone adds filterMix.
        return new FilterMaterial(filterType);
    }

    @Override
    protected void onClone(Material cloneObj) {
        super.onClone(cloneObj);
        if (cloneObj instanceof FilterMaterial) {
            ((FilterMaterial) cloneObj).filterMix = filterMix;
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new FilterMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof FilterMaterialMeo) {
            ((FilterMaterialMeo) memento).setFilterType(filterType);
            ((FilterMaterialMeo) memento).setFilterMix(filterMix);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof FilterMaterialMeo) {
            // A memento of another type leaves the type and strength unchanged.
            filterType = ((FilterMaterialMeo) memento).getFilterType();
            filterMix = ((FilterMaterialMeo) memento).getFilterMix();
        }
    }
}
