/*
 * Records how a texture is placed and sampled: its size, crop rectangle, fit mode, edge pixel
 * mode, mirror and flip flags, and the translate, scale and rotate values as float arrays. The
 * getters and setters only store and return fields. setTextureTransform writes all three transform
 * arrays in one call, and instanceMaterialObject returns a new RenderHelper each time.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.EdgePixelMode;
import biz.renvania.ffplayerlibx.graphics.utils.FitMode;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.RenderHelper;

/**
 * 纹理素材备忘录
 *
 */
public class TextureMaterialMeo extends MaterialPartMeo {

    private EdgePixelMode edgePixelMode;

    private FitMode fillType;

    /**
     * Protected, so subclasses can write the size directly; both stay 0 until set.
     */
    protected float texWidth;

    protected float texHeight;

    /**
     * The three transform arrays stay null until setTextureTransform; their lengths are not
     * checked here.
     */
    protected float[] scaleMatValues;

    protected float[] rotateMatValues;

    protected float[] transMatValues;

    private boolean textureMirror;

    private boolean textureFlip;

    private static final long serialVersionUID = 1L;

    /**
     * 裁剪区域
     */
    protected float[] cropRect;


    /**
     * Leaves every field at its Java default: null references, zero sizes and false flags.
     */
    public TextureMaterialMeo(){
    }


    public boolean isTextureMirror() {
        return textureMirror;
    }

    public boolean isTextureFlip() {
        return textureFlip;
    }

    @Override
    public Material instanceMaterialObject() {
        return new RenderHelper();
    }

    /**
     * 获取纹理边缘像素模式
     */
    public EdgePixelMode getEdgePixelMode() {
        return edgePixelMode;
    }

    public float[] getTextureScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getTextureRotateMatValues() {
        return rotateMatValues;
    }

    public float[] getTextureTransMatValues() {
        return transMatValues;
    }

    public float getTexWidth() {
        return texWidth;
    }

    public float getTexHeight() {
        return texHeight;
    }

    /**
     * 获取纹理裁剪区域
     */
    public float[] getCropRect() {
        return cropRect;
    }



    public FitMode getFillType() {
        return fillType;
    }

    public void setFillType(FitMode fillType) {
        this.fillType = fillType;
    }


    /**
     * 设置纹理裁剪区域
     */
    public void setCropRect(float[] cropRect) {
        // Keeps the array passed rather than a copy, so changing its elements later also changes
        // what getCropRect returns.
        this.cropRect = cropRect;
    }


    /**
     * 设置纹理边缘像素模式
     */
    public void setEdgePixelMode(EdgePixelMode edgePixelMode) {
        this.edgePixelMode = edgePixelMode;
    }


    /**
     * The parameter order is translate, scale, rotate. Each array is kept by reference, and
     * passing null clears that one transform.
     */
    public void setTextureTransform(float[] translate, float[] scale, float[] rotate) {
        this.transMatValues = translate;
        this.scaleMatValues = scale;
        this.rotateMatValues = rotate;
    }

    public void setTexWidth(float texWidth) {
        this.texWidth = texWidth;
    }

    public void setTexHeight(float texHeight) {
        this.texHeight = texHeight;
    }

    public void setTextureMirror(boolean textureMirror) {
        this.textureMirror = textureMirror;
    }

    public void setTextureFlip(boolean textureFlip) {
        this.textureFlip = textureFlip;
    }
}
