/*
 * Tells callers which materials are effects. A material qualifies only when it is an
 * EffectMaterial or a subclass of one, and null gives false.
 */
package mobi.alriro.mycollage.event;

import biz.renvania.ffplayerlibx.materials.base.Material;

import biz.renvania.ffplayerlibx.materials.EffectMaterial;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;

/**
 * 让接口知道哪些是effect类型的资源
 */

public class EffectMaterialJudgerImpl implements IEffectMaterialJudger {
    @Override
    public boolean isEffectMaterial(Material material) {
        return material instanceof EffectMaterial;
    }
}
