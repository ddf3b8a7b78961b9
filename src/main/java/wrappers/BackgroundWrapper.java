/*
 * A material wrapper whose content, initialisation and playback-time hooks are all empty. It
 * differs from its base class only in how visitors, cloning and mementos treat it. Visitors
 * receive it through onBgWrapper, a clone wraps a clone of the content, and its memento is a
 * BgWrapperMeo.
 */
package wrappers;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BgWrapperMeo;

/**
 * 背景包装：画在画布最底层的素材
 */
public class BackgroundWrapper extends MaterialWrapper {

    public BackgroundWrapper() {
    }

    public BackgroundWrapper(Material content) {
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
        visitor.onBgWrapper(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // When the content is null, the clone also gets null content instead of failing on
        // clone().
        return new BackgroundWrapper(content != null ? content.clone() : null);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new BgWrapperMeo();
    }
}
