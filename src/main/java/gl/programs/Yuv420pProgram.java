/*
 * Draws a frame stored as three separate Y, U and V textures and sends a fixed color conversion
 * matrix with them. setTextureIds must be called with all three plane ids before drawing; until
 * then only the mix color and alpha reach the shader.
 */
package gl.programs;

import android.opengl.GLES20;

import app.AppContextHolder;
import biz.renvania.ffplayerlibx.graphics.utils.AssetTextReader;

public class Yuv420pProgram extends ColorProgram {


    private int texYLocation;
    private int texULocation;
    private int texVLocation;
    private int texYId = -1;
    private int texUId = -1;
    private int texVId = -1;

    /**
     * Each unit constant must match its sampler index below: GL_TEXTURE5 goes with 5, GL_TEXTURE6
     * with 6, GL_TEXTURE7 with 7. Units 5 to 7 stay clear of units 0 and 3, which the other
     * programs here use.
     */
    private int texYUnit =GLES20.GL_TEXTURE5;
    private int texUUnit = GLES20.GL_TEXTURE6;
    private int texVUnit =GLES20.GL_TEXTURE7;
    private int texYIndex=5;
    private int texUIndex=6;
    private int texVIndex=7;
    private int colorConversionLocation;
    // YUV颜色矩阵
    float[] colorConversionMatrix = {
            1.164f, 1.164f, 1.164f,
            0.0f, -0.213f, 2.112f,
            1.793f, -0.533f, 0.0f,
    };

    @Override
    protected String getFragmentShader() {
        return AssetTextReader.readAsset(AppContextHolder.context, "glsl/base/yuv420p_frag.glsl");
    }

    @Override
    protected String getVertexShader() {
        return AssetTextReader.readAsset(AppContextHolder.context, "glsl/base/sampler_vert.glsl");
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onBindTexture(int textureId) {
        super.onBindTexture(textureId);
        // If any plane id is still -1, the matrix and all three planes are skipped together, so no
        // partial set is bound.
        if (texYId==-1||texUId==-1||texVId==-1){
            return;
        }



        // Sent without transpose, so GL reads the array by columns: first (1.164, 1.164, 1.164),
        // then (0, -0.213, 2.112), then (1.793, -0.533, 0).
        GLES20.glUniformMatrix3fv(colorConversionLocation, 1, false, colorConversionMatrix, 0);


        GLES20.glActiveTexture(texYUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texYId);
        GLES20.glUniform1i(texYLocation, texYIndex);

        GLES20.glActiveTexture(texUUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texUId);
        GLES20.glUniform1i(texULocation, texUIndex);


        GLES20.glActiveTexture(texVUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texVId);
        GLES20.glUniform1i(texVLocation, texVIndex);

    }

    @Override
    protected void onLoadLocations() {
        super.onLoadLocations();
        texYLocation = GLES20.glGetUniformLocation(getProgramId(),
                "tex_y");

        texULocation = GLES20.glGetUniformLocation(getProgramId(),
                "tex_u");

        texVLocation = GLES20.glGetUniformLocation(getProgramId(),
                "tex_v");

        colorConversionLocation = GLES20.glGetUniformLocation(getProgramId(),
                "um3_ColorConversion");
    }

    public void setTextureIds(int texYId, int texUId, int texVId) {
        this.texYId=texYId;
        this.texUId=texUId;
        this.texVId=texVId;
    }
}
