/*
 * Wraps a given material as a picture-in-picture wrapper and adds no behaviour of its own.
 */
package swap;

import biz.renvania.ffplayerlibx.materials.base.Material;

import wrappers.SwapMaterialWrapper;

/**
 * 叠在画布上、触摸不选中的包装：交换拖动时浮起的格子内容，以及导出时铺满画布的画框
 */
public class SwapMaterial extends SwapMaterialWrapper {

    public SwapMaterial(Material content) {
        super(content);
    }
}
