/*
 * A picture-in-picture wrapper whose clone is built as this subclass. Alpha and blend mode are
 * copied through the base class accessors because its fields are private.
 */
package wrappers;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 拼图模板上层的图片（如卡片蒙版），像画中画一样包装一张图片素材叠在格子之上
 */
public class ImageWrapperMaterial extends SwapMaterialWrapper {

    public ImageWrapperMaterial() {
    }

    public ImageWrapperMaterial(Material content) {
        super(content);
    }

    @Override
    protected Material instanceCloneMaterial() {
        ImageWrapperMaterial wrapper = new ImageWrapperMaterial(content != null ? content.clone() : null);
        wrapper.setAlpha(getAlpha());
        wrapper.setBlendMode(getBlendMode());
        return wrapper;
    }
}
