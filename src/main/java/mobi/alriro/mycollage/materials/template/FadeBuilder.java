/*
 * Gives every space in a layout a fade-in. Each SpaceMaterial child gets an AnimateMaterial with
 * an alpha curve over 0 to 1600, and its end is pushed back by a randomly chosen large, medium or
 * small delay. The recorded duration assumes the largest delay, and the base class's endBuild
 * copies it into the layout's template. The effect and time steps are empty, so no per-space start
 * delay is set here.
 */
package mobi.alriro.mycollage.materials.template;

import android.graphics.Path;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimator;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.Random;

import mobi.alriro.mycollage.materials.MyLayoutMaterial;

public class FadeBuilder extends LayoutTemplateBuilder {
   private Random random=new Random();


    public FadeBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
    }

    /**
     * The duration recorded after the loop is 1600 + 650 = 2250, the latest end any space can
     * reach, whatever the random choices turn out to be.
     */
    @Override
    public void buildAboutAnimate() {
        for (int i=0;i<layoutMaterial.getChildSize();i++){
            Material material=layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial){
                AnimateMaterial animate=new AnimateMaterial();
                Path path = new Path();
                // The path drops from (0, 1) to (1, 0) and then runs flat to (1.1, 0). Start and
                // end values are assigned only after buildCurve has run.
                path.moveTo(0f, 1f);
                path.lineTo(1.0f, 0);
                path.lineTo(1.1f, 0);
                path.close();

                CurveAnimator animator = new CurveAnimator(path, CurveAnimator.CurveType.ALPHA);
                animator.setStartTime(0);//动画开始时间
                animator.setEndTime(1600);//动画结束时间
                animator.setValueRange(1.0f);
                animator.buildCurve();//根据以上信息生成曲线
                animator.setStartValue(0f);
                animator.setEndValue(1f);

                animate.addCurveAnimator(animator);

                animate.setAnimationType(AnimateMaterial.AnimationType.IN);
                animate.setEndTime(1600);
                material.addMaterial(animate);


                // Picks 0, 1 or 2 with equal chance, adding 650, 450 or 250 to the 1600 end; e.g.
                // 0 gives an end time of 2250.
                int nextInt=random.nextInt(3);
                if (nextInt==0){
                    animate.setEndTime(animate.getEndTime()+getLargeDelayTime());
                }
                if (nextInt==1){
                    animate.setEndTime(animate.getEndTime()+getMediumDelayTime());
                }
                if (nextInt==2){
                    animate.setEndTime(animate.getEndTime()+getSmallDelayTime());
                }
            }
        }
        //记录动画持续时间
        duration=1600+getLargeDelayTime();
    }

    @Override
    protected long getLargeDelayTime() {
        return 650;
    }

    @Override
    protected long getMediumDelayTime() {
        return 450;
    }

    @Override
    protected long getSmallDelayTime() {
        return 250;
    }
    @Override
    public void buildAboutEffect() {
    }

    @Override
    public void buildAboutTime() {
    }

}
