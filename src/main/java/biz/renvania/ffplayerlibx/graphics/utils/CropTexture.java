/*
 * Holds the state of a texture crop: a crop rectangle, a crop size and a display size, all
 * defaulting to 1000 units, plus a 4x4 GL matrix starting at identity. Subclasses turn this state
 * into texture vertices and recompute the crop in resetTextureCrop. Only setCropRect triggers that
 * reset; the size setters just store values.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.RectF;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪纹理
 */

public abstract class CropTexture {

    public static final int TEXTURE_SIZE = 1000;

    /**
     * A 4x4 float matrix in android.opengl.Matrix layout, set to identity by the constructor. The
     * getter returns this array itself, not a copy.
     */
    protected final float[] textureCropMatrix = new float[16];
    //裁剪矩形
    protected RectF cropRect;
    //裁剪的宽度
    protected float cropWidth = TEXTURE_SIZE;
    //裁剪的高度
    protected float cropHeight = TEXTURE_SIZE;
    //显示区域的宽度
    protected float texWidth = TEXTURE_SIZE;
    //显示区域的高度
    protected float texHeight = TEXTURE_SIZE;

    protected final List<Vertex2d> vertex2ds = new ArrayList<>();

    //========================================
    // 构造方法
    //========================================

    /**
     * 构造方法
     */
    protected CropTexture() {
        // The default crop covers the full 1000x1000 area.
        cropRect = new RectF(0, 0, cropWidth, cropHeight);
        Matrix.setIdentityM(textureCropMatrix, 0);
    }

    //========================================
    // 公有抽象方法
    //========================================

    /**
     * 转换为GL纹理顶点坐标
     * 根据纹理的尺寸进行显示区域的裁剪
     *
     * @return 纹理顶点坐标
     */
    public abstract float[] toGLTextureVertex();

    //========================================
    // 普通方法
    //========================================

    public float getCropHeight() {
        return cropHeight;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getCropWidth() {
        return cropWidth;
    }


    public float getTexHeight() {
        return texHeight;
    }

    public float getTexWidth() {
        return texWidth;
    }

    public float[] getTextureCropMatrix() {
        return textureCropMatrix;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * 设置裁剪的矩形
     *
     * @param cropRect 裁剪矩形
     */
    public void setCropRect(RectF cropRect) {
        // Stores the caller's RectF by reference and then resets the crop. Set the crop and
        // display sizes before calling this, because their setters do not trigger a reset.
        this.cropRect = cropRect;
        resetTextureCrop();
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setTexHeight(float texHeight) {
        this.texHeight = texHeight;
    }

    public void setTexWidth(float texWidth) {
        this.texWidth = texWidth;
    }

    //========================================
    // 抽象方法
    //========================================

    /**
     * 重置纹理裁剪
     */
    protected abstract void resetTextureCrop();

}
