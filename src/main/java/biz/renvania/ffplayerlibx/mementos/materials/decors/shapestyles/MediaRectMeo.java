/*
 * Snapshot of one media rectangle in a shape style: a location, three transform matrices as float
 * arrays, a GL blend mode and two resource names for filter and blend. It only stores values;
 * nothing here checks array lengths or nulls.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class MediaRectMeo extends ObjectMemento {


    private static final long serialVersionUID = 1L;

    /**
     * Array references are kept as passed, with no copy, so later writes to the caller's array
     * show up here.
     */
    private float[] location;
    /**
     * Protected, unlike location, so subclasses can read and write the transform arrays directly.
     */
    protected float[] rotateMatValues;
    protected float[] scaleMatValues;
    protected float[] transMatValues;
    private GLBlendMode blendMode;

    private String filterResName;
    private String blendResName;

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public String getBlendResName() {
        return blendResName;
    }

    public String getFilterResName() {
        return filterResName;
    }

    public float[] getLocation() {
        return location;
    }

    public float[] getRotateMatValues() {
        return rotateMatValues;
    }

    public float[] getScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getTransMatValues() {
        return transMatValues;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setBlendResName(String blendResName) {
        this.blendResName = blendResName;
    }

    public void setFilterResName(String filterResName) {
        this.filterResName = filterResName;
    }

    public void setLocation(float[] location) {
        this.location = location;
    }

    /**
     * Sets all three transform arrays in one call, in the order translate, scale, rotate; passing
     * null for any of them clears that field.
     */
    public void setTransform(float[] transMatValues, float[] scaleMatValues, float[] rotateMatValues){
        this.transMatValues = transMatValues;
        this.scaleMatValues = scaleMatValues;
        this.rotateMatValues = rotateMatValues;
    }
}
