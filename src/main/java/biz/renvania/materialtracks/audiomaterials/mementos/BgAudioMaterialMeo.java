/*
 * Audio memento whose instanceMaterialObject creates a new BgAudioMaterial, with a fixed
 * serialVersionUID for a stable serialized form.
 */
package biz.renvania.materialtracks.audiomaterials.mementos;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;

import u.BgAudioMaterial;

/**
 * 背景音乐备份
 *
 */
public class BgAudioMaterialMeo extends AudioMaterialMeo {
    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial instanceMaterialObject() {
        return new BgAudioMaterial();
    }
}
