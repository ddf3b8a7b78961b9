/*
 * Memento for a colour shape style that holds border width, border colour and corner roundness as
 * plain ints, and creates a ColorShapeStyle on request; its list of media rects comes from
 * BaseShapeStyleMeo.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import shape.ColorShapeStyle;
import shape.ShapeStyle;

/**
 * 颜色ShapeStyle的备忘录
 */
public class ColorShapeStyleMeo extends BaseShapeStyleMeo {

    private static final long serialVersionUID = 1L;


    private int borderWidth;
    private int borderColor;
    //边角圆润度
    private int borderRound;

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRound() {
        return borderRound;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Returns a new ColorShapeStyle on every call, built with no arguments.
     */
    @Override
    public ShapeStyle instanceShapeStyle() {
        return new ColorShapeStyle();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRound(int borderRound) {
        this.borderRound = borderRound;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
