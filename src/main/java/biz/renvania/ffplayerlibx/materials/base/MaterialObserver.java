package biz.renvania.ffplayerlibx.materials.base;

/**
 * 素材观察者
 */

public interface MaterialObserver {

    /**
     * 当素材更新
     */
    void onMaterialUpdated(Material material, MaterialUpdateType updateType);
}
