/*
 * Memento for a named horizontal control in a collage layout, holding a location rectangle as a
 * string and two lists of layout names, top and bottom. LayoutMaterialMeo keeps a list of these.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class HorizontalControlMeo extends ObjectMemento {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both name lists hold the caller's list object itself, not a copy, so later changes to that
     * list show through here. Each stays null until set.
     */
    private List<String> bottomLayoutNames;
    private String locationRect;
    private List<String> topLayoutNames;
    private String name;

    public List<String> getBottomLayoutNames() {
        return bottomLayoutNames;
    }

    public String getLocationRect() {
        return locationRect;
    }

    public List<String> getTopLayoutNames() {
        return topLayoutNames;
    }

    public String getName() {
        return name;
    }

    public void setBottomLayoutNames(List<String> bottomLayoutNames) {
        this.bottomLayoutNames = bottomLayoutNames;
    }

    public void setLocationRect(String locationRect) {
        this.locationRect = locationRect;
    }

    public void setTopLayoutNames(List<String> topLayoutNames) {
        this.topLayoutNames = topLayoutNames;
    }

    public void setName(String name) {
        this.name = name;
    }
}
