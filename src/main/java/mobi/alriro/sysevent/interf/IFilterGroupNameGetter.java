package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 滤镜组名称提供者
 */
public interface IFilterGroupNameGetter {

    /**
     * 获取滤镜的名称
     * @param material 主视频
     * @return 滤镜的名称
     */
    String getFilterGroupName(Material material);

}
