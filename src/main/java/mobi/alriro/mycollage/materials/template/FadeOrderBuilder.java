/*
 * Fades spaces in one after another in child order. buildAboutAnimate attaches a fade-in, built
 * from the named curve path, to each SpaceMaterial child. buildAboutTime staggers their start
 * delays by a step chosen from the child count. The final running delay plus 2400 is stored as the
 * duration, which endBuild copies into the template.
 */
package mobi.alriro.mycollage.materials.template;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.mycollage.materials.MyLayoutMaterial;

public class FadeOrderBuilder extends LayoutTemplateBuilder {


    public FadeOrderBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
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
        return 850;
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
        long time=getFirstSpaceDelayTime();
        // The step is chosen from the total child count, including non-space children. E.g. 3
        // children, all spaces: step 850, delays 100, 950 and 1800, a final time of 2650, and a
        // duration of 5050.
        for(int i=0;i<layoutMaterial.getChildSize();i++){
            Material material=layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial){
                SpaceMaterial spaceMaterial= (SpaceMaterial) material;
                spaceMaterial.setDelayUpdateTime(time);
                time+=getSpaceDelayTime(layoutMaterial.getChildSize());
            }
        }
        //记录动画持续时间
        duration = time+2400;
    }

}
