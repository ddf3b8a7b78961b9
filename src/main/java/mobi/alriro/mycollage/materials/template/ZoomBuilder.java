/*
 * Gives every space child the same entry animation, loaded from the zoom_in or zoom asset curve
 * depending on the constructor flag, with no stagger: buildAboutTime does nothing and all three
 * delay getters return 0. The total duration is fixed at 1000 and is set in buildAboutAnimate.
 */
package mobi.alriro.mycollage.materials.template;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.mycollage.materials.MyLayoutMaterial;

public class ZoomBuilder extends LayoutTemplateBuilder {
    private String animatePath;

    public ZoomBuilder(MyLayoutMaterial layoutMaterial, boolean zoomIn) {
        super(layoutMaterial);
        if (zoomIn) {
            animatePath = "animate/curve_anim/zoom_in";
        } else {
            animatePath = "animate/curve_anim/zoom";
        }
    }

    @Override
    public void buildAboutTime() {

    }

    @Override
    protected long getLargeDelayTime() {
        return 0;
    }

    @Override
    protected long getMediumDelayTime() {
        return 0;
    }

    @Override
    protected long getSmallDelayTime() {
        return 0;
    }

    @Override
    public void buildAboutAnimate() {

        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material item = layoutMaterial.getChild(i);
            if (item instanceof SpaceMaterial) {
                item.addMaterial(new AnimateMaterial()
                        .buildAnimateFromPath(AnimateMaterial.AnimationType.IN, animatePath));
            }
        }

        // Set to 1000 here even when the layout has no space children.
        duration = 1000;
    }

    @Override
    public void buildAboutEffect() {

    }
}
