package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;

/**
 * 音轨素材判定器
 */
public interface IAudioMaterialJudger {

    /** 是否是 视频额外的音乐 */
    boolean isExtraMusic(AudioMaterial materialPool);

    /** 是否是 视频里面的配音 */
    boolean isVoiceover(AudioMaterial materialPool);

    /** 是否是 效果音乐 */
    boolean isEffectMusic(AudioMaterial materialPool);

}
