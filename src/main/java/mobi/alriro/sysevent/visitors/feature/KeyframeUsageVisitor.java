/*
 * Sets the keyframe flag when a text or texture material holds keyframes. Construction clears the
 * flag, and both handlers share one scan of the material's direct children.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

/**
 * @Description: 关键帧素材使用情况遍历器
 */
public class KeyframeUsageVisitor extends MaterialVisitorAdapter {


  private final EventRecorder eventRecorder;

  /**
   * 关键帧素材使用情况遍历器
   */
  public KeyframeUsageVisitor(EventRecorder eventRecorder) {
    this.eventRecorder = eventRecorder;

    eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_KEYFRAME);

  }


  /**
   * Looks only at direct children, not deeper descendants. Returns true on the first
   * KeyframeLayerMaterial with at least one child. An empty layer, or a material with no children,
   * gives false.
   */
  private boolean hasKeyframeMaterial(Material parent) {

    int size=parent.getMaterialSize();
    for (int i = 0; i <size ; i++) {
      Material material=parent.getMaterial(i);

      if (material instanceof KeyframeLayerMaterial) {
        if (((KeyframeLayerMaterial) material).getChildSize()>0) {
          return true;
        }
      }

    }
    return false;

  }

  @Override
  public void onTextMaterial(TextMaterial textMaterial) {
    if (hasKeyframeMaterial(textMaterial)) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_KEYFRAME);
    }

  }

  @Override
  public void onTextureMaterial(RenderHelper textureMaterial) {
    // The flag is only ever added, so one matching text or texture anywhere keeps it set for the
    // whole traversal.
    if (hasKeyframeMaterial(textureMaterial)) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_KEYFRAME);
    }

  }




}
