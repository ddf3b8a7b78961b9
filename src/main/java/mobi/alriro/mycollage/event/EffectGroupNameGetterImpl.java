/*
 * Implements IEffectGroupNameGetter by returning null as the blend, filter and frame group name of
 * every material, so callers never get a group name from it.
 */
package mobi.alriro.mycollage.event;

import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.sysevent.interf.IEffectGroupNameGetter;

public class EffectGroupNameGetterImpl implements IEffectGroupNameGetter {
    @Override
    public String getBlendEffectGroupName(Material material) {
        return null;
    }

    @Override
    public String getFilterEffectGroupName(Material material) {
        return null;
    }

    @Override
    public String getFrameEffectGroupName(Material material) {
        return null;
    }
}
