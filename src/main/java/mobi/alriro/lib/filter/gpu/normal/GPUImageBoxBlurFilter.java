/*
 * Blurs the input by averaging a 5x5 grid of texture samples and blending that average with the
 * original pixel. Texel size comes from the output size and sample spacing from blurSize. onInit
 * resolves both uniform locations; onInitialized and onOutputSizeChanged write their values.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Averages a 5x5 box of samples spaced blurSize texels apart (1 by default, 0 leaves the image
 * sharp). mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageBoxBlurFilter extends GPUImageFilter {
    /**
     * All 25 samples carry equal weight, hence the division by 25.
     */
    public static final String BOX_BLUR_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform float blurSize;\n" +
            "uniform vec2 texelStep;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelStep * blurSize);\n" +
            "        }\n" +
            "    }\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = mix(color, sum / 25.0, mixturePercent);\n" +
            "}";

    private int blurSizeLocation;
    private int texelStepLocation;
    /**
     * Kept so onInitialized can push a value given to the constructor before the program existed.
     */
    private float blurSize = 1f;

    public GPUImageBoxBlurFilter() {
        super(NO_FILTER_VERTEX_SHADER, BOX_BLUR_FRAGMENT_SHADER);
    }

    public GPUImageBoxBlurFilter(float blurSize) {
        this();
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBlurSize(blurSize);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture space. For a 1080x1920 output that is about 0.000926 by 0.000521,
        // so with blurSize 2 the outermost samples sit 4 texels from the centre.
        setFloatVec2(texelStepLocation, new float[]{1.0f / width, 1.0f / height});
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        setFloat(blurSizeLocation, blurSize);
    }
}
