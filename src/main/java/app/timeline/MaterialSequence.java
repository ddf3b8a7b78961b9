/*
 * Keeps a list of materials that a subclass rebuilds on demand: updateSequence replaces the whole
 * contents with whatever onUpdateSequence returns.
 */
package app.timeline;

import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialSequence {
    private List<Material> materials = new ArrayList<Material>();

    public List<Material> getMaterials() {
        return materials;
    }

    public void updateSequence() {
        // The list object handed out by getMaterials is reused, so holders see the new contents;
        // an empty result leaves it empty.
        materials.clear();
        materials.addAll(onUpdateSequence());
    }

    public abstract List onUpdateSequence();
}
