package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 混合名称提供者
 */
public interface IBlendNameGetter {

    /**
     * 获取混合的名称
     * @param material 主视频
     * @return 混合的名称
     */
    String getBlendName(Material material);

}
