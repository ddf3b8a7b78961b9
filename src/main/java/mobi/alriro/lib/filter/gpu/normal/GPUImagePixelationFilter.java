/*
 * Pixelates the input by snapping every coordinate down to the corner of a grid cell and sampling
 * there. The cell width is fractionalWidthOfPixel in texture units, and its height is scaled by
 * width/height so cells come out square in pixels. onInit finds both uniforms, onInitialized
 * writes the stored fraction and a ratio of 1.0, and onOutputSizeChanged replaces the ratio with
 * the real one.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Mosaic: each block, fractionalWidthOfPixel of the width across (0.05 by default), takes the
 * colour at its corner. mixturePercent blends the source (0) with the result (1).
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
    /**
     * mod gives the offset inside the cell, and subtracting it lands on the cell corner: with
     * 0.05, x 0.137 becomes 0.137 - 0.037 = 0.1.
     */
    public static final String PIXELATION_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform float fractionalWidthOfPixel;\n" +
            "uniform float aspectRatio;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel * aspectRatio);\n" +
            "    vec2 sampleCoord = textureCoordinate - mod(textureCoordinate, sampleDivisor);\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 block = texture2D(inputImageTexture, sampleCoord);\n" +
            "    gl_FragColor = mix(color, block, mixturePercent);\n" +
            "}";

    private int fractionalWidthOfPixelLocation;
    private int aspectRatioLocation;
    private float fractionalWidthOfPixel = 0.05f;

    public GPUImagePixelationFilter() {
        super(NO_FILTER_VERTEX_SHADER, PIXELATION_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        fractionalWidthOfPixelLocation = GLES20.glGetUniformLocation(getProgram(), "fractionalWidthOfPixel");
        aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFractionalWidthOfPixel(fractionalWidthOfPixel);
        setFloat(aspectRatioLocation, 1.0f);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        if (height > 0) {
            // A 1080x1920 output gives 0.5625, so cells are 0.05 x 1080 = 54 px wide and 0.028125
            // x 1920 = 54 px tall. A zero height skips the update and keeps the previous ratio.
            setFloat(aspectRatioLocation, (float) width / height);
        }
    }

    /**
     * Below 0.0001 a block would be smaller than a pixel, so the value is raised to it.
     */
    public void setFractionalWidthOfPixel(final float fraction) {
        // Zero or negative input also becomes 0.0001, so the shader's mod never gets a zero
        // divisor.
        fractionalWidthOfPixel = Math.max(fraction, 0.0001f);
        setFloat(fractionalWidthOfPixelLocation, fractionalWidthOfPixel);
    }
}
