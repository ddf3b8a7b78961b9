/*
 * Derives audio feature flags on an EventRecorder while a material tree is visited. Construction
 * clears the seven audio flags this visitor can set. Each onAudioMaterial call only adds flags and
 * never removes any, so a flag stays set once any visited audio material qualifies. Effect,
 * voiceover and extracted audio are classified by an optional IAudioMaterialJudger. It must be
 * supplied through setAudioMaterialJudger before traversal. Without it those three categories are
 * never reported, and materials fall through to the path-based local or online test.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mediaparts.AudioMediaPart;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IAudioMaterialJudger;

/**
 * @Description: 音频素材使用情况遍历器
 */
public class AudioUsageVisitor extends MaterialVisitorAdapter {

  /**
   * Recorder whose audio flags are cleared at construction and added to on each visited audio
   * material.
   */
  private final EventRecorder eventRecorder;
  /**
   * Optional judger. When null, the effect, voiceover and extracted checks all return false. It is
   * not final, so it can be replaced between traversals.
   */
  private IAudioMaterialJudger audioMaterialJudger;

  /**
   * 音频素材使用情况遍历器
   */
  public AudioUsageVisitor(EventRecorder eventRecorder) {
    this.eventRecorder = eventRecorder;
    //音频相关特征清除
    eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MUSIC_FADE);

    eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MUSIC);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_EFFECT_MUSIC);

    eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_VOICEOVER);

    eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_EXTRACT);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_LOCAL_MUSIC);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_ONLINE_MUSIC);
  }


  /**
   * 获取媒体路径
   *
   * @param materialVisitor 素材
   * @return 媒体路径
   */
  private MediaPath getMediaPath(AudioMaterial materialVisitor) {
    // A missing media part yields null, which makes both the local and the online path tests
    // report false.
    MediaPart2 mediaPart = materialVisitor.getMediaPart();
    if (mediaPart == null) {
      return null;
    }
    return mediaPart.getMediaPath();
  }

  /**
   * 判断是否是音效
   *
   * @param materialVisitor 素材
   * @return true 表示是音效
   */
  private boolean isEffectMusic(AudioMaterial materialVisitor) {
    if (audioMaterialJudger != null) {
      return audioMaterialJudger.isEffectMusic(materialVisitor);
    } else {
      return false;
    }
  }

  /**
   * 判断是否是额外的音频
   *
   * @param materialVisitor 素材
   * @return true 表示是额外的音频
   */
  private boolean isExtraMusic(AudioMaterial materialVisitor) {
    if (audioMaterialJudger != null) {
      return audioMaterialJudger.isExtraMusic(materialVisitor);
    } else {
      return false;
    }
  }


  /**
   * 判断音频是否有淡入淡出
   *
   * @param materialVisitor 素材
   * @return true 表示有淡入淡出
   */
  private boolean isFade(AudioMaterial materialVisitor) {
    MediaPart2 mediaPart = materialVisitor.getMediaPart();
    if (mediaPart == null) {
      return false;
    }

    // Only an audio part carries fade values. Any other root, or a missing part, counts as no fade. A
    // nonzero fade-in or fade-out alone is enough.
    if (mediaPart.getRoot() instanceof AudioMediaPart) {
      AudioMediaPart fano = (AudioMediaPart) mediaPart.getRoot();
      return fano.getFadeInTime() != 0 || fano.getFadeOutTime() != 0;
    }
    return false;
  }


  /**
   * 判断是否是本地音频
   *
   * @param materialVisitor 素材
   * @return true 表示是本地音频
   */
  private boolean isLocalMusic(AudioMaterial materialVisitor) {
    MediaPath mediaPath = getMediaPath(materialVisitor);
    if (mediaPath == null) {
      return false;
    }
    // Any non-null path without the substring "online" counts as local. For "/sdcard/a.mp3" this
    // returns true, so onAudioMaterial never reaches isOnlineMusic for it.
    return !mediaPath.getPath().contains("online");
  }

  /**
   * 判断是否是在线音频
   *
   * @param materialVisitor 素材
   * @return true 表示是在线音频
   */
  private boolean isOnlineMusic(AudioMaterial materialVisitor) {
    MediaPath mediaPath = getMediaPath(materialVisitor);
    if (mediaPath == null) {
      return false;
    }
    // Mirror of isLocalMusic: for "/x/online/b.mp3" the local test is false and this returns true.
    // When the path is null, both tests are false and no source flag is set.
    return mediaPath.getPath().contains("online");
  }

  /**
   * 判断是否是配音
   *
   * @param materialVisitor 素材
   * @return true 表示是配音
   */
  private boolean isVoiceover(AudioMaterial materialVisitor) {
    if (audioMaterialJudger != null) {
      return audioMaterialJudger.isVoiceover(materialVisitor);
    } else {
      return false;
    }
  }

  /**
   * 音频素材
   *
   * @param audioMaterial 音频素材
   */
  @Override
  public void onAudioMaterial(AudioMaterial audioMaterial) {
    // The fade flag is independent of the category chain below, so a faded voiceover sets both the
    // fade flag and the voiceover flag.
    if (isFade(audioMaterial)) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MUSIC_FADE);
    }

    //只要是音频素材都记录
    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MUSIC);

    //如果是音效的音频素材
    if (isEffectMusic(audioMaterial)) {
      // Only the first matching category is flagged, in the order effect, voiceover, extracted,
      // local, online. A material the judger reports as both effect and voiceover counts only as
      // effect.
      eventRecorder.addFeatureEventFlags((FeatureEventFlags.EventType.USED_EFFECT_MUSIC));
    } else if (isVoiceover(audioMaterial)) {
      //如果是配音音频素材
      eventRecorder.addFeatureEventFlags((FeatureEventFlags.EventType.USED_VOICEOVER));
    } else if (isExtraMusic(audioMaterial)) {
      //如果是提取的音频素材
      eventRecorder.addFeatureEventFlags((FeatureEventFlags.EventType.USED_EXTRACT));
    } else if (isLocalMusic(audioMaterial)) {
      //如果是本地音频素材
      eventRecorder.addFeatureEventFlags((FeatureEventFlags.EventType.USED_LOCAL_MUSIC));
    } else if (isOnlineMusic(audioMaterial)) {
      //如果是在线音频素材
      eventRecorder.addFeatureEventFlags((FeatureEventFlags.EventType.USED_ONLINE_MUSIC));
    }


  }


  /**
   * Call before traversal for effect, voiceover and extracted audio to be detected. Passing null
   * restores the path-only local or online classification.
   */
  public void setAudioMaterialJudger(IAudioMaterialJudger audioMaterialJudger) {
    this.audioMaterialJudger = audioMaterialJudger;
  }
}
