/*
 * Audio material for background sound that supplies no memento of its own; its clone factory
 * returns a new BGAudioMaterial.
 */
package mobi.alriro.mycollage.materials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

public class BGAudioMaterial extends AudioMaterial {

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return null;
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new BGAudioMaterial();
    }

}
