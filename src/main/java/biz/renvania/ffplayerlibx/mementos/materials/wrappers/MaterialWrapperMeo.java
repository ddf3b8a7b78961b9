/*
 * Abstract memento for a material wrapper that hands its tree of child and material mementos to
 * one wrapped content memento, while keeping its own translate, scale and rotate arrays. Adding
 * and reading materials or children all go straight to contentMeo, so setContentMeo must be called
 * before any of them or they throw NullPointerException. list flattens the content's list and puts
 * this wrapper last.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的素材包装器的备忘录
 */
public abstract class MaterialWrapperMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private MaterialPartMeo contentMeo;

    /**
     * Arrays are kept as passed, with no copy.
     */
    private float[] transMatValues;
    private float[] scaleMatValues;
    private float[] rotateMatValues;

    public float[] getWrapperRotateMatValues() {
        return rotateMatValues;
    }

    public float[] getWrapperScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getWrapperTransMatValues() {
        return transMatValues;
    }

    public void setWrapperRotateMatValues(float[] rotateMatValues) {
        this.rotateMatValues = rotateMatValues;
    }

    public void setWrapperScaleMatValues(float[] scaleMatValues) {
        this.scaleMatValues = scaleMatValues;
    }

    public void setWrapperTransMatValues(float[] transMatValues) {
        this.transMatValues = transMatValues;
    }


    /**
     * 添加材质备忘录
     *
     * @param partMeo 材质备忘录
     */
    @Override
    public void addMaterial(MaterialPartMeo partMeo) {
        // Goes to contentMeo rather than this object, so the material becomes part of the wrapped
        // content.
        contentMeo.addMaterial(partMeo);
    }

    /**
     * 获取内容备忘录
     *
     * @return 内容备忘录
     */
    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    /**
     * 获取材质备忘录列表
     *
     * @return 材质备忘录列表
     */
    @Override
    public List<MaterialPartMeo> getMaterialMeo() {
        return contentMeo.getMaterialMeo();
    }

    /**
     * 设置内容备忘录
     *
     * @param contentMeo 内容备忘录
     */
    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }

    /**
     * 获取材质包装器列表的备忘录
     *
     * @return 材质包装器列表的备忘录列表
     */
    @Override
    public List<MaterialPartMeo> list() {
        // Copies the content's list into a new ArrayList so that adding this wrapper leaves the
        // content's own list unchanged; for content listing [a, b] the result is [a, b, this
        // wrapper].
        List<MaterialPartMeo> list = new ArrayList<>(contentMeo.list());
        list.add(this);
        return list;
    }

    /**
     * 添加子备忘录
     *
     * @param partMeo 子备忘录
     */
    @Override
    public void addChildren(MaterialPartMeo partMeo) {
        contentMeo.addChildren(partMeo);
    }

    /**
     * 获取子备忘录列表
     *
     * @return 子备忘录列表
     */
    @Override
    public List<MaterialPartMeo> getChildrenMeo() {
        return contentMeo.getChildrenMeo();
    }
}
