/*
 * Records which kind of background a visited project uses on the EventRecorder. Construction
 * clears the three background flags. Each onBgWrapper call sets the general background flag plus
 * either the color flag or the image flag.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import wrappers.BackgroundWrapper;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

/**
 * @Description: 背景素材使用情况遍历器
 */
public class BgUsageVisitor extends MaterialVisitorAdapter {
  private final EventRecorder eventRecorder;

  /**
   * 背景素材使用情况遍历器
   *
   * @param eventRecorder 事件记录器
   */
  public BgUsageVisitor(EventRecorder eventRecorder) {
    this.eventRecorder = eventRecorder;
    //背景相关特征清除
    eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_BACKGROUND);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_BACKGROUND_COLOR);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_BACKGROUND_IMAGE);
  }


  @Override
  public void onBgWrapper(BackgroundWrapper bgWrapper) {
    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BACKGROUND);
    // A main material that is not a ColorMaterial, including a null one, counts as an image. A
    // project holding one color and one image background therefore sets both flags.
    if (bgWrapper.getMainMaterial() instanceof ColorMaterial) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BACKGROUND_COLOR);
    } else {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BACKGROUND_IMAGE);
    }
  }
}
