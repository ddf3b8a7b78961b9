/*
 * Mutable set of per-draw settings: enabled and active flags, a colour table, a blend mode, an
 * RGBA colour and an alpha. Blending defaults to NORMAL and alpha to 1, while colorTable and rgba
 * stay null until set.
 */
package app.filter2;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

/**
 * 渲染参数
 */
public class RenderParams {
    private boolean enabled;
    private boolean active;
    private int[] colorTable;
    private GLBlendMode blendMode = GLBlendMode.NORMAL;
    private float[] rgba;
    private float alpha = 1f;

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public int[] getColorTable() {
        return colorTable;
    }

    public float[] getRgba() {
        return rgba;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns this for chaining, unlike the other setters.
     */
    public RenderParams setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setColorTable(int[] colorTable) {
        this.colorTable = colorTable;
    }

    /**
     * Each call allocates a new array, so arrays returned earlier by getRgba keep their old
     * values.
     */
    public void setRgba(float r, float g, float b, float a) {
        this.rgba = new float[]{r, g, b, a};
    }

    public void setEnabled(boolean visible) {
        this.enabled = visible;
    }

    public void setActive(boolean b) {
        this.active = b;
    }
}
