/*
 * Records a segment effect as an effect name and a base line colour, and creates a new
 * SegmenterMaterial when asked.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;

/**
 * 分割特效摘要对象
 */
public class SegmentMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;
    /**
     * effecterName is null until set, and baseLineColor is a plain int that starts at 0.
     */
    private String effecterName;
    private int baseLineColor;

    public int getBaseLineColor() {
        return baseLineColor;
    }

    public String getEffecterName() {
        return effecterName;
    }

    @Override
    public Material instanceMaterialObject() {
        // Neither stored field is passed to the new material here.
        return new SegmenterMaterial();
    }

    public void setBaseLineColor(int baseLineColor) {
        this.baseLineColor = baseLineColor;
    }

    public void setEffecterName(String effecterName) {
        this.effecterName = effecterName;
    }

    @Override
    public String toString() {
        // Prints only the two fields of this class, and none of the shared node data.
        return "SegmentMaterialMeo{" +
                "effecterName=" + effecterName +
                ", baseLineColor=" + baseLineColor +
                '}';
    }
}
