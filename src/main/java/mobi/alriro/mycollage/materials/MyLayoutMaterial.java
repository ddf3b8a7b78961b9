/*
 * Layout material that carries the LayoutTemplate into which template builders write their
 * computed duration. Initialisation creates a fresh default template, which replaces any template
 * set before that point.
 */
package mobi.alriro.mycollage.materials;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;

import mobi.alriro.mycollage.materials.template.LayoutTemplate;

public class MyLayoutMaterial extends LayoutMaterial {

    private LayoutTemplate template;

    public LayoutTemplate getTemplate() {
        return template;
    }




    @Override
    protected void onIniMaterial() {
        super.onIniMaterial();

        template = new LayoutTemplate();
    }

    public void setTemplate(LayoutTemplate template) {
        this.template = template;
    }
}
