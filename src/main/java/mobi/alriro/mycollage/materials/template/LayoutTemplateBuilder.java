/*
 * Base for builders that turn the spaces of a MyLayoutMaterial into an animated entrance.
 * Subclasses add animations and per-space delays in the MaterialBuilder steps and set the
 * protected duration as they do so. endBuild then stores that duration in the layout's template,
 * so it has to run after those steps. removeBuild undoes the work by resetting every space's delay
 * to 0 and removing its AnimateMaterials.
 */
package mobi.alriro.mycollage.materials.template;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.List;

import builder.MaterialBuilder;

import mobi.alriro.mycollage.materials.MyLayoutMaterial;

public abstract class LayoutTemplateBuilder implements MaterialBuilder {


    protected MyLayoutMaterial layoutMaterial;
    /**
     * Set by the subclass build steps; if endBuild runs before them, it stores 0 or an earlier
     * value.
     */
    protected long duration;
    public LayoutTemplateBuilder(MyLayoutMaterial layoutMaterial){
        this.layoutMaterial=layoutMaterial;
    }
    @Override
    public void endBuild() {
        layoutMaterial.getTemplate().setDuration(duration);
    }

    protected abstract long getLargeDelayTime();

    protected abstract long getMediumDelayTime();

    protected abstract long getSmallDelayTime();
    protected long getFirstSpaceDelayTime(){
        return 100;
    }

    /**
     * Fewer children mean longer gaps: up to 3 gives the large step, 4 to 8 the medium, and 9 or
     * more the small. E.g. 5 children in OrderBuilder step by 500.
     */
    protected long getSpaceDelayTime(int size){
        if (size<=3){
            return getLargeDelayTime();
        }else if (size<=8){
            return getMediumDelayTime();
        }else {
            return getSmallDelayTime();
        }
    }

    @Override
    public void removeBuild() {
        // All delays are reset to 0 in a separate pass before any animations are removed.
        for (int i=0;i<layoutMaterial.getChildSize();i++){
            Material space=layoutMaterial.getChild(i);
            if (space instanceof SpaceMaterial){
                ((SpaceMaterial) space).setDelayUpdateTime(0);
            }
        }
        for (int i=0;i<layoutMaterial.getChildSize();i++){
            Material space=layoutMaterial.getChild(i);
            if (space instanceof SpaceMaterial){
                // Animations are collected first and deleted afterwards, because deleting inside
                // the indexed loop could shift the remaining indices and skip some entries.
                List<Material> animates=new ArrayList<Material>();
                for (int j=0;j<space.getMaterialSize();j++){
                    Material animate_material=space.getMaterial(j);
                    if (animate_material instanceof AnimateMaterial){
                        animates.add(animate_material);
                    }
                }
                for (Material animate:animates){
                    space.delMaterial(animate);
                }
            }
        }
    }
}
