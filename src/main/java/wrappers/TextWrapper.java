package wrappers;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.TextWrapperMeo;

/**
 * 文字包装：给文字素材加上混合模式与透明度
 */
public class TextWrapper extends MaterialWrapper {

    public TextWrapper() {
    }

    public TextWrapper(Material content) {
        super(content);
    }

    @Override
    protected void onContentSet(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onTextWrapper(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new TextWrapper();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextWrapperMeo();
    }
}
