/*
 * Builds the ordered list of materials the chooser can touch, based on the project's touch mode.
 * Swap and text wrappers from the root come first, from the last root child to the first.
 * Video-layer entries follow: the layers themselves, or the children inside each layer, depending
 * on mode and free-layout setting. Without a project, or for any other mode, the list is empty.
 */
package mobi.alriro.mycollage.view.materialtouch;

import app.timeline.MaterialSequence;

import wrappers.SwapMaterialWrapper;
import wrappers.TextWrapper;

import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.activity.BaseProjectX;
import mobi.alriro.mycollage.activity.MyProjectX;

public class MyMaterialSequence extends MaterialSequence {
    private BaseProjectX myProjectX;
    @Override
    public List<Material> onUpdateSequence() {
        List<Material> materials = new ArrayList<>();
        if(myProjectX != null) {
            MaterialGroup rootMaterial = myProjectX.getRootMaterial();
            // A project that is not a MyProjectX is treated as MATERIAL mode.
            MyProjectX.TouchMode touchMode = MyProjectX.TouchMode.MATERIAL;
            if(myProjectX instanceof MyProjectX){
                touchMode = ((MyProjectX) myProjectX).getTouchMode();
            }

            if (touchMode == MyProjectX.TouchMode.LAYOUT || touchMode == MyProjectX.TouchMode.SCRAP){
                // Swap and text wrappers come first, taken from the last root child to the first.
                for (int i = rootMaterial.getChildSize() - 1; i >= 0; i--) {
                    Material material = rootMaterial.getChild(i);
                    if (material instanceof SwapMaterialWrapper || material instanceof TextWrapper) {
                        materials.add(material);
                    }
                }

                MaterialGroup videoLayerMaterial = myProjectX.getVideoLayer();

                int size = videoLayerMaterial.getChildSize();
                boolean isFree = false;

                if(myProjectX instanceof MyProjectX) {
                    isFree = ((MyProjectX) myProjectX).isFreedomLayout();
                }
                // In free layout each layer's children are added, from the last to the first.
                // Otherwise each layer is added as one entry.
                for (int i = 0; i < size; i++) {
                    final Material material = videoLayerMaterial.getChild(i);
                    if(isFree) {
                        for (int j = material.getChildSize() - 1; j >= 0; j--) {
                            materials.add(material.getChild(j));
                        }
                    }else {
                        materials.add(material);
                    }
                }
            }else if (touchMode == MyProjectX.TouchMode.MATERIAL){
                // Wrappers are collected exactly as in the layout branch.
                for (int i = rootMaterial.getChildSize() - 1; i >= 0; i--) {
                    Material material = rootMaterial.getChild(i);
                    if (material instanceof SwapMaterialWrapper || material instanceof TextWrapper) {
                        materials.add(material);
                    }
                }

                MaterialGroup videoLayerMaterial = myProjectX.getVideoLayer();

                int size = videoLayerMaterial.getChildSize();
                for (int i = 0; i < size; i++){
                    final Material material = videoLayerMaterial.getChild(i);
                    // In MATERIAL mode every layer's children are added from the first to the
                    // last, which is the opposite order to free layout.
                    for (int j = 0; j < material.getChildSize(); j++){
                        materials.add(material.getChild(j));
                    }
                }
            }
        }
        return materials;
    }

    public void setMyProjectX(BaseProjectX myProjectX) {
        this.myProjectX = myProjectX;
    }
}
