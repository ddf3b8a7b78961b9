/*
 * The top material group. It has no initialisation, playback or child-count behaviour, reports
 * itself to visitors through onRootMaterial, and clones into a fresh RootMaterial.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;

public class RootMaterial extends MaterialGroup {

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {

    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onRootMaterial(this);
    }

    /**
     * Passes the part straight to onSetMediaPart without calling the inherited setMediaPart.
     */
    @Override
    public void setMediaPart(MediaPart2 mediaPart) {
        onSetMediaPart(mediaPart);
    }

    @Override
    protected void onChangedChildCount() {

    }

    @Override
    protected void onChangedMaterialsCount() {

    }

    @Override
    protected Material instanceCloneMaterial() {
        return new RootMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new RootMaterialMeo();
    }


    /**
     * Narrows the return type to RootMaterialMeo; instanceCreateMemento here creates that type,
     * and any other type would make the cast throw ClassCastException.
     */
    @Override
    public RootMaterialMeo createMemento() {
        return (RootMaterialMeo) super.createMemento();
    }
}
