/*
 * Holds one GL shader program and the attribute and uniform locations that every subclass shares.
 * initProgram must run first, on a thread with a current GL context: it links the subclass's
 * vertex and fragment sources, looks up the common locations and then calls onLoadLocations. draw
 * uses the program and feeds it positions, texture coordinates and both matrices. It lets
 * onBindTexture add subclass textures and uniforms, then draws a triangle strip. After release,
 * draw does nothing.
 */
package gl.programs;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;

/**
 * 配置gl program
 *
 */
public abstract class GlProgram {

    //顶点着色器中顶点坐标值对应的索引
    protected int positionLocation;
    //片段着色器中的纹理ID值对应的变量索引
    protected int inputImageTextureLocation;
    //顶点着色器中纹理坐标值对应的变量索引
    protected int texCoordLocation;
    //变换矩阵对应的变量索引
    protected int transformMatrixLocation;
    //纹理矩阵对应的变量索引
    protected int textureMatrixLocation;
    //gl 程序索引
    protected int programId;

    //是否被释放了
    private boolean released;


    /**
     * 释放
     */
    public void release() {
        // The flag is set before the program is deleted, so a later draw returns early instead of
        // using program id 0.
        released = true;
        GLES20.glDeleteProgram(programId);
        programId = 0;
        onRelease();
    }

    protected abstract void onRelease();

    /**
     * 绘制
     *
     * @param textureId          纹理ID
     * @param textureVertexBuffer 顶点坐标
     * @param textureCoordBuffer 纹理坐标
     * @param count              顶点数
     * @param transformMatrix    变换矩阵
     * @param textureMatrix      纹理矩阵
     */
    public void draw(int textureId, FloatBuffer textureVertexBuffer, FloatBuffer textureCoordBuffer, int count, float[] transformMatrix, float[] textureMatrix) {
        if (released) {
            return;
        }

        useProgram();

        //加载顶点坐标
        textureVertexBuffer.position(0);
        // Positions are read as 2 floats per vertex, tightly packed (stride 0), from the start of
        // the buffer.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, textureVertexBuffer);
        // 激活着色器变量索引对应的顶点数组，即通知GPU可以传 顶点坐标了
        GLES20.glEnableVertexAttribArray(positionLocation);
        //加载纹理坐标
        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        // 激活着色器变量索引对应的纹理数组，即通知GPU可以传纹理坐标了
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Each matrix array must hold at least 16 floats from index 0; false means GL reads them
        // in column-major order.
        GLES20.glUniformMatrix4fv(transformMatrixLocation, 1, false, transformMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);


        // Runs after the shared state is set and before the draw call, so subclass bindings are in
        // place when the strip is drawn.
        onBindTexture(textureId);
        // 执行绘制命令
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
        // 释放顶点数组
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // 解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    protected abstract void onBindTexture(int textureId);


    public int getProgramId() {
        return programId;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * 初始化program
     */
    public final void initProgram() {
        // The subclass shader getters run here, so any field they read must already have been set
        // by the constructor.
        programId = OpenGlUtils.loadProgram(getVertexShader(), getFragmentShader());

        //加载着色器中顶点坐标值对应的索引
        positionLocation = GLES20.glGetAttribLocation(programId, "position");

        //加载着色器中 纹理ID 值 对应的索引
        inputImageTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        //加载着色器中 纹理坐标值 对应的索引
        texCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");

        //加载着色器中 变换矩阵 对应的索引
        transformMatrixLocation = GLES20.glGetUniformLocation(programId, "transformMatrix");

        textureMatrixLocation = GLES20.glGetUniformLocation(programId, "textureMatrix");

        onLoadLocations();
    }

    /**
     * 获取顶点着色器代码
     *
     * @return 顶点着色器代码
     */
    protected abstract String getVertexShader();

    /**
     * 获取片段着色器代码
     *
     * @return 片段着色器代码
     */
    protected abstract String getFragmentShader();

    /**
     * 加载shader变量
     */
    protected abstract void onLoadLocations();

    public void useProgram() {
        GLES20.glUseProgram(programId);

    }
}
