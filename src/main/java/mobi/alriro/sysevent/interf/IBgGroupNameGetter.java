package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 项目背景组名提供者
 */
public interface IBgGroupNameGetter {

    /**
     * 获取项目背景组名
     *
     * @param material bg material
     * @return name
     */
    String getBgGroupName(Material material);

}
