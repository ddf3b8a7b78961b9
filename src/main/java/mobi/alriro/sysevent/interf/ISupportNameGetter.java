package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 支持素材名称提供者
 */
public interface ISupportNameGetter {

    /**
     * 获取支持名称
     * @param material 一键三连素材
     * @return 支持名称
     */
    String getSupportName(Material material);

}
