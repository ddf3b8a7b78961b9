/*
 * Base for programs whose fragment shader takes a mix color and an alpha. Subclasses call
 * super.onLoadLocations and super.onBindTexture, so these two uniforms are looked up once and then
 * sent on every draw.
 */
package gl.programs;

import android.opengl.GLES20;

public abstract class ColorProgram extends GlProgram {

    //片段着色器中的Alpha的索引
    protected int alphaLocation;
    //片段着色器中混合颜色的索引
    protected int mixColorLocation;
    //颜色混合值
    protected float[] mixColor;
    //颜色的alpha值，默认是1
    protected float alpha = 1f;


    @Override
    protected void onBindTexture(int textureId) {
        GLES20.glUniform4f(mixColorLocation, mixColor[0], mixColor[1], mixColor[2],
                mixColor[3]);

        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    protected void onLoadLocations() {

        //取出片段着色器中混合颜色对应的索引
        mixColorLocation = GLES20.glGetUniformLocation(programId, "mixColor");
        //取出片段着色器Alpha的索引
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");

        // mixColor is only created here, so setMixColor needs initProgram to have run first; this
        // step also resets any earlier color and alpha to transparent black and 1.
        mixColor = new float[]{
                0f, 0f, 0f, 0f
        };
        alpha = 1f;
    }

    /**
     * 设置alpha 透明度.[0-1]
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * 设置颜色混合
     *
     * @param r red[0-1]
     * @param g green[0-1]
     * @param b blue[0-1]
     * @param a alpha[0-1]
     */
    public void setMixColor(float r, float g, float b, float a) {
        mixColor[0] = r;
        mixColor[1] = g;
        mixColor[2] = b;
        mixColor[3] = a;
    }
}
