/*
 * Serializable snapshot of a shape decoration that keeps one shape-style snapshot of the base
 * type, so any subclass fits. instanceMaterialObject returns a new ShapeDecor without applying the
 * style, and the decorated content lives in the parent class.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;

import decors.ShapeDecor;

/**
 * 形状装饰备忘录类 <br/>
 * 此类中会保存装饰的形状类型对象
 *
 */
public class ShapeDecorMeo extends MaterialDecorMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 形状类型对象
     */
    private BaseShapeStyleMeo shapeStyleMeo;

    public BaseShapeStyleMeo getShapeStyleMeo() {
        return shapeStyleMeo;
    }

    @Override
    public Material instanceMaterialObject() {
        return new ShapeDecor();
    }

    public void setShapeStyleMeo(BaseShapeStyleMeo shapeStyleMeo) {
        this.shapeStyleMeo = shapeStyleMeo;
    }

}
