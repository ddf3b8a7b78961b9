package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 素材名称获取方式
 */
public interface INameGetter {

    /**
     * 获取名称
     * @return name 名称
     */
    String getName(Material material);

}
