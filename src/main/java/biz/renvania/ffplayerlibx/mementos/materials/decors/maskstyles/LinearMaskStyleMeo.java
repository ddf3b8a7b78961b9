/*
 * Linear mask-style snapshot that adds no fields to the shared angle, radius and center;
 * instanceMaskStyle returns a new LinearMaskStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import app.mask.LinearMaskStyle;
import app.mask.MaskStyle;

/**
 * 线性遮罩样式
 *
 */
public class LinearMaskStyleMeo extends BaseMaskStyleMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public MaskStyle instanceMaskStyle() {
        return new LinearMaskStyle();
    }
}
