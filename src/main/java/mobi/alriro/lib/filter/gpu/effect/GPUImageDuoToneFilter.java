/*
 * Renders a two-tone image: the fragment shader takes each pixel's luma and uses it to blend
 * between a dark color and a light color. Both colors are stored as packed Android color ints.
 * Uniform locations are found in onInit, and onInitialized converts and uploads both colors once
 * the program exists. The setters turn a color's red, green and blue into 0-1 floats and send them
 * as vec3 uniforms, dropping alpha.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.graphics.Color;
import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageDuoToneFilter extends GPUImageFilter {
    /**
     * Luma uses the weights 0.299, 0.587 and 0.114, which sum to 1, so black gives colDark, white
     * gives colLight, and a pixel with luma 0.5 gets the color halfway between them.
     */
    public static final String DUOTONE_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;" +
            "uniform vec3 colLight;" +
            "uniform vec3 colDark;" +
            "varying vec2 vUv;" +
            "float luma(vec3 color) {\n" +
            "return dot(color, vec3(0.299, 0.587, 0.114));" +
            "}\n" +
            "vec3 boostContrast(vec3 col, float amount){\n" +
            "return  (col - 0.5) / (1.0 - amount) + 0.5;" +
            "}\n" +
            "void main() {\n" +
            "vec3 col =  texture2D(inputImageTexture, vUv).rgb;" +
            "col = clamp(col,0.0,1.0);" +
            "col = mix(colDark,colLight, luma(col));" +
            "gl_FragColor = vec4(col,1.0);" +
            "}\n";

    /**
     * Passes texture coordinates through as vUv, the varying that the fragment shader samples
     * with.
     */
    public static final String DUOTONE_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 vUv;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    vUv = inputTextureCoordinate.xy;" +
            "}";

    private int colLight = Color.parseColor("#e7305e");

    private int colDark = Color.parseColor("#2e3060");

    private int colDarkLocation;
    private int colLightLocation;

    @Override
    public void onInit() {
        super.onInit();
        colLightLocation = GLES20.glGetUniformLocation(getProgram(),"colLight");
        colDarkLocation = GLES20.glGetUniformLocation(getProgram(),"colDark");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setColLight(this.colLight);
        setColDark(this.colDark);
    }

    public GPUImageDuoToneFilter(){
        super(DUOTONE_VERTEX_SHADER, DUOTONE_FRAGMENT_SHADER);
    }

    /**
     * The dark color comes first in the argument list; both values are uploaded only when
     * onInitialized runs.
     */
    public GPUImageDuoToneFilter(int colorDark, int colorLight){
        super(DUOTONE_VERTEX_SHADER, DUOTONE_FRAGMENT_SHADER);
        this.colDark = colorDark;
        this.colLight = colorLight;
    }

    public void setColDark(int colDark){
        this.colDark = colDark;
        int red = Color.red(this.colDark);
        int green = Color.green(this.colDark);
        int blue = Color.blue(this.colDark);
        // Each 0-255 channel becomes a 0-1 float; for example, 51 becomes 0.2 and 255 becomes 1.0.
        float[] colors_f = new float[]{((float) red / 255f), ((float) green / 255f), ((float) blue / 255f)};
        setFloatVec3(colDarkLocation, colors_f);
    }

    public void setColLight(int colLight){
        this.colLight = colLight;
        int red = Color.red(this.colLight);
        int green = Color.green(this.colLight);
        int blue = Color.blue(this.colLight);
        float[] colors_f = new float[]{((float) red / 255f), ((float) green / 255f), ((float) blue / 255f)};
        setFloatVec3(colLightLocation, colors_f);
    }
}
