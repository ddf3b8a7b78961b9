/*
 * Audio memento whose instanceMaterialObject creates a new AudioEffectMaterial; a fixed
 * serialVersionUID keeps the serialized form matched across builds.
 */
package biz.renvania.materialtracks.audiomaterials.mementos;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;

import u.AudioEffectMaterial;

/**
 * 音频效果备份
 *
 */
public class AudioEffectMaterialMeo extends AudioMaterialMeo {
    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial instanceMaterialObject() {
        return new AudioEffectMaterial();
    }
}
