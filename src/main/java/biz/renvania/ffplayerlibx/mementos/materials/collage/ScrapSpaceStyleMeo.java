/*
 * Scrap space style memento that inherits the rectangle settings and circular flag and adds an
 * oriRect string. It creates a ScrapSpace instead of a RectSpace.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.ScrapSpace;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

public class ScrapSpaceStyleMeo extends RectSpaceStyleMeo {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept as an unparsed string and null until set.
     */
    private String oriRect;

    @Override
    public SpaceStyle instanceSpaceStyle() {
        return new ScrapSpace();
    }

    public String getOriRect() {
        return oriRect;
    }

    public void setOriRect(String oriRect) {
        this.oriRect = oriRect;
    }
}
