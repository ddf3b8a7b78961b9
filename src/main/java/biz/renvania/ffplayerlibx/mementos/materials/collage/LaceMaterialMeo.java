/*
 * Memento for a lace material that stores an SVG path string with a width and a height, and
 * creates a LaceMaterial through the MaterialPartMeo factory hook.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

public class LaceMaterialMeo extends MaterialPartMeo {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Width and height default to 0, and nothing here checks their range.
     */
    private float svgHeight;
    private float svgWidth;
    private String laceSVGPath;

    @Override
    public Material instanceMaterialObject() {
        return new LaceMaterial();
    }

    public float getSvgHeight() {
        return svgHeight;
    }

    public float getSvgWidth() {
        return svgWidth;
    }

    public String getLaceSVGPath() {
        return laceSVGPath;
    }

    public void setLaceSVGPath(String laceSVGPath) {
        this.laceSVGPath = laceSVGPath;
    }

    public void setSvgHeight(float svgHeight) {
        this.svgHeight = svgHeight;
    }

    public void setSvgWidth(float svgWidth) {
        this.svgWidth = svgWidth;
    }
}
