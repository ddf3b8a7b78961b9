/*
 * Ellipse mask-style snapshot that adds width, height and x/y scale factors to the shared angle,
 * radius and center. Scale factors start at 1 and the size at 0, setters store values unchecked,
 * and instanceMaskStyle returns a new RoundMaskStyle, imported from a different package than the
 * other styles, without applying them.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import app.mask.MaskStyle;
import masks.RoundMaskStyle;

/**
 * 圆形遮罩样式类
 *
 */
public class RoundMaskStyleMeo extends BaseMaskStyleMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 椭圆的宽和高
     */
    private float width;

    /**
     * 椭圆的宽和高
     */
    private float height;

    /**
     * x轴压缩比例
     */
    private float scaleDx = 1f;

    /**
     * y轴压缩比例
     */
    private float scaleDy = 1f;

    public float getHeight() {
        return height;
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public MaskStyle instanceMaskStyle() {
        return new RoundMaskStyle();
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setScaleDx(float scaleDx) {
        this.scaleDx = scaleDx;
    }

    public void setScaleDy(float scaleDy) {
        this.scaleDy = scaleDy;
    }

    public void setWidth(float width) {
        this.width = width;
    }

}
