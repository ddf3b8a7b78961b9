/*
 * Memento for one named line of a collage layout, given by a start point, an end point, a public
 * flag and the name of a previous line. LayoutMaterialMeo and MoveChangeLineMeo each keep lists of
 * these.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class LayoutLineMeo extends ObjectMemento {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    private boolean isPublic;
    private String name;
    /**
     * The point arrays are stored and returned as the same array objects, so editing a returned
     * array changes this memento. Their length is not checked.
     */
    private float[] pointEnd;
    private float[] pointStart;
    /**
     * Refers to another line only by its name string, not by object.
     */
    private String previousLineName;

    public String getName() {
        return name;
    }

    public float[] getPointEnd() {
        return pointEnd;
    }

    public float[] getPointStart() {
        return pointStart;
    }

    public String getPreviousLineName() {
        return previousLineName;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointEnd(float[] pointEnd) {
        this.pointEnd = pointEnd;
    }

    public void setPointStart(float[] pointStart) {
        this.pointStart = pointStart;
    }

    public void setPreviousLineName(String previousLineName) {
        this.previousLineName = previousLineName;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }
}
