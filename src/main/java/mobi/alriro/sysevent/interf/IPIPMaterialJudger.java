package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 画中画素材判定器
 */
public interface IPIPMaterialJudger {

    /**
     * 是否是贴纸素材
     * @param material 素材
     * @return 判定结果
     */
    String isStickerMaterial(Material material);

    /**
     * 是否是支持素材
     * @param material 素材
     * @return boolean
     */
    boolean isSupportMaterial(Material material);

    /**
     * 是否是画中画素材
     * @param material 素材
     * @return boolean
     */
    boolean isMixerMaterial(Material material);

}
