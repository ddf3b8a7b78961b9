/*
 * Memento for a named vertical control in a collage layout, holding a location rectangle string
 * and two lists of layout names, left and right. LayoutMaterialMeo keeps a list of these beside
 * the horizontal ones.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class VerticalControlMeo extends ObjectMemento {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both name lists keep the caller's own list object, not a copy, and stay null until set.
     */
    private List<String> leftLayoutNames;
    private String locationRect;
    private String name;
    private List<String> rightLayoutNames;

    public List<String> getLeftLayoutNames() {
        return leftLayoutNames;
    }

    public String getLocationRect() {
        return locationRect;
    }

    public String getName() {
        return name;
    }

    public List<String> getRightLayoutNames() {
        return rightLayoutNames;
    }

    public void setLeftLayoutNames(List<String> leftLayoutNames) {
        this.leftLayoutNames = leftLayoutNames;
    }

    public void setLocationRect(String locationRect) {
        this.locationRect = locationRect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRightLayoutNames(List<String> rightLayoutNames) {
        this.rightLayoutNames = rightLayoutNames;
    }
}
