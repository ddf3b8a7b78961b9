package wrappers;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;

/**
 * 画中画包装：可交换、可混合的素材包装
 */
public class SwapMaterialWrapper extends MaterialWrapper {

    public SwapMaterialWrapper() {
    }

    public SwapMaterialWrapper(Material content) {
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
        visitor.onPIPWrapper(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new SwapMaterialWrapper();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new PIPWrapperMeo();
    }
}
