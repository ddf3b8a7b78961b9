package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 特效组名称提供者
 */
public interface IEffectGroupNameGetter {

    /**
     * 获取混合特效的名称
     * @param material 主视频
     * @return 混合的名称
     */
    String getBlendEffectGroupName(
            Material material
    );

    /**
     * 获取滤镜名称
     * @param material 主视频
     * @return 滤镜名称
     */
    String getFilterEffectGroupName(Material material);

    /**
     * 获取边框名称
     * @param material 主视频
     * @return 边框名称
     */
    String getFrameEffectGroupName(Material material);
}
