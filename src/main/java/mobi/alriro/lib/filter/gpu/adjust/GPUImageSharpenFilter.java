/*
 * Samples the centre texel and its four direct neighbours, spaced by the texelStep uniform.
 * Sharpness is stored, then resent in onInitialized like the other adjust filters. texelStep is
 * recomputed from the output size each time that size changes, so the neighbour spacing always
 * matches the size last given.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sharpens (up to 4) or softens (down to -4) against the four neighbouring texels; 0 leaves the
 * image unchanged. mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    /**
     * Worked example: sharpness 4 gives edge 1, so the result is 5 times the centre minus the four
     * neighbours. On a flat area where all five are 0.4, the result stays 0.4, so only differences
     * are changed. A negative sharpness adds the neighbours instead of subtracting them.
     */
    public static final String SHARPEN_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform float sharpness;\n" +
            "uniform vec2 texelStep;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 around = texture2D(inputImageTexture, textureCoordinate - vec2(texelStep.x, 0.0)).rgb\n" +
            "        + texture2D(inputImageTexture, textureCoordinate + vec2(texelStep.x, 0.0)).rgb\n" +
            "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelStep.y)).rgb\n" +
            "        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelStep.y)).rgb;\n" +
            "    float edge = sharpness / 4.0;\n" +
            "    vec3 result = clamp(color.rgb * (1.0 + 4.0 * edge) - around * edge, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);\n" +
            "}";

    private int sharpnessLocation;
    private int texelStepLocation;
    private float sharpness;

    public GPUImageSharpenFilter(final float sharpness) {
        super(NO_FILTER_VERTEX_SHADER, SHARPEN_FRAGMENT_SHADER);
        this.sharpness = sharpness;
    }

    @Override
    public void onInit() {
        super.onInit();
        sharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSharpness(sharpness);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // texelStep is one texel in texture coordinates: a 1080-wide output gives a horizontal
        // step of about 0.000926. It is sent only from here, so the offsets stay zero until a size
        // arrives.
        setFloatVec2(texelStepLocation, new float[]{1.0f / width, 1.0f / height});
    }

    public void setSharpness(final float sharpness) {
        this.sharpness = sharpness;
        setFloat(sharpnessLocation, this.sharpness);
    }
}
