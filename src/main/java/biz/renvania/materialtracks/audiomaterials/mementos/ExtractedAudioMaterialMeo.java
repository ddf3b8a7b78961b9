/*
 * Audio memento whose instanceMaterialObject creates a new ExtractedAudioMaterial; a fixed
 * serialVersionUID keeps the serialized form matched across builds.
 */
package biz.renvania.materialtracks.audiomaterials.mementos;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;

import u.ExtractedAudioMaterial;

/**
 * 提取音频的备份
 *
 */
public class ExtractedAudioMaterialMeo extends AudioMaterialMeo {
    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial instanceMaterialObject() {
        return new ExtractedAudioMaterial();
    }
}
