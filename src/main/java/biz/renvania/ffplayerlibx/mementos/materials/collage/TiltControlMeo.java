/*
 * Memento for a named tilt control that stores a line name, a location rectangle string and a
 * padding amount. LayoutMaterialMeo keeps a list of these.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class TiltControlMeo extends ObjectMemento {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;
    /**
     * Refers to a line only by its name string, and nothing here checks that a LayoutLineMeo with
     * that name exists.
     */
    private String lineName;
    private String locationRect;
    private String name;
    private float padding;

    public String getLineName() {
        return lineName;
    }

    public String getLocationRect() {
        return locationRect;
    }

    public String getName() {
        return name;
    }

    public float getPadding() {
        return padding;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLocationRect(String locationRect) {
        this.locationRect = locationRect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }


}
