/*
 * Rectangular space style memento that adds a circular flag to the base settings and creates a
 * RectSpace. ScrapSpaceStyleMeo extends it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.RectSpace;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

public class RectSpaceStyleMeo extends BaseSpaceStyleMeo {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    private boolean isCircular;


    public boolean isCircular() {
        return isCircular;
    }

    public void setCircular(boolean circular) {
        isCircular = circular;
    }


    @Override
    public SpaceStyle instanceSpaceStyle() {
        return new RectSpace();
    }

}
