/*
 * Collects which editing features a project used and reports them to Firebase Analytics. Usage is
 * kept as flags in a FeatureEventFlags object. They are set directly through the add, delete and
 * clear methods, and also by the observers and visitors that initEvent and visitProject create and
 * hand this recorder to. recordUsageFeature then turns every flag set at that moment into its own
 * analytics event, each carrying a fixed label. Because it reads only the flags present when it
 * runs, any call meant to set a flag must come before it. Flags are not reset by reporting, so a
 * second report repeats them.
 */
package mobi.alriro.sysevent;

import android.content.Context;
import android.os.Bundle;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.RootMaterial;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.sysevent.interf.IBgGroupNameGetter;
import mobi.alriro.sysevent.interf.IBlendNameGetter;
import mobi.alriro.sysevent.interf.IEffectGroupNameGetter;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;
import mobi.alriro.sysevent.interf.IFilterGroupNameGetter;
import mobi.alriro.sysevent.interf.IMixerTypeGetter;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;
import mobi.alriro.sysevent.interf.ISupportNameGetter;
import mobi.alriro.sysevent.interf.ITransNameGetter;
import mobi.alriro.sysevent.interf.IVideoMaterialJudger;
import mobi.alriro.sysevent.observers.CopyObserver;
import mobi.alriro.sysevent.observers.DeleteObserver;
import mobi.alriro.sysevent.observers.MoveObserver;
import mobi.alriro.sysevent.observers.OtherUsageObserver;
import mobi.alriro.sysevent.observers.ScaleObserver;
import mobi.alriro.sysevent.observers.SplitObserver;
import mobi.alriro.sysevent.visitors.feature.AudioUsageVisitor;
import mobi.alriro.sysevent.visitors.feature.BgUsageVisitor;
import mobi.alriro.sysevent.visitors.feature.CollageVisitor;
import mobi.alriro.sysevent.visitors.feature.FilterUsageVisitor;
import mobi.alriro.sysevent.visitors.feature.KeyframeUsageVisitor;
import mobi.alriro.sysevent.visitors.feature.OtherUsageVisitor;
import mobi.alriro.sysevent.visitors.feature.PIPUsageVisitor;
import mobi.alriro.sysevent.visitors.feature.TransitionUsageVisitor;
import mobi.alriro.sysevent.visitors.material.AdjustVisitor;
import mobi.alriro.sysevent.visitors.material.BackgroundVisitor;
import mobi.alriro.sysevent.visitors.material.BlendVisitor;
import mobi.alriro.sysevent.visitors.material.EffectVisitor;
import mobi.alriro.sysevent.visitors.material.FilterVisitor;
import mobi.alriro.sysevent.visitors.material.MixerVisitor;
import mobi.alriro.sysevent.visitors.material.MusicVisitor;
import mobi.alriro.sysevent.visitors.material.StickerVisitor;
import mobi.alriro.sysevent.visitors.material.SupportVisitor;
import mobi.alriro.sysevent.visitors.material.TextFontVisitor;
import mobi.alriro.sysevent.visitors.material.TextVisitor;
import mobi.alriro.sysevent.visitors.material.TransitionVisitor;

public class EventRecorder {


    private static final String TAG = "EventRecorder";
    private static final boolean isLogFlag = false;
    /**
     * Event name shared by every event that recordUsageFeature logs. The label for each feature
     * goes into the bundle, not into the event name.
     */
    public static final String FEATURE_EVENT_NAME = "功能使用表";
    /**
     * Always the first label in every usage report. Because of it, recordUsageFeature logs at
     * least one event even when no feature flag is set.
     */
    public static final String DEFAULT_EVENT = "保存";
    private static volatile EventRecorder eventRecorder;
    /**
     * Holds the usage bits that every add, delete, clear and query in this class works on.
     * setFeatureEventFlags can swap it for another object.
     */
    private FeatureEventFlags featureEventFlags;//功能使用表
    /**
     * Static, so it is shared by all instances, and every constructor call reassigns it. Events
     * from any instance go through the instance obtained by the most recent construction.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Public text buffer. clearLog empties it in place, so a reference taken earlier through
     * getLog sees the same emptied buffer.
     */
    public StringBuilder log;

    /**
     * Supplies the name getters and material judgers that initEvent and visitProject pass into
     * their observers and visitors. Several getters are called more than once per call, such as
     * getPIPJudger three times in initEvent and four times in visitProject, so an implementation
     * should return a usable object on every call.
     */
    public interface IEventRecorder {

        /**
         * Used in this class only by EffectVisitor, together with the effect judger.
         */
        IEffectGroupNameGetter getEffectGetter();

        /**
         * Used in this class only by FilterVisitor, together with the effect judger.
         */
        IFilterGroupNameGetter getFilterGetter();

        /**
         * Used in this class only by BackgroundVisitor.
         */
        IBgGroupNameGetter getBgGetter();

        /**
         * Used in this class only by SupportVisitor, together with the PIP judger.
         */
        ISupportNameGetter getSupportGetter();

        /**
         * Used in this class only by TransitionVisitor.
         */
        ITransNameGetter getTransGetter();

        /**
         * Shared by three visitors in visitProject: FilterUsageVisitor, EffectVisitor and
         * FilterVisitor.
         */
        IEffectMaterialJudger getEffectJudger();

        /**
         * Despite its name, it returns a video judger. That judger is passed to DeleteObserver and
         * OtherUsageObserver in initEvent, and to OtherUsageVisitor in visitProject.
         */
        IVideoMaterialJudger getVideoGetter();

        /**
         * The most widely shared dependency. It goes to the copy, delete and split observers, and
         * to the PIP usage, mixer, sticker and support visitors.
         */
        IPIPMaterialJudger getPIPJudger();

        /**
         * Used in this class only by BlendVisitor.
         */
        IBlendNameGetter getBlendGetter();

        /**
         * Shared by OtherUsageVisitor and MixerVisitor in visitProject.
         */
        IMixerTypeGetter getMixerTypeGetter();
    }

    /**
     * Gets the Firebase Analytics instance for the context and turns collection on. It then starts
     * with an empty flag set and an empty log buffer. Setting the static analytics field here
     * means later instances redirect logging for earlier ones too.
     */
    public EventRecorder(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        featureEventFlags = new FeatureEventFlags();
        log = new StringBuilder();
    }

    /**
     * Returns the live flag object rather than a snapshot, so changes made through it show up in
     * the next usage report.
     */
    public FeatureEventFlags getFeatureEventFlags() {
        return featureEventFlags;
    }

    /**
     * Replaces the flag object. All later add, delete, clear, query and report calls use the new
     * one. Passing null makes those later calls throw a NullPointerException when they dereference
     * the field.
     */
    public void setFeatureEventFlags(FeatureEventFlags featureEventFlags) {
        this.featureEventFlags = featureEventFlags;
    }

    public StringBuilder getLog() {
        return log;
    }

    /**
     * Passes the event type straight to the flag object's addFlags, which marks that feature for
     * the next recordUsageFeature.
     */
    public void addFeatureEventFlags(FeatureEventFlags.EventType eventType) {
        featureEventFlags.addFlags(eventType);
    }

    /**
     * Passes the event type straight to the flag object's delFlags. Its exact effect depends on
     * FeatureEventFlags.
     */
    public void delFeatureEventFlags(FeatureEventFlags.EventType eventType) {
        featureEventFlags.delFlags(eventType);
    }

    /**
     * Passes the event type straight to the flag object's clearFlags. Its exact effect depends on
     * FeatureEventFlags.
     */
    public void clearFeatureEventFlags(FeatureEventFlags.EventType eventType) {
        featureEventFlags.clearFlags(eventType);
    }

    /**
     * Deleting from 0 to the current length empties the buffer but keeps the same StringBuilder.
     * References handed out by getLog stay valid.
     */
    public void clearLog() {
        log.delete(0, log.length());
    }

    /**
     * Builds a list of labels: the default save label first, then one fixed label for each set
     * flag, in the order the checks below appear. It then logs one event per label. The scene
     * decides the bundle key. For example, with USED_TEXT and USED_COPY set and a null scene,
     * three events named FEATURE_EVENT_NAME are logged, keyed by the fixed feature key, with the
     * save label, then the text label, then the copy label. The method reads the flags but never
     * changes them.
     */
    public void recordUsageFeature(String scene) {
        // A fresh list on each call, so labels from an earlier report never carry over. Only the
        // flags decide what is sent.
        List<String> eventList = new ArrayList<>();
        eventList.add(DEFAULT_EVENT);
        // Each check below is independent, so several labels from one family can appear together.
        // For example, more than one export-ratio or duration-range label is reported if more than
        // one of those flags is set.
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_HELP)) {
            eventList.add("使用帮助");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE)) {
            eventList.add("调整比例");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_BACKGROUND)) {
            eventList.add("使用背景");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_EFFECT)) {
            eventList.add("使用特效");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_STICKER)) {
            eventList.add("使用贴纸");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SUPPORT)) {
            eventList.add("使用一键三连");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_TEXT)) {
            eventList.add("使用文字");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_FILTER)) {
            eventList.add("使用滤镜");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MIXER)) {
            eventList.add("使用画中画");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_ADJUST)) {
            eventList.add("使用调节");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_VOICEOVER)) {
            eventList.add("使用录音");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_EXTRACT)) {
            eventList.add("使用提取音频");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_TRANSITION)) {
            eventList.add("使用转场");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_ALL_TRANSITION)) {
            eventList.add("使用转场全部应用");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_REVOKE)) {
            eventList.add("使用撤销");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_EDIT_PAGE_SPLIT)) {
            eventList.add("使用主轴拆分");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_ADD)) {
            eventList.add("使用首页添加片段");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_GLOBAL_VOLUME)) {
            eventList.add("使用全局静音");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_ZOOM)) {
            eventList.add("使用手指缩放");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COPY)) {
            eventList.add("使用复制");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_DELETE)) {
            eventList.add("使用删除");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SPEED)) {
            eventList.add("使用变速");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_VOLUME)) {
            eventList.add("使用音量");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_KEYFRAME)) {
            eventList.add("使用关键帧");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_ANIM)) {
            eventList.add("使用动画");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_ROTATE)) {
            eventList.add("使用旋转按钮");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_FLIP)) {
            eventList.add("使用翻转功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MIRROR)) {
            eventList.add("使用镜像功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_REVERSE)) {
            eventList.add("使用倒放");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_BLENDING)) {
            eventList.add("使用混合");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_TEXT_SPLIT)) {
            eventList.add("使用文字拆分");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_VIDEO_MOVE)) {
            eventList.add("主轴素材更换位置");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MATERIAL_MOVE)) {
            eventList.add("非主轴的素材所在时间移动");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_PIP_PULL_VIDEO)) {
            eventList.add("拖动控制柄调整PIP视频时长");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_VIDEO)) {
            eventList.add("拖动控制柄调整主轴视频时长");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_PULL_MUSIC)) {
            eventList.add("拖动控制柄调整音频时长");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_PIP_PULL_PHOTO)) {
            eventList.add("拖动控制柄调整PIP图片时长");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_PHOTO)) {
            eventList.add("拖动控制柄调整主轴图片时长");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_PULL_GIF)) {
            eventList.add("拖动控制柄调整GIF时长");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_LOCAL_MUSIC)) {
            eventList.add("使用本地音乐");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_ONLINE_MUSIC)) {
            eventList.add("使用在线音乐");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_EFFECT_MUSIC)) {
            eventList.add("使用音效");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MUSIC)) {
            eventList.add("使用音乐");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MUSIC_FADE)) {
            eventList.add("使用音频淡入淡出");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_VIDEO_COPY)) {
            eventList.add("使用视频复制");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_TEXT_COPY)) {
            eventList.add("使用文字复制");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SUPPORT_COPY)) {
            eventList.add("使用一键三连复制");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_STICKER_COPY)) {
            eventList.add("使用贴纸复制");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE_ORIGINAL)) {
            eventList.add("使用原始比例");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE_1_1)) {
            eventList.add("导出比例为1:1");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE_4_5)) {
            eventList.add("导出比例为4:5");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE_16_9)) {
            eventList.add("导出比例为16:9");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE_9_16)) {
            eventList.add("导出比例为9:16");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE_4_3)) {
            eventList.add("导出比例为4:3");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SCALE_OTHER)) {
            eventList.add("导出比例为其他");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SPLIT)) {
            eventList.add("使用拆分");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SUPPORT_SPLIT)) {
            eventList.add("使用一键三连拆分");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_STICKER_SPLIT)) {
            eventList.add("使用贴纸拆分");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_DELETE)) {
            eventList.add("使用主轴片段删除");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_TEXT_DELETE)) {
            eventList.add("使用文字删除");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SUPPORT_DELETE)) {
            eventList.add("使用一键三连删除");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_STICKER_DELETE)) {
            eventList.add("使用贴纸删除");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_AUDIO_DELETE)) {
            eventList.add("使用音频删除");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_WATER_MARK)) {
            eventList.add("使用去水印");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MATERIAL_COLOR)) {
            eventList.add("使用素材库中纯色素材");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MATERIAL_TEXTURE)) {
            eventList.add("使用素材库中纹理素材");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MATERIAL_VIDEO)) {
            eventList.add("使用素材库中视频素材");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_PHOTO)) {
            eventList.add("主轴素材全部为图片");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_VIDEO)) {
            eventList.add("主轴素材全部为视频");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MEDIA_MIX)) {
            eventList.add("主轴素材图片与视频混用");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_1)) {
            eventList.add("主轴视频片段有1个");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_2_5)) {
            eventList.add("主轴视频片段有2-5个");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_6_10)) {
            eventList.add("主轴视频片段有6-10个");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_10_UP)) {
            eventList.add("主轴视频片段有10个以上");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_1)) {
            eventList.add("主轴图片片段有1个");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_2_5)) {
            eventList.add("主轴图片片段有2-5个");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_6_10)) {
            eventList.add("主轴图片片段有6-10个");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_10_UP)) {
            eventList.add("主轴图片片段有10个以上");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_DURATION_30S)) {
            eventList.add("导出视频总时长在30秒以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_DURATION_30S_3MIN)) {
            eventList.add("导出视频总时长在30s-3min以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_DURATION_3MIN_10MIN)) {
            eventList.add("导出视频总时长在3min-10min以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_DURATION_10MIN_UP)) {
            eventList.add("导出视频总时长在10min以上");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S)) {
            eventList.add("保存用时在30s以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S_3MIN)) {
            eventList.add("保存用时在30s-3min以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_3MIN_10MIN)) {
            eventList.add("保存用时在3min-10min以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_10MIN_30MIN)) {
            eventList.add("保存用时在10min-30min以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30MIN_1H30MIN)) {
            eventList.add("保存用时在30min-1.5h以内");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_1H30MIN_UP)) {
            eventList.add("保存用时在1.5h以上");
        }

        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SHAPE_FRAME)) {
            eventList.add("使用画中画边框");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SHAPE_COLOR)) {
            eventList.add("使用颜色边框");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_MASK)) {
            eventList.add("使用形状蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_BLUR)) {
            eventList.add("使用毛玻璃蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_MOSAIC)) {
            eventList.add("使用马赛克蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_B_W)) {
            eventList.add("使用黑白蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_ZOOM)) {
            eventList.add("使用缩小蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_BLOOD)) {
            eventList.add("使用放大镜蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_COLOR_OVERLAY)) {
            eventList.add("使用颜色蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_MASK_HUE_EXCLUDE)) {
            eventList.add("使用hue蒙版");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_CROP)) {
            eventList.add("使用crop");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM)) {
            eventList.add("使用曲线动画");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_IN)) {
            eventList.add("使用曲线入场动画");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_OUT)) {
            eventList.add("使用曲线出场动画");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_FREE)) {
            eventList.add("使用曲线运镜动画");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_IMAGE_COVER)) {
            eventList.add("使用相册图片封面");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_VIDEO_COVER)) {
            eventList.add("使用视频帧封面");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_INSIDE_MARGIN)) {
            eventList.add("调节模板内边距");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_MARGIN)) {
            eventList.add("调节模板外边距");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_ROUND)) {
            eventList.add("调节模板圆角");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_FRAME)) {
            eventList.add("在模板上添加frame");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_LACE)) {
            eventList.add("使用拼图花边功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_BASE_LAYOUT)) {
            eventList.add("使用基础模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE_LAYOUT)) {
            eventList.add("使用形状模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_LINE_LAYOUT)) {
            eventList.add("使用线性模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_LAYOUT_MOVE)) {
            eventList.add("使用触控改变模板整体的显示位置");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_MOVE)) {
            eventList.add("使用触控改变模板内单个项目的显示位置");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_SWAN)) {
            eventList.add("使用交换功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_REPLACE)) {
            eventList.add("使用替换功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_RECT_2_ROUND)) {
            eventList.add("使用矩形改变为圆形功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_TRANS)) {
            eventList.add("使用触控改变模板内素材的显示位置");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_TRANS_BUTTON)) {
            eventList.add("使用按钮改变模板内素材的显示位置");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_1)) {
            eventList.add("使用一个素材的模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_2_5)) {
            eventList.add("使用2-5个素材的模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_6_10)) {
            eventList.add("使用6-10个素材的模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_10_UP)) {
            eventList.add("使用10个以上素材的模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_SPACE_BLUR)) {
            eventList.add("使用融合效果");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_BACKGROUND_COLOR)) {
            eventList.add("使用纯色背景");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_BACKGROUND_IMAGE)) {
            eventList.add("使用图片背景");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_VIDEO_CUT)) {
            eventList.add("使用视频裁剪功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE)) {
            eventList.add("使用形状功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_STROKE)) {
            eventList.add("使用描边功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_SCRAPBOOK)) {
            eventList.add("使用自由拼模板");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.USED_COLLAGE_AI_REMOVE_BG)) {
            eventList.add("使用AI去背景功能");
        }
        if (featureEventFlags.hasFlags(FeatureEventFlags.EventType.CLICK_COLLAGE_AI_REMOVE_BG)) {
            eventList.add("点击AI去背景功能");
        }
        // A null scene sends each label under the fixed feature key. Any other scene string
        // becomes the bundle key instead. In both cases the event name stays FEATURE_EVENT_NAME.
        if (scene == null) {
            recordEvent(eventList);
        } else {
            recordEvent(scene, eventList);
        }
    }


    /**
     * Logs one FEATURE_EVENT_NAME event per label, each with a bundle mapping the scene string to
     * that label. Separate events mean a report of n labels costs n analytics calls. The list is
     * never empty when it comes from recordUsageFeature, because the default label is always added
     * first.
     */
    private void recordEvent(String event, List<String> eventList) {
        for (int i = 0; i < eventList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString(event, eventList.get(i));
            mFirebaseAnalytics.logEvent(FEATURE_EVENT_NAME, bundle);
        }
    }

    /**
     * Expects a string of the form name#value. The part before the first '#' is both the event
     * name and the bundle key, and the second part is the value. For example, "share#wechat" logs
     * an event "share" whose parameter "share" is "wechat". Parts after a second '#' are dropped.
     */
    public void recordEvent(String event) {
        Bundle bundle = new Bundle();
        // String.split takes a regular expression; '#' has no special meaning in one, so it splits
        // on the literal character. If the input has no '#', the array has a single element and
        // reading index 1 throws ArrayIndexOutOfBoundsException.
        String subStr[] = event.split("#");
        bundle.putString(subStr[0], subStr[1]);
        mFirebaseAnalytics.logEvent(subStr[0], bundle);
    }

    /**
     * Logs a single event whose name is also its only parameter key, with content as the value.
     * For example, ("export", "hd") logs event "export" with export = "hd".
     */
    public void recordEvent(String event, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(event, content);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Same per-label loop as the scene version. Every label is stored under the fixed feature key,
     * so all report events share one parameter name.
     */
    private void recordEvent(List<String> eventList) {
        for (int i = 0; i < eventList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("功能", eventList.get(i));
            mFirebaseAnalytics.logEvent(FEATURE_EVENT_NAME, bundle);
        }
    }

    /**
     * Convenience form that reports with a null scene, so labels go under the fixed feature key.
     */
    public void recordUsageFeature() {
        recordUsageFeature(null);
    }

    /**
     * Delegates to the flag object, so the text shows the current usage bits rather than anything
     * about the analytics connection.
     */
    @Override
    public String toString() {
        return featureEventFlags.toString();
    }

    /**
     * Lets callers ask directly whether one feature is marked, without going through the flag
     * object.
     */
    public boolean hasFeatureFlags(FeatureEventFlags.EventType eventType) {
        return featureEventFlags.hasFlags(eventType);
    }


    /**
     * Attaches six usage observers to the project. Each is given this recorder, and where needed
     * the root material and judgers from the callback. If the project has no root material,
     * nothing is registered and the method returns silently. Calling it twice on the same project
     * adds a second set of observers.
     */
    public void initEvent(ProjectX projectX, IEventRecorder iEventRecorder) {
        // The root material is read once and shared by the four observers that take it. The scale
        // and other-usage observers are built without it.
        RootMaterial rootMaterial = projectX.getRootMaterial();
        if (rootMaterial != null) {
            projectX.addProjectEventListener(new CopyObserver(this, rootMaterial, iEventRecorder.getPIPJudger()));
            projectX.addProjectEventListener(new DeleteObserver(this, rootMaterial, iEventRecorder.getPIPJudger(), iEventRecorder.getVideoGetter()));
            projectX.addProjectEventListener(new SplitObserver(this, rootMaterial, iEventRecorder.getPIPJudger()));
            projectX.addProjectEventListener(new MoveObserver(this, rootMaterial));
            projectX.addProjectEventListener(new ScaleObserver(this));
            projectX.addProjectEventListener(new OtherUsageObserver(this, iEventRecorder.getVideoGetter()));
        }
    }

    /**
     * Runs a fixed series of visitors over the project's material tree. The caller-supplied
     * collage visitor runs last, and then saveDuration is handed to the other-usage visitor's
     * result submission. Every visitor gets this recorder, plus whichever judgers or name getters
     * it needs from the callback. All visitors are built before the root check, so a project
     * without a root material builds them but runs none, and submits nothing.
     */
    public void visitProject(ProjectX projectX, long saveDuration, IEventRecorder iEventRecorder, CollageVisitor collageVisitor) {
        // The first seven visitors are feature-usage visitors. The eleven from AdjustVisitor
        // onward are per-panel material visitors. Both groups walk the same root material, one
        // after another.
        FilterUsageVisitor filterUsageVisitor = new FilterUsageVisitor(this, iEventRecorder.getEffectJudger());
        PIPUsageVisitor pipUsageVisitor = new PIPUsageVisitor(this, iEventRecorder.getPIPJudger());
        BgUsageVisitor bgUsageVisitor = new BgUsageVisitor(this);
        AudioUsageVisitor audioUsageVisitor = new AudioUsageVisitor(this);
        TransitionUsageVisitor transitionUsageVisitor = new TransitionUsageVisitor(this);
        KeyframeUsageVisitor keyframeUsageVisitor = new KeyframeUsageVisitor(this);
        // Kept in a variable beyond the traversal because submitEventResults is called on this
        // instance once every visitor, collage included, has finished.
        OtherUsageVisitor otherUsageVisitor = new OtherUsageVisitor(this, iEventRecorder.getVideoGetter(), iEventRecorder.getMixerTypeGetter());

        // Panel visitors, one per editing screen. Each visitor takes the judgers or name getters
        // it needs from the callback, and the adjust, music, text-font and text visitors take only
        // this recorder.
        AdjustVisitor adjustVisitor = new AdjustVisitor(this);
        BackgroundVisitor backgroundVisitor = new BackgroundVisitor(this, iEventRecorder.getBgGetter());
        BlendVisitor blendVisitor = new BlendVisitor(this, iEventRecorder.getBlendGetter());
        EffectVisitor effectVisitor = new EffectVisitor(this, iEventRecorder.getEffectJudger(), iEventRecorder.getEffectGetter());
        FilterVisitor filterVisitor = new FilterVisitor(this, iEventRecorder.getEffectJudger(), iEventRecorder.getFilterGetter());
        MixerVisitor mixerVisitor = new MixerVisitor(this, iEventRecorder.getMixerTypeGetter(), iEventRecorder.getPIPJudger());
        MusicVisitor musicVisitor = new MusicVisitor(this);
        StickerVisitor stickerVisitor = new StickerVisitor(this, iEventRecorder.getPIPJudger());
        SupportVisitor supportVisitor = new SupportVisitor(this, iEventRecorder.getPIPJudger(), iEventRecorder.getSupportGetter());
        TextFontVisitor textFontVisitor = new TextFontVisitor(this);
        TextVisitor textVisitor = new TextVisitor(this);
        TransitionVisitor transitionVisitor = new TransitionVisitor(this, iEventRecorder.getTransGetter());

        // Typed as MaterialGroup because only acceptAction is needed to walk the tree. A null root
        // skips the whole traversal and the final submission.
        MaterialGroup rootMaterial = projectX.getRootMaterial();
        // Visitors run strictly in sequence, so each walks the whole tree before the next starts.
        // The collage visitor comes after all panel visitors. submitEventResults comes last, with
        // the save duration, so that it happens only after every visitor has walked the tree.
        if (rootMaterial != null) {
            //特效视觉访问
            rootMaterial.acceptAction(filterUsageVisitor);
            //画中画视觉访问
            rootMaterial.acceptAction(pipUsageVisitor);
            //背景访问
            rootMaterial.acceptAction(bgUsageVisitor);
            //音频访问
            rootMaterial.acceptAction(audioUsageVisitor);
            //转场访问
            rootMaterial.acceptAction(transitionUsageVisitor);
            //关键帧视觉访问
            rootMaterial.acceptAction(keyframeUsageVisitor);
            //其它视觉访问
            rootMaterial.acceptAction(otherUsageVisitor);

            //调节界面
            rootMaterial.acceptAction(adjustVisitor);
            //背景界面
            rootMaterial.acceptAction(backgroundVisitor);
            //混合界面
            rootMaterial.acceptAction(blendVisitor);
            //特效界面
            rootMaterial.acceptAction(effectVisitor);
            //滤镜界面
            rootMaterial.acceptAction(filterVisitor);
            //增加视频界面
            rootMaterial.acceptAction(mixerVisitor);
            //背景音频界面
            rootMaterial.acceptAction(musicVisitor);
            //增加贴纸界面
            rootMaterial.acceptAction(stickerVisitor);
            //文字更换字体界面
            rootMaterial.acceptAction(textFontVisitor);
            //一键三连界面
            rootMaterial.acceptAction(supportVisitor);
            //文字界面
            rootMaterial.acceptAction(textVisitor);
            //转场界面
            rootMaterial.acceptAction(transitionVisitor);

            //模板使用
            rootMaterial.acceptAction(collageVisitor);

            //提交统计结果
            otherUsageVisitor.submitEventResults(saveDuration);
        }
    }

}
