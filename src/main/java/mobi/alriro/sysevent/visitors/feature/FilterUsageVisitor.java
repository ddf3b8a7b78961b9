/*
 * Sets the adjust, effect and filter flags on the EventRecorder from the visited materials.
 * Construction clears those three flags. Blend wrappers and canvas frames always count as effects.
 * Filter materials are classified only when their direct parent is a collage space. The effect
 * test uses the injected IEffectMaterialJudger; if it is null, no filter material is treated as an
 * effect.
 */
package mobi.alriro.sysevent.visitors.feature;

import wrappers.BlandWrapper;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;

/**
 * @Description: 滤镜素材使用情况遍历器
 */
public class FilterUsageVisitor extends MaterialVisitorAdapter {


  private final EventRecorder eventRecorder;
  /**
   * Final and possibly null, fixed for this visitor's lifetime.
   */
  private final IEffectMaterialJudger filterMaterialJudger;


  /**
   * 滤镜素材使用情况遍历器
   *
   * @param eventRecorder 事件记录器
   */
  public FilterUsageVisitor(EventRecorder eventRecorder, IEffectMaterialJudger filterMaterialJudger) {
    this.eventRecorder = eventRecorder;
    this.filterMaterialJudger = filterMaterialJudger;


    //滤镜相关特征清除
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_ADJUST);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_EFFECT);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_FILTER);

  }


  /**
   * 判断滤镜素材是否是特效
   *
   * @param filterMaterial 滤镜素材
   * @return true为特效
   */
  private boolean isEffectMaterial(FilterMaterial filterMaterial) {

    if (filterMaterialJudger == null) {
      return false;
    }
    return filterMaterialJudger.isEffectMaterial(filterMaterial);
  }


  @Override
  public void onBlandWrapper(BlandWrapper blandWrapper) {
    // Every blend wrapper counts as an effect, with no judger check.
    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EFFECT);

  }

  @Override
  public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {
    //边框全部都算特效
    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EFFECT);
  }

  /**
   * 滤镜素材
   *
   * @param filterMaterial 滤镜素材
   */
  @Override
  public void onFilterMaterial(FilterMaterial filterMaterial) {
    if (filterMaterial.getParent() == null) {
      return;
    }

    //只记录Collage空间内素材的滤镜
    if (!(filterMaterial.getParent() instanceof SpaceMaterial)) {
      return;
    }

    // Adjust materials are matched first and never reach the judger. Anything that is neither
    // adjust nor effect falls back to the plain filter flag, so each qualifying material sets
    // exactly one of the three flags.
    if (filterMaterial instanceof AdjustFilterMaterial) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ADJUST);
    } else if (isEffectMaterial(filterMaterial)) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EFFECT);
    } else {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_FILTER);
    }


  }

}
