/*
 * Adds per-space settings to SpaceMaterial: a clip shape name, filter and effect types with their
 * strengths, and a saved SpaceStyle. It only holds these values; nothing in this class applies
 * them, and every field is read and written through plain getters and setters.
 */
package mobi.alriro.mycollage.materials;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class MySpaceMaterial extends SpaceMaterial {

  private String clipShapeName;
  private GPUFilterType filterType;
  private GPUFilterType effectType;
    /**
     * Stored exactly as given and returned unchanged; this class never reads it or compares it
     * with the current style.
     */
    private SpaceStyle oriSpaceStyle;
  /**
   * Both strengths start at 100 rather than 0, while both types start null.
   */
  private int filterProgress = 100;
  private int effectProgress = 100;

  public String getClipShapeName() {
    return clipShapeName;
  }

  public int getEffectProgress() {
    return effectProgress;
  }

  public GPUFilterType getEffectType() {
    return effectType;
  }

  public int getFilterProgress() {
    return filterProgress;
  }

  public GPUFilterType getFilterType() {
    return filterType;
  }

    public SpaceStyle getOriSpaceStyle() {
        return oriSpaceStyle;
    }

    public void setOriSpaceStyle(SpaceStyle oriSpaceStyle) {
        this.oriSpaceStyle = oriSpaceStyle;
    }

    public void setClipShapeName(String clipShapeName) {
    this.clipShapeName = clipShapeName;
  }

  public void setEffectProgress(int effectProgress) {
    this.effectProgress = effectProgress;
  }

  public void setEffectType(GPUFilterType effectType) {
    this.effectType = effectType;
  }

  public void setFilterProgress(int filterProgress) {
    this.filterProgress = filterProgress;
  }

  public void setFilterType(GPUFilterType filterType) {
    this.filterType = filterType;
  }

}
