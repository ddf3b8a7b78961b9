/*
 * Starts the space children one after another in child order, each with the same zoom_in or zoom
 * asset animation chosen by the constructor flag. buildAboutTime gives the k-th space a delay of
 * the first-space delay plus k steps. It then sets duration one step past the last start plus a
 * 1000 tail. buildAboutAnimate only attaches the animations.
 */
package mobi.alriro.mycollage.materials.template;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.mycollage.materials.MyLayoutMaterial;

public class ZoomOrderBuilder extends LayoutTemplateBuilder {
    private String animatePath;

    public ZoomOrderBuilder(MyLayoutMaterial layoutMaterial, boolean zoomIn) {
        super(layoutMaterial);
        if (zoomIn) {
            animatePath = "animate/curve_anim/zoom_in";
        } else {
            animatePath = "animate/curve_anim/zoom";
        }
    }

    @Override
    public void buildAboutTime() {
        long firstSpaceTime = getFirstSpaceDelayTime();
        // Running start time; after the loop it sits one step past the last space's start.
        long spaceTime = firstSpaceTime;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material item = layoutMaterial.getChild(i);
            if (item instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) item;
                spaceMaterial.setDelayUpdateTime(spaceTime);
                spaceTime += getSpaceDelayTime(layoutMaterial.getChildSize());
            }
        }
        // For example, with firstSpaceTime 0, step 750 and three spaces, the starts are 0, 750 and
        // 1500 and duration is 2250 + 1000 = 3250; with no spaces it is firstSpaceTime + 1000.
        duration =spaceTime + 1000;
    }

    @Override
    protected long getLargeDelayTime() {
        return 850;
    }

    @Override
    protected long getMediumDelayTime() {
        return 750;
    }

    @Override
    protected long getSmallDelayTime() {
        return 650;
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


    }

    @Override
    public void buildAboutEffect() {

    }
}
