/*
 * Stores one colour in several forms: a string, a packed int, three int channels and three float
 * fields. It yields a new ColorMaterial when asked. Each form is set separately, so nothing here
 * keeps them in step with each other.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;

/**
 * 颜色摘要对象
 */
public class ColorMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String colorStr;
    private int color;
    private int red;
    private int green;
    private int blue;

    /**
     * The third float field is named fBlur, next to fRed and fGreen, and its getter and setter
     * keep that name.
     */
    private float fRed;
    private float fGreen;
    private float fBlur;

    public int getBlue() {
        return blue;
    }

    public int getColor() {
        return color;
    }

    public String getColorStr() {
        return colorStr;
    }

    public int getGreen() {
        return green;
    }

    public int getRed() {
        return red;
    }

    public float getfBlur() {
        return fBlur;
    }

    public float getfGreen() {
        return fGreen;
    }

    public float getfRed() {
        return fRed;
    }

    @Override
    public Material instanceMaterialObject() {
        // The new material is always made from the fixed string "#000000", not from colorStr or
        // any other stored value.
        return new ColorMaterial("#000000");
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setfBlur(float fBlur) {
        this.fBlur = fBlur;
    }

    public void setfGreen(float fGreen) {
        this.fGreen = fGreen;
    }

    public void setfRed(float fRed) {
        this.fRed = fRed;
    }

}
