/*
 * Memento for a colored border decoration of a space: it stores a border color, a texture string
 * and a width, and creates a ColorBorderDraw as its SpaceDrawDecorate.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.ColorBorderDraw;
import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;

public class ColorSpaceDecorateMeo extends SpaceDrawDecorateMeo {

    private static final long serialVersionUID = 1L;
    private int borderColor;
    private String borderTexture;
    private float borderWidth;


    public ColorSpaceDecorateMeo() {
        // The color is set to zero here, while the texture stays null and the width 0 until their
        // setters run.
        borderColor = 0x00000000;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public String getBorderTexture() {
        return borderTexture;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    @Override
    public SpaceDrawDecorate instanceSpaceDrawDecorate() {
        return new ColorBorderDraw();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderTexture(String borderTexture) {
        this.borderTexture = borderTexture;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }
}
