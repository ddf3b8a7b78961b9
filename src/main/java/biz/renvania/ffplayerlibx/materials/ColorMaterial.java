/*
 * A material that stands for one solid color, given as a string. The string is parsed with
 * Color.parseColor into integer channels and into channel values scaled to 0..1. The material is
 * marked infinite and has no playback or visitor behaviour of its own. It saves and restores all
 * its channel fields through a ColorMaterialMeo.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Color;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.ColorMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

public class ColorMaterial extends Material {

    private int red;
    private int green;
    private int blue;

    private float fRed;
    private float fGreen;
    private float fBlur;

    private int color;
    private String colorStr;

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. Scaling
     * example: a red of 255 gives fRed 1.0, and 128 gives about 0.502.
     */
    public ColorMaterial(String colorStr) {
        this.colorStr = colorStr;
        this.color = Color.parseColor(colorStr);
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);
        fRed = (float) red / 255.0f;
        fGreen = (float) green / 255.0f;
        fBlur = (float) blue / 255.0f;
        this.setInfinite(true);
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

    /**
     * Each setter writes only its own field; the int, float and string forms are not recomputed
     * from one another.
     */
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

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {

    }

    @Override
    protected void onRelease() {

    }

    /**
     * Visitors get no callback for this material.
     */
    @Override
    protected void onAcceptAction(MaterialVisitor action) {

    }

    @Override
    protected Material instanceCloneMaterial() {
        // The copy is rebuilt from colorStr alone, so its channels come from parsing that string.
        return new ColorMaterial(colorStr);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ColorMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        // The base part is saved first; a memento of any other type gets nothing more.
        super.onCreateMemento(meo);
        if (!(meo instanceof ColorMaterialMeo)) return;
        ColorMaterialMeo materialMeo = ((ColorMaterialMeo) meo);
        materialMeo.setRed(this.red);
        materialMeo.setGreen(this.green);
        materialMeo.setBlue(this.blue);
        materialMeo.setColor(this.color);
        materialMeo.setColorStr(this.colorStr);
        materialMeo.setfBlur(this.fBlur);
        materialMeo.setfGreen(this.fGreen);
        materialMeo.setfRed(this.fRed);
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        // Restores the base part first, then copies every field back as stored, without re-parsing
        // colorStr.
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof ColorMaterialMeo)) return;
        ColorMaterialMeo materialMeo = ((ColorMaterialMeo) meo);
        this.setBlue(materialMeo.getBlue());
        this.setRed(materialMeo.getRed());
        this.setGreen(materialMeo.getGreen());
        this.setColor(materialMeo.getColor());
        this.setColorStr(materialMeo.getColorStr());
        this.setfBlur(materialMeo.getfBlur());
        this.setfGreen(materialMeo.getfGreen());
        this.setfRed(materialMeo.getfRed());
    }
}
