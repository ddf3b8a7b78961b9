/*
 * Base for layout builders: setInputMaterials stores a material list in a protected field for
 * subclasses, and subclasses implement buildLayout to fill a LayoutMaterial for a canvas of width
 * W and height H.
 */
package mobi.alriro.mycollage.activity;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;

public abstract class LayoutTemplateLoader {

    //输入的List<Material>
    protected ArrayList<Material> inputMaterials;

    /**
     * 设置输入的媒体数据
     *
     * @param inputMaterials list of Material
     */
    public void setInputMaterials(ArrayList<Material> inputMaterials) {
        this.inputMaterials = inputMaterials;
    }

    //构建layout，需要指定画布宽高
    abstract void buildLayout(LayoutMaterial layoutMaterial, int W, int H);


}
