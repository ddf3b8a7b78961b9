/*
 * Fades pixels toward white as they move away from the image centre, keeping the source alpha;
 * mixturePercent then sets how much of that replaces the original. vignetteStart is held in a
 * field by the constructor and pushed to its uniform in onInitialized; setVignetteStart changes it
 * afterwards.
 */
package mobi.alriro.lib.filter.gpu.vignette;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens toward white from vignetteStart (distance from the centre, 0.75 by default) out to
 * 0.75 + 0.25 at the corners. mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageVignetteWhiteFilter extends GPUImageFilter {
    /**
     * With vignetteStart 0.5 the centre (d + 0.25 = 0.25) is unchanged, an edge midpoint (0.75) is
     * halfway to white, and a corner (about 0.957) reaches about 98% white.
     */
    public static final String VIGNETTING_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform lowp float vignetteStart;\n" +
            "const lowp vec3 vignetteColor = vec3(1.0, 1.0, 1.0);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float d = distance(textureCoordinate, vec2(0.5));\n" +
            "    lowp float percent = smoothstep(vignetteStart, 1.0, d + 0.25);\n" +
            "    lowp vec3 result = mix(color.rgb, vignetteColor, percent);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);\n" +
            "}";

    private int vignetteStartLocation;
    private float vignetteStart;

    /**
     * The value is only stored here; it reaches the shader in onInitialized, once its uniform
     * location is known.
     */
    public GPUImageVignetteWhiteFilter(final float vignetteStart) {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTING_FRAGMENT_SHADER);
        this.vignetteStart = vignetteStart;
    }

    @Override
    public void onInit() {
        super.onInit();
        vignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setVignetteStart(vignetteStart);
    }

    public void setVignetteStart(final float vignetteStart) {
        this.vignetteStart = vignetteStart;
        setFloat(vignetteStartLocation, this.vignetteStart);
    }
}
