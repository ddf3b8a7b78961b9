/*
 * Uses the same shuffled stagger as RandomBuilder, but each space's entry animation is the zoom_in
 * or zoom asset curve picked by the constructor flag. buildAboutTime draws a random slot for each
 * space. Each delay is the first-space delay plus slot times the step plus a jitter of -50 to 49
 * ms, and the total goes to duration. The delay getters give this template's spacing values.
 */
package mobi.alriro.mycollage.materials.template;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mobi.alriro.mycollage.materials.MyLayoutMaterial;

/**
 * 随机出现
 */

public class ZoomRandomBuilder extends LayoutTemplateBuilder {

    /**
     * Supplies only the jitter; the slot order comes from Collections.shuffle's own source.
     */
    private Random random;
    private String animatePath ;
    public ZoomRandomBuilder(MyLayoutMaterial layoutMaterial,boolean zoomIn) {
        super(layoutMaterial);

        if (zoomIn) {
            animatePath="animate/curve_anim/zoom_in";
        }else {
            animatePath="animate/curve_anim/zoom";
        }

        random = new Random();
    }

    //返回-50~49的随机值
    private long getRandomTime() {
        // The duration below has no jitter term, so the space in the last slot may start up to 49
        // ms past its nominal time, inside the 1000 tail.
        return (long) (random.nextInt(100) - 50);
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


    @Override
    public void buildAboutTime() {
        //随机产生一个时间数组
        List<Integer> spaceIndexList = new ArrayList<>();
        // For n spaces the list becomes 0..n-1; after shuffling, the k-th space in child order
        // takes the k-th entry as its slot.
        int spaceIndex = 0;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material item = layoutMaterial.getChild(i);
            if (item instanceof SpaceMaterial) {
                spaceIndexList.add(spaceIndex++);
            }
        }
        Collections.shuffle(spaceIndexList);

        long firstSpaceTime = getFirstSpaceDelayTime();
        spaceIndex = 0;
        // childSize counts all children, not only spaces, and is passed in to size the step.
        int childSize = layoutMaterial.getChildSize();
        for (int i = 0; i < childSize; i++) {
            Material item = layoutMaterial.getChild(i);
            if (item instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) item;
                long randomDelayTime = getRandomTime();
                // For example, first delay 100, step 600, slot 2 and jitter -20 give 100 + 1200 -
                // 20 = 1280.
                long delayTime = firstSpaceTime + spaceIndexList.get(spaceIndex) * getSpaceDelayTime(childSize) + randomDelayTime;
                spaceMaterial.setDelayUpdateTime(delayTime);
                spaceIndex++;
            }
        }
        // This works out to firstSpaceTime + n * step + 1000; the tail is
        // 1000 ms here, against 100 in RandomBuilder.
        duration =firstSpaceTime+ (spaceIndexList.size()) * getSpaceDelayTime(childSize) + 1000;
    }

    @Override
    protected long getLargeDelayTime() {
        return 800;
    }

    @Override
    protected long getMediumDelayTime() {
        return 700;
    }

    @Override
    protected long getSmallDelayTime() {
        return 600;
    }
}
