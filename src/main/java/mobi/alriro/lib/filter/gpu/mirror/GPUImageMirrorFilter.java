/*
 * A GPU filter that folds one half or one quadrant of the input image onto the rest by reflecting
 * texture coordinates in the fragment shader. Both constructors give the superclass the same
 * pass-through vertex shader and the mirror fragment shader. The mode is kept in mirrorType in
 * Java and in the mirrorType uniform on the GPU. onInit looks up the uniform once the program
 * exists, then onInitialized pushes the stored mode.
 */
package mobi.alriro.lib.filter.gpu.mirror;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageMirrorFilter extends GPUImageFilter {
    /**
     * Mode 0 to 6, matching the shader branches; any other value matches no branch, so the image
     * passes through unchanged.
     */
    private int mirrorType = 0;
    /**
     * Uniform handle, valid only after onInit has run.
     */
    private int mirrorTypeLocation = 0;

    /**
     * 1 makes pixels with x below 0.5 sample from 1 - x, so the left half shows the right half
     * mirrored.
     */
    public static final int LEFT_MIRROR_FILTER = 1;
    /**
     * 0 is the reverse: x above 0.5 samples 1 - x, so x = 0.8 reads from 0.2.
     */
    public static final int RIGHT_MIRROR_FILTER = 0;
    public static final int BOTTOM_MIRROR_FILTER = 3;
    /**
     * 2 fills y above 0.5 with the mirrored y below 0.5 half; 3 does the reverse.
     */
    public static final int TOP_MIRROR_FILTER = 2;

    /**
     * 4 keeps the quadrant with x and y below 0.5 and reflects it into the other three; (0.8, 0.7)
     * samples (0.2, 0.3).
     */
    public static final int FOUR_RIGHT_MIRROR_FILTER = 4;
    /**
     * 5 uses the quadrant with x above 0.5 and y below 0.5 as the source for the other three.
     */
    public static final int FOUR_LEFT_MIRROR_FILTER = 5;
    /**
     * 6 swaps x and y wherever x > y, reflecting the x <= y triangle across the diagonal; (0.7,
     * 0.2) samples (0.2, 0.7).
     */
    public static final int INCLINE_MIRROR_FILTER = 6;

    public GPUImageMirrorFilter() {
        // The vertex shader applies transformMatrix with w forced to 1.0 and passes texture
        // coordinates through unchanged, so all mirroring happens per fragment.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "uniform mat4 transformMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                MIRROR_FRAGMENT_SHADER);
    }

    @Override

    public void onInit() {
        super.onInit();
        // Must follow super.onInit, because the lookup needs the program returned by getProgram.
        mirrorTypeLocation = GLES20.glGetUniformLocation(getProgram(), "mirrorType");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored mode, which applies a mode given to the int constructor.
        setMirrorType(mirrorType);
    }

    /**
     * Relies on onInit having set mirrorTypeLocation before the value is forwarded.
     */
    public void setMirrorType(int id){
        mirrorType = id;
        setInteger(mirrorTypeLocation, mirrorType);
    }

    public GPUImageMirrorFilter(int id) {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "uniform mat4 transformMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                MIRROR_FRAGMENT_SHADER);
        // Only stored here with no GL call; onInitialized later sends it to the shader.
        this.mirrorType = id;
    }

    /**
     * Branches rewrite a copy of the coordinate, so every test still reads the original position;
     * at exactly 0.5, 1 - 0.5 gives the same point, so the seam matches.
     */
    public static final String MIRROR_FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform lowp int mirrorType;\n" +
                   "void main(){" +
                        "   highp vec2 textureCoordinateM = textureCoordinate;" +
                        "   if(mirrorType == 0){" +
                        "    if(textureCoordinate.x>0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}" +
                        "   }" +
                        "   if(mirrorType == 1){" +
                        "    if(textureCoordinate.x<0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}" +
                        "   }" +
                        "   if(mirrorType == 2){" +
                        "    if(textureCoordinate.y>0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}" +
                        "   }" +
                        "   if(mirrorType == 3){" +
                        "    if(textureCoordinate.y<0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}" +
                        "   }" +
                        "   if(mirrorType == 4){" +
                        "    if(textureCoordinate.x>0.5 && textureCoordinate.y<0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}" +
                        "   if(textureCoordinate.x<0.5 && textureCoordinate.y>0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}" +
                        "   if(textureCoordinate.x>0.5 && textureCoordinate.y>0.5){" +
                        "       textureCoordinateM.x = 1.0 - textureCoordinate.x;" +
                        "       textureCoordinateM.y = 1.0 - textureCoordinate.y;" +
                        "       }" +
                        "   }" +
                        "   if(mirrorType == 5){" +
                        "    if(textureCoordinate.x<0.5 && textureCoordinate.y<0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}" +
                        "   if(textureCoordinate.x>0.5 && textureCoordinate.y>0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}" +
                        "   if(textureCoordinate.x<0.5 && textureCoordinate.y>0.5){" +
                        "       textureCoordinateM.x = 1.0 - textureCoordinate.x;" +
                        "       textureCoordinateM.y = 1.0 - textureCoordinate.y;" +
                        "       }" +
                        "   }" +

                        "   if(mirrorType == 6){" +
                        "    if(textureCoordinate.x>textureCoordinate.y){" +
                        "       textureCoordinateM.x =  textureCoordinate.y;" +
                        "       textureCoordinateM.y =  textureCoordinate.x;" +
                        "       }" +
                        "   }" +
                    "\thighp vec4 textureColor = texture2D(inputImageTexture, textureCoordinateM);" +
                     "   gl_FragColor = textureColor;"+
                    "}";


}
