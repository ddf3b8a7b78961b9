/*
 * Memento for a whole collage layout. It holds lists of line, horizontal, vertical and tilt
 * control mementos, plus layout and interior padding, space blur, padding and rounding values and
 * an extras string. The controls and lines refer to one another by name strings rather than by
 * object references. instanceMaterialObject creates a new LayoutMaterial through the
 * MaterialPartMeo factory hook.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.List;

public class LayoutMaterialMeo extends MaterialPartMeo {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each list is the caller's own object, not a copy, and stays null until its setter runs. Code
     * reading a fresh memento must therefore allow for null lists.
     */
    private List<HorizontalControlMeo> horizontalControlMeos;
    private List<LayoutLineMeo> layoutLineMeos;
    /**
     * The padding, blur and round floats all default to 0, and nothing here limits their range or
     * sign.
     */
    private float layoutPadding;
    private String name;
    private float paddingInteriorHeight;
    private float paddingInteriorWidth;
    /**
     * Holds raw text; this class neither parses nor validates it.
     */
    private String puzzleExtrasJson;
    private float spaceBlurRadius;
    private float spacePadding;
    private float spaceRound;
    private List<TiltControlMeo> tiltControlMeos;
    private List<VerticalControlMeo> verticalControlMeos;

    @Override
    public Material instanceMaterialObject() {
        return new LayoutMaterial();
    }

    public List<HorizontalControlMeo> getHorizontalControlMeos() {
        return horizontalControlMeos;
    }

    public List<LayoutLineMeo> getLayoutLineMeos() {
        return layoutLineMeos;
    }

    public float getLayoutPadding() {
        return layoutPadding;
    }

    public String getName() {
        return name;
    }

    public float getPaddingInteriorHeight() {
        return paddingInteriorHeight;
    }

    public float getPaddingInteriorWidth() {
        return paddingInteriorWidth;
    }

    /**
     * The accessor pair is named getPuzzleExtras and setPuzzleExtras, not after the field
     * puzzleExtrasJson. Code that goes by accessor names therefore sees this value under the
     * shorter name.
     */
    public String getPuzzleExtras() {
        return puzzleExtrasJson;
    }

    public float getSpaceBlurRadius() {
        return spaceBlurRadius;
    }

    public float getSpacePadding() {
        return spacePadding;
    }

    public float getSpaceRound() {
        return spaceRound;
    }

    public List<TiltControlMeo> getTiltControlMeos() {
        return tiltControlMeos;
    }

    public List<VerticalControlMeo> getVerticalControlMeos() {
        return verticalControlMeos;
    }

    public void setHorizontalControlMeos(List<HorizontalControlMeo> horizontalControlMeos) {
        this.horizontalControlMeos = horizontalControlMeos;
    }

    public void setLayoutLineMeos(List<LayoutLineMeo> layoutLineMeos) {
        this.layoutLineMeos = layoutLineMeos;
    }

    public void setLayoutPadding(float layoutPadding) {
        this.layoutPadding = layoutPadding;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaddingInteriorHeight(float paddingInteriorHeight) {
        this.paddingInteriorHeight = paddingInteriorHeight;
    }

    public void setPaddingInteriorWidth(float paddingInteriorWidth) {
        this.paddingInteriorWidth = paddingInteriorWidth;
    }

    public void setPuzzleExtras(String puzzleExtrasJson) {
        this.puzzleExtrasJson = puzzleExtrasJson;
    }

    public void setSpaceBlurRadius(float spaceBlurRadius) {
        this.spaceBlurRadius = spaceBlurRadius;
    }

    public void setSpacePadding(float spacePadding) {
        this.spacePadding = spacePadding;
    }

    public void setSpaceRound(float spaceRound) {
        this.spaceRound = spaceRound;
    }

    public void setTiltControlMeos(List<TiltControlMeo> tiltControlMeos) {
        this.tiltControlMeos = tiltControlMeos;
    }

    public void setVerticalControlMeos(List<VerticalControlMeo> verticalControlMeos) {
        this.verticalControlMeos = verticalControlMeos;
    }
}
