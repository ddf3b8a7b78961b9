/*
 * Abstract project that extends the player's ProjectX with a background audio material and a
 * watermark handler, both held by plain accessors. It declares the duration, video layer, export
 * render strategy, event recorder and change-notification hooks that subclasses must supply.
 * getAudioFromMaterial searches a material's flattened media parts and returns the first whose
 * root is an AudioMediaPart.
 */
package mobi.alriro.mycollage.activity;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mediaparts.AudioMediaPart;

import java.util.List;

import mobi.alriro.ffplayerlib.core.WatermarkHandler;
import mobi.alriro.sysevent.EventRecorder;

import recorder.VideoRecorder;

public abstract class BaseProjectX extends ProjectX {

    /**
     * Protected so subclasses can assign it directly as well as through setWatermarkHandler.
     */
    protected WatermarkHandler watermarkHandler;


    /**
     * Stays null until setBgAudioMaterial is called, so getBgAudioMaterial may return null.
     */
    private AudioMaterial bgAudioMaterial;

    /**
     * 音乐Material从这个方法获取
     *
     * @param audioMaterial 音频素材
     * @return 音频MEDIA
     */
    public AudioMediaPart getAudioFromMaterial(Material audioMaterial) {
        // Returns null when the material has no media part or no flattened part has an AudioMediaPart
        // root; a null argument throws.
        if (audioMaterial.getMediaPart() != null) {
            // Parts are checked in the order flattenParts gives, so when several have audio roots
            // the first one wins.
            List<MediaPart2> mediaPart2List = audioMaterial.getMediaPart().flattenParts();
            for (MediaPart2 mediaPart2 : mediaPart2List) {
                if (mediaPart2.getRoot() instanceof AudioMediaPart) {
                    AudioMediaPart audioMedia = (AudioMediaPart) mediaPart2.getRoot();
                    return audioMedia;
                }
            }
        }

        return null;
    }

    public AudioMaterial getBgAudioMaterial() {
        return bgAudioMaterial;
    }

    public void setBgAudioMaterial(AudioMaterial bgAudioMaterial) {
        this.bgAudioMaterial = bgAudioMaterial;
    }


    public WatermarkHandler getWatermarkHandler() {
        return watermarkHandler;
    }

    public void setWatermarkHandler(WatermarkHandler watermarkHandler) {
        this.watermarkHandler = watermarkHandler;
    }

    /**
     * 关闭自动更新MaterialChanged事件锁
     *
     */
    public abstract void disableAutoNotifyChange();

    /**
     * 开启自动更新MaterialChanged事件锁
     *
     */
    public abstract void enableAutoNotifyChange();

    public abstract long getDuration();

    public abstract VideoLayerMaterial getVideoLayer();

    /**
     * Subclasses choose the export render size strategy from the given recorder.
     */
    public abstract RenderSizeManager.RenderSizeStrategy getExportRenderOptions(VideoRecorder videoRecorder);

    public abstract boolean isOutVideoProject();

    public abstract EventRecorder getEventRecorder();



}
