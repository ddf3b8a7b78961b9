package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 转场素材名称提供者
 */
public interface ITransNameGetter {

    /**
     * 转场名称提供者
     * @param material 转场素材
     * @return 转场名称
     */
    String getTransName(Material material);

    /**
     * 转场组名称提供者
     * @param material 转场素材
     * @return 转场组名称
     */
    String getTransGroupName(Material material);

}
