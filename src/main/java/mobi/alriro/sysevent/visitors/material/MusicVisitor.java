/*
 * Classifies each visited audio material into at most one music category and records it, trying
 * the categories in a fixed priority order. The order is effect music, voiceover, extracted music,
 * local music, then online music. The first three rely on an optional judger; without it they
 * return false and classification falls through to the path checks. Local and online differ only
 * by whether the media path contains "online". So when a media path exists, one of those two
 * always matches. When there is no media part or path, nothing is recorded unless the judger
 * matched earlier.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IAudioMaterialJudger;

public class MusicVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;
    /**
     * Null until setAudioMaterialJudger is called; every judger-based check treats null as "no
     * match".
     */
    private IAudioMaterialJudger audioMaterialJudger;

    public MusicVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    /**
     * Returns null when the material has no media part. Callers also handle a null path returned
     * from a present part.
     */
    private MediaPath getMediaPath(AudioMaterial audioMaterial) {
        MediaPart2 mediaPart = audioMaterial.getMediaPart();
        if (mediaPart == null) {
            return null;
        }
        return mediaPart.getMediaPath();
    }

    private boolean isEffectMusic(AudioMaterial audioMaterial) {
        if (audioMaterialJudger != null) {
            return audioMaterialJudger.isEffectMusic(audioMaterial);
        }
        return false;
    }

    private boolean isExtraMusic(AudioMaterial audioMaterial) {
        if (audioMaterialJudger != null) {
            return audioMaterialJudger.isExtraMusic(audioMaterial);
        }
        return false;
    }

    private boolean isLocalMusic(AudioMaterial audioMaterial) {
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        // String.contains is case-sensitive and matches anywhere in the path. For example,
        // "/x/online_cache/a.mp3" counts as online and "/x/ONLINE/a.mp3" counts as local.
        return !mediaPath.getPath().contains("online");
    }

    private boolean isOnlineMusic(AudioMaterial audioMaterial) {
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        return mediaPath.getPath().contains("online");
    }

    private boolean isVoiceover(AudioMaterial audioMaterial) {
        if (audioMaterialJudger != null) {
            return audioMaterialJudger.isVoiceover(audioMaterial);
        }
        return false;
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        // The else-if chain enforces priority. Audio the judger calls both effect music and
        // voiceover is recorded only as effect music.
        if (isEffectMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#特效音乐");
        } else if (isVoiceover(audioMaterial)) {
            eventRecorder.recordEvent("音乐#录音");
        } else if (isExtraMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#提取音乐");
        } else if (isLocalMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#本地音乐");
        } else if (isOnlineMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#线上音乐");
        }
    }

    /**
     * Affects only visits made after the call. Passing null reverts to path-only classification.
     */
    public void setAudioMaterialJudger(IAudioMaterialJudger audioMaterialJudger) {
        this.audioMaterialJudger = audioMaterialJudger;
    }
}
