package decors;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ChromaDecorMeo;

/**
 * 色度抠像装饰：抠掉内容中的指定颜色
 */
public class ChromaKeyDecor extends MaterialDelegate {

    public ChromaKeyDecor() {
    }

    public ChromaKeyDecor(Material content) {
        super(content);
    }

    @Override
    protected void onContentChanged(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onChromaKeyDecor(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new ChromaKeyDecor();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ChromaDecorMeo();
    }
}
