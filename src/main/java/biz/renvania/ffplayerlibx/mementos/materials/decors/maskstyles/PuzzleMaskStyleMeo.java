/*
 * Puzzle mask-style snapshot that adds an SVG path string, the SVG's width and height, a line
 * width and x/y scale factors to the shared angle, radius and center. instanceMaskStyle returns a
 * new PuzzleMaskStyle without applying these values.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import app.mask.MaskStyle;
import app.mask.PuzzleMaskStyle;

/**
 * 拼图遮罩样式
 *
 */
public class PuzzleMaskStyleMeo extends BaseMaskStyleMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * svg路径字符串
     */
    private String svgPath;

    /**
     * 当前svg所形成的矢量图的宽度与高度
     */
    private float svgWidth;
    /**
     * Unset dimensions stay 0, unlike the scale factors, which start at 1.
     */
    private float svgHeight;

    private float lineWidth;

    /**
     * x轴压缩比例
     */
    private float scaleDx = 1f;

    /**
     * y轴压缩比例
     */
    private float scaleDy = 1f;


    public float getLineWidth() {
        return lineWidth;
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public float getSvgHeight() {
        return svgHeight;
    }

    /**
     * @return svg路径字符串
     */
    public String getSvgPath() {
        return svgPath;
    }

    public float getSvgWidth() {
        return svgWidth;
    }

    @Override
    public MaskStyle instanceMaskStyle() {
        return new PuzzleMaskStyle();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setScaleDx(float scaleDx) {
        this.scaleDx = scaleDx;
    }

    public void setScaleDy(float scaleDy) {
        this.scaleDy = scaleDy;
    }

    public void setSvgHeight(float svgHeight) {
        this.svgHeight = svgHeight;
    }

    /**
     * The path string is stored as given and not parsed here, so an invalid or null path is
     * accepted.
     */
    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public void setSvgWidth(float svgWidth) {
        this.svgWidth = svgWidth;
    }

}
