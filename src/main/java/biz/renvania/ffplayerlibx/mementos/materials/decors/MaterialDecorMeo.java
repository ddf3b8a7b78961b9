/*
 * Base for decoration snapshots that wrap one content snapshot in decorator style: child and
 * material additions and queries are forwarded to the wrapped content, and list() flattens the
 * chain with the decorator placed after its content. setContentMeo must be called before any
 * forwarding method, since only getMediaPartXMeo checks for a null content.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材装饰者备忘录
 *
 */
public abstract class MaterialDecorMeo extends MaterialPartMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 装饰的内容备忘录对象
     */
    private MaterialPartMeo contentMeo;

    @Override
    public void addChildren(MaterialPartMeo childMeo) {
        contentMeo.addChildren(childMeo);
    }

    @Override
    public void addMaterial(MaterialPartMeo materialMeo) {
        contentMeo.addMaterial(materialMeo);
    }

    @Override
    public List<MaterialPartMeo> getChildrenMeo() {
        return contentMeo.getChildrenMeo();
    }

    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    @Override
    public List<MaterialPartMeo> getMaterialMeo() {
        return contentMeo.getMaterialMeo();
    }

    @Override
    public MediaPartXMeo getMediaPartXMeo() {
        if (contentMeo == null) {
            return null;
        }
        return contentMeo.getMediaPartXMeo();
    }

    @Override
    public List<MaterialPartMeo> list() {
        // Example: a content listing [A, B] gives [A, B, this]; a decorator wrapping another
        // decorator gives [A, inner, outer], innermost parts first.
        List<MaterialPartMeo> partList = new ArrayList<>(contentMeo.list());
        partList.add(this);
        return partList;
    }

    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }
}
