/*
 * Audio material with no setup and no per-time state of its own. Visitors reach it through
 * onAudioMaterial, and clones and mementos start from fresh AudioMaterial and AudioMaterialMeo
 * objects.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 音频素材：在时间轴上播放一个音频媒体片段
 */
public class AudioMaterial extends AbstractMaterial {

    @Override
    protected void onIniMaterial() {
    }

    /**
     * Audio has nothing to update per frame, so the playback time is ignored here.
     */
    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onAudioMaterial(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new AudioMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AudioMaterialMeo();
    }
}
