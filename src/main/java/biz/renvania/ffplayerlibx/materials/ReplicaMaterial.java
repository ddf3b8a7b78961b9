/*
 * A material group whose hooks for child counts, initialisation and play-time updates do nothing.
 * It identifies itself to visitors through onReplicaMaterial.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.ReplicaMaterialMeo;

public class ReplicaMaterial extends MaterialGroup {
    @Override
    protected void onChangedChildCount() {

    }

    @Override
    protected void onChangedMaterialsCount() {

    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {

    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onReplicaMaterial(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // Clones and mementos start as fresh, empty ReplicaMaterial and ReplicaMaterialMeo
        // instances.
        return new ReplicaMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ReplicaMaterialMeo();
    }
}
