/*
 * Abstract serializable base for mask-style snapshots, holding the rotation angle, radius and
 * center point shared by every style. Each subclass adds its own size fields and implements
 * instanceMaskStyle to return a new MaskStyle of its kind, while this class only stores values
 * unchecked.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import app.mask.MaskStyle;

/**
 * The Class BaseMaskStyleMeo.
 *
 */
public abstract class BaseMaskStyleMeo extends ObjectMemento {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 旋转角度
     */
    private float maskAngle;

    /**
     * 半径
     */
    private float maskRadius;

    /**
     * 中心点
     */
    private float[] lineCentPoint;

    public float[] getLineCentPoint() {
        return lineCentPoint;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    public abstract MaskStyle instanceMaskStyle();

    /**
     * The array is kept by reference, not copied.
     */
    public void setLineCentPoint(float[] lineCentPoint) {
        this.lineCentPoint = lineCentPoint;
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }
}
