/*
 * Serializable snapshot of mask brush settings: brush type, reverse flag, blur radius, pixel size,
 * zoom size and three texture matrix value arrays. Getters and setters store values unchecked,
 * with setTextureTransform setting all three arrays in one call. instanceMaskBrush returns a new
 * MaskBrush without copying any of these values.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 遮罩画笔对象类 <br/>
 * 此类会保存画笔的各种数据信息<br/>
 * 画笔类型<br/>
 * 遮罩纹理的变换矩阵，矩阵会保存遮罩纹理的各种变化信息数据<br/>
 * 遮罩是否翻转<br/>
 * 遮罩设置的画笔大小等等
 *
 */
public class MaskBrushMeo extends ObjectMemento {
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    private MaskBrush.BrushType brushType;
    private boolean isReverse;
    /**
     * These initial values hold only until a setter replaces them: blur 6, pixel size 0.01, zoom
     * -1.
     */
    private float blurRadius = 6f;
    private float pixelSize = 0.01f;
    private float zoomSize = -1;
    /**
     * Filled only through setTextureTransform and returned by reference from the getTexture
     * getters, so caller edits after saving change the snapshot.
     */
    protected float[] transMatValues;
    protected float[] scaleMatValues;
    protected float[] rotateMatValues;

    public float getBlurRadius() {
        return blurRadius;
    }

    public MaskBrush.BrushType getBrushType() {
        return brushType;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public float[] getTextureRotateMatValues() {
        return rotateMatValues;
    }

    public float[] getTextureScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getTextureTransMatValues() {
        return transMatValues;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    public MaskBrush instanceMaskBrush() {
        return new MaskBrush();
    }

    public boolean isReverse() {
        return isReverse;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBrushType(MaskBrush.BrushType brushType) {
        this.brushType = brushType;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    /**
     * Each argument replaces its array outright, so passing null clears a previously saved matrix.
     */
    public void setTextureTransform(float[] txMat, float[] scMat, float[] roMat) {
        this.transMatValues = txMat;
        this.scaleMatValues = scMat;
        this.rotateMatValues = roMat;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

}
