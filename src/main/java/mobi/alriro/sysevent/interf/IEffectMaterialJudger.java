package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 特效素材判定器
 */
public interface IEffectMaterialJudger {

    /**
     * 是否是特效素材
     * @param material 材料
     * @return boolean
     */
    boolean isEffectMaterial(Material material);

}
