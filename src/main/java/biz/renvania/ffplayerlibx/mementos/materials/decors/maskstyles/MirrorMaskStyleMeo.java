/*
 * Mirror mask-style snapshot that adds a line width to the shared angle, radius and center;
 * instanceMaskStyle returns a new MirrorMaskStyle without applying the stored values.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import app.mask.MaskStyle;
import app.mask.MirrorMaskStyle;

/**
 * 镜面遮罩样式类
 *
 */
public class MirrorMaskStyleMeo extends BaseMaskStyleMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 镜面线宽
     */
    private float lineWidth;

    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public MaskStyle instanceMaskStyle() {
        return new MirrorMaskStyle();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

}
