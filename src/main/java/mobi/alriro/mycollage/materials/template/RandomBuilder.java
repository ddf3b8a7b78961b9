/*
 * Staggers the space children of a layout in a shuffled order. Each space gets a one-second alpha
 * curve as its entry animation. buildAboutTime gives each space a start delay of the first-space
 * delay, plus its random slot times the spacing step, plus a jitter between -50 and 49 ms, and
 * writes the total to the base builder's duration. The three delay getters supply this template's
 * spacing values.
 */
package mobi.alriro.mycollage.materials.template;

import android.graphics.Path;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimator;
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

public class RandomBuilder extends LayoutTemplateBuilder {

    /**
     * One generator per builder, so each buildAboutTime call draws fresh jitter; the shuffle
     * itself uses Collections.shuffle's own source.
     */
    private Random random;

    public RandomBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
        random = new Random();
    }

    //返回-50~49的随机值
    private long getRandomTime() {
        // nextInt(100) gives 0..99, so a slot can start up to 50 ms early or 49 ms late, and the
        // space in slot 0 can get a delay below firstSpaceTime.
        return (long) (random.nextInt(100) - 50);
    }

    @Override
    public void buildAboutAnimate() {

        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material item = layoutMaterial.getChild(i);
            if (item instanceof SpaceMaterial) {

                AnimateMaterial animateMaterial = new AnimateMaterial();

                // The second moveTo replaces the first, so the contour starts at (0.1, 1), drops
                // to (0.1, 0) and runs flat to (1, 0) before close.
                Path path = new Path();
                path.moveTo(0, 1);
                path.moveTo(0.1f, 1);
                path.lineTo(0.1f, 0);
                path.lineTo(1, 0);
                path.close();
                // A new path and animator are built for each space, so no curve state is shared
                // between children.
                CurveAnimator mAniamtor = new CurveAnimator(path, CurveAnimator.CurveType.ALPHA);

                mAniamtor.setStartTime(0);
                mAniamtor.setEndTime(1000);
                mAniamtor.setValueRange(1.0f);
                mAniamtor.buildCurve();
                mAniamtor.setStartValue(0);
                animateMaterial.addCurveAnimator(mAniamtor);

                animateMaterial.setAnimationType(AnimateMaterial.AnimationType.IN);
                animateMaterial.setEndTime(1000);
                item.addMaterial(animateMaterial);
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
        // The first pass only counts spaces: for n spaces the list holds 0..n-1, and after the
        // shuffle the k-th space in child order takes the k-th entry as its slot.
        int spaceIndex = 0;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material item = layoutMaterial.getChild(i);
            if (item instanceof SpaceMaterial) {
                spaceIndexList.add(spaceIndex++);
            }
        }
        Collections.shuffle(spaceIndexList);
        long firstSpaceTime = getFirstSpaceDelayTime();
        long spaceRandomTime = 0;
        spaceIndex = 0;
        // childSize counts every child, spaces or not, and is what the step is computed from.
        int childSize = layoutMaterial.getChildSize();
        for (int i = 0; i < childSize; i++) {
            Material item = layoutMaterial.getChild(i);
            if (item instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) item;
                long randomDelayTime = getRandomTime();
                // For example, with firstSpaceTime 0, step 500 and three spaces shuffled to [2, 0,
                // 1], the spaces start near 1000, 0 and 500, each moved by its own jitter.
                long delayTime = firstSpaceTime + spaceIndexList.get(spaceIndex) * getSpaceDelayTime(childSize) + randomDelayTime;
                spaceMaterial.setDelayUpdateTime(delayTime);
                // Keeps the jitter of the space in the last slot, which is the one that starts last.
                if (spaceIndexList.get(spaceIndex) == spaceIndexList.size() - 1) {
                    spaceRandomTime = randomDelayTime;
                }
                spaceIndex++;
            }
        }
        // This works out to firstSpaceTime + n * step + 100 + the last slot's jitter; with no
        // spaces it is firstSpaceTime + 100.
        duration = firstSpaceTime + (spaceIndexList.size()) * getSpaceDelayTime(childSize) + 100 + spaceRandomTime;
    }

    /**
     * Spacing values this template hands to the base builder for the gap between slots.
     */
    @Override
    protected long getLargeDelayTime() {
        return 750;
    }

    @Override
    protected long getMediumDelayTime() {
        return 500;
    }

    @Override
    protected long getSmallDelayTime() {
        return 300;
    }
}
