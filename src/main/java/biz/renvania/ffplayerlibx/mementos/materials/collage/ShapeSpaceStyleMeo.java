/*
 * Shape space style memento that adds a list of shape mask strings to the base settings and
 * creates a ShapeSpace.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.ShapeSpace;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

import java.util.List;

public class ShapeSpaceStyleMeo extends BaseSpaceStyleMeo {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Holds the caller's own list, not a copy, and is null until set.
     */
    private List<String> shapesMaskList;


    public List<String> getShapesMaskList() {
        return shapesMaskList;
    }

    public void setShapesMaskList(List<String> shapesMaskList) {
        this.shapesMaskList = shapesMaskList;
    }

    @Override
    public SpaceStyle instanceSpaceStyle() {
        return new ShapeSpace();
    }
}
