/*
 * Makes spaces appear one at a time in child order. Each SpaceMaterial child gets an alpha
 * animation spanning 0 to 1000. buildAboutTime staggers the spaces by a step picked from the child
 * count, starting at 100. The recorded duration is the final running delay plus 100, which
 * endBuild copies into the template.
 */
package mobi.alriro.mycollage.materials.template;

import android.graphics.Path;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimator;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.mycollage.materials.MyLayoutMaterial;

public class OrderBuilder extends LayoutTemplateBuilder {
    public OrderBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
    }

    @Override
    public void buildAboutAnimate() {
        for (int i=0;i<layoutMaterial.getChildSize();i++){
            Material material=layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial){
                AnimateMaterial animate=new AnimateMaterial();
                Path path=new Path();
                // The drawn segments start at (0.1, 1), drop straight down to (0.1, 0), then run
                // flat along 0 to x = 1.1. In FadeBuilder, by contrast, the drop is a slope from
                // (0, 1) to (1, 0).
                path.moveTo(0,1f);
                path.moveTo(0.1f,1f);
                path.lineTo(0.1f,0);
                path.lineTo(1,0);
                path.lineTo(1.1f,0);
                path.close();
                CurveAnimator animator = new CurveAnimator(path, CurveAnimator.CurveType.ALPHA);
                animator.setStartTime(0);//动画开始时间
                animator.setEndTime(1000);//动画结束时间
                animator.setValueRange(1.0f);
                animator.buildCurve();//根据以上信息生成曲线
                animator.setStartValue(0f);
                animator.setEndValue(1f);
                animate.addCurveAnimator(animator);
                animate.setAnimationType(AnimateMaterial.AnimationType.IN);
                animate.setEndTime(1000);
                material.addMaterial(animate);
            }
        }
    }

    /**
     * These steps are 800, 500 and 350, shorter than the steps in FadeOrderBuilder or
     * FadeRandomBuilder.
     */
    @Override
    protected long getLargeDelayTime() {
        return 800;
    }

    @Override
    protected long getMediumDelayTime() {
        return 500;
    }

    @Override
    protected long getSmallDelayTime() {
        return 350;
    }
    @Override
    public void buildAboutEffect() {
    }

    @Override
    public void buildAboutTime() {
        //给空间素材设置延时时间
        long time=getFirstSpaceDelayTime();
        // E.g. 9 children, all spaces: step 350, delays 100, 450, ... 2900, a final time of 100 +
        // 9*350 = 3250, and a duration of 3350.
        for(int i=0;i<layoutMaterial.getChildSize();i++){
            Material material=layoutMaterial.getChild(i);
                if (material instanceof SpaceMaterial){
                    SpaceMaterial spaceMaterial= (SpaceMaterial) material;
                        spaceMaterial.setDelayUpdateTime(time);
                    time+=getSpaceDelayTime(layoutMaterial.getChildSize());
                }
        }
        //记录动画持续时间
        duration = time+100;
    }

}
