package decors;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.PlaySpeedDecorMeo;

/**
 * 播放速度装饰：按倍速映射内容的播放时间
 */
public class PlaySpeedDecor extends MaterialDelegate {

    public PlaySpeedDecor() {
    }

    public PlaySpeedDecor(Material content) {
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
        visitor.onPlaySpeedDecor(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new PlaySpeedDecor();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new PlaySpeedDecorMeo();
    }
}
