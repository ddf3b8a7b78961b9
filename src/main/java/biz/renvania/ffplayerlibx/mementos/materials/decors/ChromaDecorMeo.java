/*
 * Serializable snapshot of chroma-key settings: a color, a location point, smoothing and threshold
 * sensitivity, kept as plain fields whose setters store values unchecked. instanceMaterialObject
 * returns a new ChromaKeyDecor and copies none of these values into it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.materials.base.Material;

import decors.ChromaKeyDecor;

/**
 * 叠加色
 *
 */
public class ChromaDecorMeo extends MaterialDecorMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored and returned by reference, so a caller that later edits the array also edits this
     * snapshot.
     */
    protected float[] colorLocationPoint;
    private float mSmoothing;
    private float mThresholdSensitivity;
    /**
     * 操作的颜色
     */
    private int color;

    public int getColor() {
        return color;
    }

    public float[] getColorLocationPoint() {
        return colorLocationPoint;
    }

    public float getSmoothing() {
        return mSmoothing;
    }

    public float getThresholdSensitivity() {
        return mThresholdSensitivity;
    }

    @Override
    public Material instanceMaterialObject() {
        return new ChromaKeyDecor();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorLocationPoint(float[] colorLocationPoint) {
        this.colorLocationPoint = colorLocationPoint;
    }

    public void setSmoothing(float smoothing) {
        mSmoothing = smoothing;
    }

    public void setThresholdSensitivity(float thresholdSensitivity) {
        mThresholdSensitivity = thresholdSensitivity;
    }
}
