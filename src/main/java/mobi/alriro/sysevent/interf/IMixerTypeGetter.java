package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.sysevent.MixerType;

/**
 * 画中画素材类型提供者
 */
public interface IMixerTypeGetter {

    /**
     * 获取素材类型
     * @param material 素材
     * @return 画中画类型
     */
    MixerType getMixerType(Material material);

}
