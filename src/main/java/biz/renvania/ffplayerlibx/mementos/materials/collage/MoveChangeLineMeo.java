/*
 * Memento linking a named move line to a list of LayoutLineMeo change lines. It also keeps a
 * threshold, a flag for whether that threshold is taken from Y, three EditAction values for the
 * greater-than, less-than and padding cases, and a padding amount. PolygonSpaceStyleMeo keeps a
 * list of these.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import collage.layout.EditAction;

public class MoveChangeLineMeo extends ObjectMemento {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stores the caller's list itself, not a copy, and is null until set.
     */
    private List<LayoutLineMeo> changeLines;
    /**
     * The EditAction values are kept as given, and any of the three may be null. This class does
     * not compare anything against the threshold itself.
     */
    private EditAction greaterThan;
    /**
     * Defaults to false. The flag only records the choice; no comparison happens in this class.
     */
    private boolean isThresholdFromY;
    private EditAction lessThan;
    private String moveLineName;
    private float padding;
    private EditAction paddingMode;
    private float threshold;

    public List<LayoutLineMeo> getChangeLines() {
        return changeLines;
    }

    public EditAction getGreaterThan() {
        return greaterThan;
    }

    public EditAction getLessThan() {
        return lessThan;
    }

    public String getMoveLineName() {
        return moveLineName;
    }

    public float getPadding() {
        return padding;
    }

    public EditAction getPaddingMode() {
        return paddingMode;
    }

    public float getThreshold() {
        return threshold;
    }

    public boolean isThresholdFromY() {
        return isThresholdFromY;
    }

    public void setChangeLines(List<LayoutLineMeo> changeLines) {
        this.changeLines = changeLines;
    }

    public void setGreaterThan(EditAction greaterThan) {
        this.greaterThan = greaterThan;
    }

    public void setLessThan(EditAction lessThan) {
        this.lessThan = lessThan;
    }

    public void setMoveLineName(String moveLineName) {
        this.moveLineName = moveLineName;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setPaddingMode(EditAction paddingMode) {
        this.paddingMode = paddingMode;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setThresholdFromY(boolean thresholdFromY) {
        isThresholdFromY = thresholdFromY;
    }


}
