/*
 * Fades spaces in with the same curve path as FadeOrderBuilder, but in shuffled order with a small
 * jitter. buildAboutTime gives the SpaceMaterial children slot numbers 0 to n-1 and shuffles them.
 * Each space's delay is its slot times the step, plus 100, plus a random offset. The recorded
 * duration adds up all offsets on top of 100 + n steps + 2400.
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

public class FadeRandomBuilder extends LayoutTemplateBuilder {

    private Random random=new Random();

    public FadeRandomBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
    }

    /**
     * A whole number from -50 to 49, because nextInt(100) yields 0 to 99.
     */
    private long getRandomTime(){
        return random.nextInt(100)-50;
    }

    @Override
    public void buildAboutAnimate() {
        for (int i=0;i<layoutMaterial.getChildSize();i++){
            Material material=layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial){
                AnimateMaterial animate=new AnimateMaterial();
                material.addMaterial(animate.buildAnimateFromPath(AnimateMaterial.AnimationType.IN,"animate/curve_anim/fade"));
            }
        }
    }

    @Override
    protected long getLargeDelayTime() {
        return 800;
    }

    @Override
    protected long getMediumDelayTime() {
        return 600;
    }

    @Override
    protected long getSmallDelayTime() {
        return 500;
    }
    @Override
    public void buildAboutEffect() {
    }

    @Override
    public void buildAboutTime() {
        //给空间素材设置延时时间
        List<Integer> indexs=new ArrayList<>();
        // Only space children get a slot, so slots run from 0 to the space count minus 1 even when
        // other children sit between spaces.
        int index=0;
        for(int i=0;i<layoutMaterial.getChildSize();i++){
            Material material=layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial){
                indexs.add(index);
                index++;
            }
        }
        // Shuffling the slots and then handing them out in child order gives each space a
        // distinct, random position in the sequence.
        Collections.shuffle(indexs);
        long time=getFirstSpaceDelayTime();

        // Collects every jitter into the recorded duration. With 3 spaces among 3 children and
        // jitters summing to 0, that gives 100 + 3*800 + 2400 + 0 = 4900.
        long random=0;
        for(int i=0,j=0,length=layoutMaterial.getChildSize();i<length;i++){
            Material material=layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial){
                SpaceMaterial spaceMaterial= (SpaceMaterial) material;
                long r=getRandomTime();
                // The step comes from the total child count; e.g. slot 2 among 4 children (step
                // 600) with a jitter of -20 gives 2*600 + 100 - 20 = 1280.
                spaceMaterial.setDelayUpdateTime(indexs.get(j)*getSpaceDelayTime(length)+time+r);
                random+=r;
                j++;
            }
        }
        //记录动画持续时间
        duration = time+indexs.size()*getSpaceDelayTime(layoutMaterial.getChildSize())+2400+random;
    }

}
