/*
 * Polygon space style memento that adds a list of line names and a list of MoveChangeLineMeo
 * entries to the base settings, and creates a PolygonSpace.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.PolygonSpace;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

import java.util.List;

public class PolygonSpaceStyleMeo extends BaseSpaceStyleMeo {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both lists keep the caller's own list object and are null until set.
     */
    private List<String> lineListName;
    private List<MoveChangeLineMeo> moveChangeLineMeos;

    public List<String> getLineListName() {
        return lineListName;
    }

    public List<MoveChangeLineMeo> getMoveChangeLineMeos() {
        return moveChangeLineMeos;
    }

    public void setLineListName(List<String> lineListName) {
        this.lineListName = lineListName;
    }

    public void setMoveChangeLineMeos(List<MoveChangeLineMeo> moveChangeLineMeos) {
        this.moveChangeLineMeos = moveChangeLineMeos;
    }

    @Override
    public SpaceStyle instanceSpaceStyle() {
        return new PolygonSpace();
    }
}
