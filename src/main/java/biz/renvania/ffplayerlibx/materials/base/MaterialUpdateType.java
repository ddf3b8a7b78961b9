/*
 * Kinds of change passed with onMaterialUpdated to a material's observers; VideoLayerMaterial
 * sends TIMING_CHANGE after placing a transition and reacts to TIMING_CHANGE from children and
 * SHAPE_CHANGE from its parent.
 */
package biz.renvania.ffplayerlibx.materials.base;

public enum MaterialUpdateType {
    /**
     * 自定义修改
     */
    CUSTOM_CHANGE,

    /**
     * 时间修改
     */
    TIMING_CHANGE,

    /**
     * 素材分裂
     */
    SPLIT_MATERIAL,

    /**
     * 克隆素材
     */
    CLONE_MATERIAL,

    /**
     * 释放素材
     */
    RELEASE_MATERIAL,

    /**
     * 形状变化
     */
    SHAPE_CHANGE,

    /**
     * 位置变换改变
     */
    TRANSFORM_CHANGE,

    /**
     * 媒体片段改变
     */
    MEDIA_PART_CHANGE,

    /**
     * 子素材数量变化
     */
    CHILD_COUNT_CHANGE,

    /**
     * 子素材材料数量变化
     */
    MATERIALS_COUNT_CHANGE,

    /**
     * 父素材更改
     */
    PARENT_CHANGE,

}
