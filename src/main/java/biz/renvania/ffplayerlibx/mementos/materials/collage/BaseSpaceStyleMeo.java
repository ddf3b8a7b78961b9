/*
 * Abstract memento holding the settings its space style subclasses share: a layout location
 * string, a blur radius, a round scale and a free-location flag. Each concrete subclass supplies
 * instanceSpaceStyle to create a SpaceStyle of its own kind.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.SpaceStyle;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public abstract class BaseSpaceStyleMeo extends ObjectMemento {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as a plain string, null until set; this class does no parsing or checking of it.
     */
    private String layoutLocation;
    private float blurRadius;
    private float roundScale;
    private boolean isFreedomLocation;

    public float getBlurRadius() {
        return blurRadius;
    }

    public String getLayoutLocation() {
        return layoutLocation;
    }

    public float getRoundScale() {
        return roundScale;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setLayoutLocation(String layoutLocation) {
        this.layoutLocation = layoutLocation;
    }

    public void setRoundScale(float roundScale) {
        this.roundScale = roundScale;
    }

    public boolean isFreedomLocation() {
        return isFreedomLocation;
    }

    public void setFreedomLocation(boolean freedomLocation) {
        isFreedomLocation = freedomLocation;
    }

    /**
     * Each subclass shown here returns an object built with a no-argument constructor, so none of
     * this memento's values are passed into it by this call.
     */
    public abstract SpaceStyle instanceSpaceStyle();

}
