/*
 * Walks a project's material tree as a visitor and records which editing features it uses, as
 * flags on a shared EventRecorder. The constructor clears every flag the methods below can set
 * before any visit. After that, each callback inspects one kind of node and adds flags straight
 * away. onTextureMaterial also builds up photo and video counters in fields. submitEventResults
 * has to run after the traversal, because it turns those counters into the media-mix flags and
 * also buckets the saved duration the caller passes in.
 */
package mobi.alriro.sysevent.visitors.feature;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPartGroup;

import decors.MaskHost;
import decors.PlaySpeedDecor;
import decors.ShapeDecor;

import mediaparts.AudioMediaPart;
import mediaparts.TrackMediaPart;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.MixerType;
import mobi.alriro.sysevent.interf.IMixerTypeGetter;
import mobi.alriro.sysevent.interf.IVideoMaterialJudger;

import shape.ColorShapeStyle;
import shape.FrameShapeStyle;
import shape.ShapeStyle;

/**
 * 统计项目中使用了哪些功能
 */

public class OtherUsageVisitor extends MaterialVisitorAdapter {
    /**
     * Destination for every flag set in this class. It is shared with the caller, so flags cleared
     * in the constructor and added during the visit are read back from this same recorder.
     */
    private final EventRecorder eventRecorder;
    // 获取素材的混合类型
    private IMixerTypeGetter mixerTypeGetter;
    /**
     * May be null. Each use checks for null first, so a null judger skips the anim, reverse and
     * watermark checks, while getAudioMediaPart then treats every material as a video.
     */
    private final IVideoMaterialJudger videoMaterialJudger;

    /**
     * 图片封面路径中包含的标识符
     */
    public static final String COVER_IMPORT_NAME = "cover_import_";


    /**
     * Clears each feature flag before traversal so the recorder reflects only what this visitor
     * finds. Because the recorder is passed in, building a new visitor wipes any earlier results
     * for these flag types on it, and the clear must happen before the first callback adds
     * anything.
     */
    public OtherUsageVisitor(EventRecorder eventRecorder,
                             IVideoMaterialJudger judger,
                             IMixerTypeGetter mixerTypeGetter) {
        this.videoMaterialJudger = judger;
        this.mixerTypeGetter = mixerTypeGetter;

        this.eventRecorder = eventRecorder;

        // 所有转场
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_ALL_TRANSITION);
        // 变速
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SPEED);
        // 缩放
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_ZOOM);
        // 调节音量
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_VOLUME);
        // 色块
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MATERIAL_COLOR);
        // 纹理
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MATERIAL_TEXTURE);
        // 视频
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MATERIAL_VIDEO);
        // 翻转
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_FLIP);
        // 镜像
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MIRROR);
        // 动画
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_ANIM);
        // 倒序
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_REVERSE);
        // 图片和视频混合
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MEDIA_MIX);
        // 全视频
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_VIDEO);
        // 全照片
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_PHOTO);
        // 水印
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_WATER_MARK);
        // 1:1
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SCALE_1_1);
        // 4:5
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SCALE_4_5);
        // 16:9
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SCALE_16_9);
        // 9:16
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SCALE_9_16);
        // 4:3
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SCALE_4_3);
        // other
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SCALE_OTHER);
        // 一个视频
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_1);
        // 两到五个 视频
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_2_5);
        // 六个到十个 视频
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_6_10);
        // 超过十个 视频
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_10_UP);
        // 一个图片
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_1);
        // 两到五个 图片
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_2_5);
        // 6到10个图片
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_6_10);
        // 超过十个 图片
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_10_UP);

        // 项目长度 0到30 秒
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_DURATION_30S);
        // 30秒 到 三分钟
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_DURATION_30S_3MIN);
        // 3分钟 到 十分钟
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_DURATION_3MIN_10MIN);
        // 十分钟以上
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_DURATION_10MIN_UP);

        // 项目保存 时长 0 到 30秒
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S);
        // 30 秒 到 3分钟
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S_3MIN);
        // 3分钟 到 10分钟
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_3MIN_10MIN);
        // 10分钟到 30分钟
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_10MIN_30MIN);
        // 30 分钟到一个半小时
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30MIN_1H30MIN);
        // 超过一个半小时
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_1H30MIN_UP);
        // 边框
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SHAPE_FRAME);
        // 色块形状
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_SHAPE_COLOR);
        // 画笔
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_MASK);

        // 模糊
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_BLUR);
        // 马赛克
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_MOSAIC);
        // 黑白
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_B_W);
        // 缩放
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_ZOOM);
        // 血渍
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_BLOOD);
        // 色块
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_COLOR_OVERLAY);
        // 颜色去除
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_MASK_HUE_EXCLUDE);

        // 裁切
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_CROP);
        // 使用过动画
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM);
        // 入场
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_IN);
        // 出场
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_OUT);
        // 自由
        eventRecorder.getFeatureEventFlags()
                .clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_FREE);
        // 图片封面
        eventRecorder.getFeatureEventFlags().clearFlags(
                FeatureEventFlags.EventType.USED_IMAGE_COVER);
        // 视频封面
        eventRecorder.getFeatureEventFlags().clearFlags(
                FeatureEventFlags.EventType.USED_VIDEO_COVER);

    }


    /**
     * Number of ALBUM_VIDEO textures whose parent is a VideoLayerMaterial, incremented in
     * onTextureMaterial and read in submitEventResults. No method here resets it, so reusing one
     * instance for several traversals adds their counts together.
     */
    private int videoSum;

    /**
     * Same as videoSum but for ALBUM_PHOTO textures under a VideoLayerMaterial. Together the two
     * counters decide the all-photo, all-video or mixed flag.
     */
    private int photoSum;


    /**
     * Finds the first child of a TrackMediaPart whose root is an AudioMediaPart. It returns null
     * when the judger says the material is not a video, when the media part is not a
     * TrackMediaPart (a null part fails instanceof as well), or when no child has an audio root.
     */
    private AudioMediaPart getAudioMediaPart(Material videoMainMaterial) {
        if (videoMaterialJudger != null && !videoMaterialJudger.isVideoMaterial(videoMainMaterial)) {
            return null;
        }
        // With a null judger this line is reached for every material, so videoMainMaterial itself
        // must not be null.
        MediaPart2 mediaPart2 = videoMainMaterial.getMediaPart();
        if (mediaPart2 instanceof TrackMediaPart) {
            TrackMediaPart trackMediaPart = (TrackMediaPart) mediaPart2;
            for (int k = 0; k < trackMediaPart.getChildCount(); k++) {
                MediaPart2 kPart = trackMediaPart.getChild(k);
                if (kPart.getRoot() instanceof AudioMediaPart) {
                    return (AudioMediaPart) kPart.getRoot();
                }
            }
        }
        return null;
    }

    // 原音
    private static final float DEFAULT_VOLUME = 1f;
    // 没有声音
    private static final float NO_VOLUME = 0f;
    // 变速
    private static final float DEFAULT_SPEED = 1f;

    /**
     * 是否无声
     *
     * @param videoMaterial 视频图层
     * @return 所有音频是否都为静音
     */
    private boolean isGlobalVolume(VideoLayerMaterial videoMaterial) {
        // Starts as true, so a layer with no children, or with no child that has an audio part,
        // counts as entirely silent.
        boolean isGlobal = true;
        for (int i = 0; i < videoMaterial.getChildSize(); i++) {
            Material subMaterial = videoMaterial.getChild(i);
            Material videoMainMaterial = subMaterial.getMainMaterial();
            AudioMediaPart audioMediaPart = getAudioMediaPart(videoMainMaterial);
            // Children without an audio part are skipped instead of breaking the result, so only
            // clips that actually carry audio are tested.
            if (audioMediaPart != null) {
                // 音量为0则继续遍历，否则不是全部静音
                if (Float.compare(audioMediaPart.getVolume(), NO_VOLUME) != 0) {
                    // Float.compare is exact: a volume of 0.001f makes the layer non-silent, and
                    // so does -0f, because Float.compare orders -0f below 0f.
                    isGlobal = false;
                    // The first audible clip decides the answer, so the remaining children are not
                    // inspected.
                    break;
                }
            }
        }
        return isGlobal;
    }


    /**
     * 动画统计
     */
    @Override
    public void onAnimationMaterial(AnimateMaterial animateMaterial) {
        // 动画统计
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM);
        // USED_CURVE_ANIM was already added above, so an animation with a null type still counts
        // as used but sets none of the in, out or free flags.
        AnimateMaterial.AnimationType animationType = animateMaterial.getAnimationType();
        if (animationType != null) {
            switch (animationType) {
                case IN:
                    // 入场
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_IN);
                    break;
                case FREE:
                    // 自由
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_FREE);
                    break;
                case OUT:
                    // 出场
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_OUT);
                    break;
                // Any other animation type adds nothing beyond the general USED_CURVE_ANIM flag.
                default:
                    break;
            }
        }
    }

    /**
     * A null brush adds nothing. The switch has no default, so a brush type not listed here also
     * adds nothing, and each listed type maps to exactly one mask flag.
     */
    @Override
    public void onMaskDecor(MaskHost maskHost) {
        MaskBrush maskBrush = maskHost.getMaskBrush();
        if (maskBrush != null) {
            switch (maskBrush.getBrushType()) {
                case MASK:
                    // 画笔统计
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_MASK);
                    break;
                case BLUR:
                    // 模糊
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_BLUR);
                    break;
                case MOSAIC:
                    // 马赛克
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_MOSAIC);
                    break;
                case B_W:
                    // 黑白
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_B_W);
                    break;
                case ZOOM:
                    // 缩放
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_ZOOM);
                    break;
                case BLOOD:
                    // 血渍
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_BLOOD);
                    break;
                case COLOR_OVERLAY:
                    // 色块
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_COLOR_OVERLAY);
                    break;
                case HUE_EXCLUDE:
                    //颜色去除
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_HUE_EXCLUDE);
                    break;
            }

        }
    }

    /**
     * Only an exact speed of 1f counts as unchanged. With Float.compare and no tolerance, a speed
     * of 1.0001f sets USED_SPEED, unlike the 0.01 tolerance used for aspect ratios.
     */
    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedHost) {
        float speed = playSpeedHost.getSpeed();
        //发生了变速
        if (Float.compare(speed, DEFAULT_SPEED) != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SPEED);
        }
    }

    /**
     * Classifies the canvas aspect ratio, then the root duration, then scans the root's direct
     * children for a cover. The aspect ratio and duration steps each set exactly one flag per
     * call.
     */
    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {
        // Matching uses a 0.01 tolerance. For example, 1920/1080 gives about 1.7778, which is
        // within 0.01 of 16/9, so USED_SCALE_16_9 is set. The five targets (0.8, 0.5625, 1, 1.333,
        // 1.778) lie more than 0.02 apart, so at most one branch can match and their order does
        // not matter.
        float scale = rootMaterial.getShape().getAspectRatio();
        if (Math.abs(scale - (1f / 1f)) < 0.01f) {
            //            u.s  1:1
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_1_1);
        } else if (Math.abs(scale - (4f / 5f)) < 0.01f) {
            //            u.s  4:5
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_4_5);
        } else if (Math.abs(scale - (16f / 9f)) < 0.01f) {
            //            u.s  16:9
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_16_9);
        } else if (Math.abs(scale - (9f / 16f)) < 0.01f) {
            //            u.s  9:16
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_9_16);
        } else if (Math.abs(scale - (4f / 3f)) < 0.01f) {
            //            u.s  4:3
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_4_3);
        } else {
            //            u.s  other
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_OTHER);
        }

        // The thresholds are in milliseconds and the upper bounds are exclusive. Exactly 30000
        // falls into the 30s–3min bucket, 45000 does too, and any negative or zero value falls
        // into the first bucket.
        long duration = rootMaterial.getDuration();
        //0到30
        if (duration < 30 * 1000L) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_30S);
        } else if (duration < 3 * 60 * 1000L) {
            //30到3分钟
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_30S_3MIN);
        } else if (duration < 10 * 60 * 1000L) {
            //三分钟到10分钟
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_3MIN_10MIN);
        } else {
            //十分钟以上
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_10MIN_UP);
        }

        // 顶层材料子集统计
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            // Only direct children of the root that are CoverMaterial with a media part and a
            // non-empty path count here. getMediaPath() is called without a null check. A path
            // containing COVER_IMPORT_NAME counts as an image cover, and any other path counts as
            // a video cover. With several such children, both flags can be set.
            Material subMaterial = rootMaterial.getChild(i);
            // Only direct children are examined here. Covers nested deeper in the tree do not
            // reach this loop.
            if (subMaterial instanceof CoverMaterial) {
                CoverMaterial mediaMaterial = (CoverMaterial) subMaterial;
                if (mediaMaterial.getMediaPart() != null) {
                    MediaPath mediaPath = mediaMaterial.getMediaPart().getMediaPath();
                    String path = mediaPath.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        if (path.contains(COVER_IMPORT_NAME)) {
                            // 封面是图片
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_IMAGE_COVER);
                        } else {
                            // 封面是视频
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COVER);
                        }
                    }
                }
            }
        }
    }


    /**
     * These are two independent ifs, not an else-if chain, so a style that passes both instanceof
     * tests sets both flags. A null style passes neither and adds nothing.
     */
    @Override
    public void onShapeDecor(ShapeDecor shapeHost) {
        ShapeStyle style = shapeHost.getShapeStyle();
        //色块
        if (style instanceof ColorShapeStyle) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SHAPE_COLOR);
        }
        //边框
        if (style instanceof FrameShapeStyle) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SHAPE_FRAME);
        }
    }


    /**
     * The zoom check runs for every texture. Everything else requires a non-null texture media
     * part. Inside that block, a null mixer type returns early and skips the flip, mirror, anim
     * and reverse checks for this texture. A null mixerTypeGetter only skips the switch, and the
     * later checks still run.
     */
    @Override
    public void onTextureMaterial(RenderHelper renderHelper) {
        //        纹理 检测缩放
        if (renderHelper.getTransform().isScaled()) {
            // This depends only on the transform's isScaled result and is set before any
            // media-part check, so textures without media still report zoom.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ZOOM);
        }

        //        纹理 检测是否调整了音量
        MediaPartGroup textureMediaPart = renderHelper.getTextureMediaPart();
        if (textureMediaPart != null) {
            // Every audio child is checked, and any volume not exactly 1f sets USED_VOLUME. Both
            // 0.5f and a muted 0f count, because the comparison is against DEFAULT_VOLUME and not
            // against silence.
            for (int i = 0; i < textureMediaPart.getChildCount(); i++) {
                MediaPart2 child = textureMediaPart.getChild(i);
                if (child.getRoot() instanceof AudioMediaPart) {
                    AudioMediaPart root = (AudioMediaPart) child.getRoot();
                    if (Float.compare(root.getVolume(), DEFAULT_VOLUME) != 0) {
                        // 音量
                        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VOLUME);
                    }
                }
            }

            //          纹理 检测是什么混色模式，是否有色块
            if (mixerTypeGetter != null) {
                // The mixer type decides which material flag is set, or whether a main-track
                // counter is incremented.
                MixerType mixerType = mixerTypeGetter.getMixerType(renderHelper);
                // 没有混合类型时不再统计后续项
                if (mixerType == null) {
                    // Returning here also skips the flip, mirror, anim and reverse checks below,
                    // not just the mixer switch.
                    return;
                }
                // The switch has no default, so mixer types not listed add nothing but still go on
                // to the flip and mirror checks.
                switch (mixerType) {

                    case COLOR:
                        // 色块
                        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_COLOR);
                        break;
                    case TEXTURE:
                        // 纹理
                        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_TEXTURE);
                        break;

                    // Album photos set no flag here. They only add to photoSum, and
                    // submitEventResults later turns that count into a media flag.
                    case ALBUM_PHOTO: // 图片
                        //主视频轨的图片，需要统计数量
                        Material helperParent = renderHelper.getParent();
                        // Photos placed on other parents, such as overlays, are not counted, so
                        // only the main video track feeds the mix decision.
                        if (helperParent instanceof VideoLayerMaterial) {
                            photoSum++;
                        }
                        break;
                    case ALBUM_VIDEO: // 视频
                        // The same parent rule as for photos applies: only textures whose direct
                        // parent is a VideoLayerMaterial add to videoSum.
                        Material parent = renderHelper.getParent();
                        if (parent instanceof VideoLayerMaterial) {
                            //主视频轨的视频，需要统计数量
                            videoSum++;
                        }
                        break;
                    // Material videos are flagged no matter what their parent is, and they are
                    // never counted toward videoSum.
                    case MATERIAL_VIDEO: // 素材视频
                        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_VIDEO);
                        break;
                }
            }

            // 纹理  翻转
            if (renderHelper.isTextureFlip()) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_FLIP);
            }
            // 纹理  镜像
            if (renderHelper.isTextureMirror()) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MIRROR);
            }

            // 纹理  动画
            if (videoMaterialJudger != null && videoMaterialJudger.hasAnim(renderHelper)) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ANIM);
            }

            // 纹理  倒序
            if (videoMaterialJudger != null && videoMaterialJudger.isReverse(renderHelper)) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_REVERSE);
            }

        }

    }


    /**
     * Transitions are counted from getMaterialSize/getMaterial, while clips are counted from
     * getChildSize/getChild, so the two counts come from different lists on the same layer.
     */
    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
        // 所有转场
        int transitionNum = 0;
        for (int i = 0; i < videoLayerMaterial.getMaterialSize(); i++) {
            Material childMaterial = videoLayerMaterial.getMaterial(i);
            if (childMaterial instanceof VideoTransMaterial) {
                transitionNum++;
            }
        }

        // 所有转场的统计
        int materialSize = videoLayerMaterial.getChildSize();
        // The threshold means a layer needs at least three children before the all-transition flag
        // can apply.
        int oneLayerSize = 2;
        // Every gap must hold a transition. For example, 4 children with 3 transitions sets the
        // flag, but 4 children with 2 transitions does not. Two children with one transition fail
        // because materialSize must exceed 2.
        if (materialSize > oneLayerSize && transitionNum > 0 && transitionNum >= materialSize - 1) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ALL_TRANSITION);
        }

        //  视频
        int video = 0;
        // 照片
        int photo = 0;
        // These per-layer counts are local and separate from photoSum/videoSum. Children with a
        // null media part or path, or with a media type other than VIDEO or IMAGE, are ignored.
        for (int i = 0; i < videoLayerMaterial.getChildSize(); i++) {
            Material childMaterial = videoLayerMaterial.getChild(i);
            MediaPart2 mediaPart = childMaterial.getMediaPart();
            if (mediaPart != null && mediaPart.getMediaPath() != null &&
                    mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                video++;
            }

            if (mediaPart != null && mediaPart.getMediaPath() != null &&
                    mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
                photo++;
            }
        }

        // Zero videos sets no bucket. Otherwise the bucket bounds are inclusive, so 1 gives
        // VIDEO_1, 5 gives 2_5, 7 gives 6_10 and 11 gives 10_UP. Each visited layer sets its own
        // bucket, so several layers can leave several bucket flags set.
        if (video != 0) {
            // 统计一个视频 的素材 A
            if (video == 1) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_1);
            } else if (video <= 5) {
                //两到五个 B
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_2_5);
            } else if (video <= 10) {
                //6 到 十个 C
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_6_10);
            } else {
                // 超过十个 D
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_10_UP);
            }
        }

        // This uses the same inclusive bucketing as the video count. For example, 3 images sets
        // USED_MAIN_PHOTO_2_5, and a layer with no images sets no photo bucket.
        if (photo != 0) {
            if (photo == 1) {
                // 统计一个图片
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_1);
            } else if (photo <= 5) {
                //两到五个
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_2_5);
            } else if (photo <= 10) {
                //6 到十个
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_6_10);
            } else {
                // 超过十个
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_10_UP);
            }
        }

    }


    /**
     * 提交事件结果
     */
    public void submitEventResults(long durationLongValue) {

        //混合模式 图片和视频都有
        if (photoSum != 0 && videoSum != 0) {
            // Reached only when both counters are nonzero. Then video only gives all-video and
            // photo only gives all-photo. When both counters are 0 no media flag is set, for
            // example when no main-track album texture was visited or every mixer type was null.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_MIX);
        } else if (photoSum == 0 && videoSum != 0) {
            // 全视频
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_VIDEO);
        } else if (photoSum != 0) {
            // 全照片
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_PHOTO);
        }

        // 检测水印
        if (videoMaterialJudger!=null && !videoMaterialJudger.hasWaterMark()) {
            // With a null judger the watermark check is skipped entirely and the flag stays
            // cleared.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_WATER_MARK); // 保存项目没有水印
        }

        //保存项目
        //时长 0 到 30 秒
        if (durationLongValue < 30 * 1000L) {
            // Each bucket returns right away, so exactly one save-duration flag is set per call.
            // The thresholds are 30 s, 3, 10, 30 and 90 minutes in milliseconds, with exclusive
            // upper bounds.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S);
            return;
        }

        if (durationLongValue < 3 * 60 * 1000L) {
            // 30 秒 到 3分钟
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S_3MIN);
            return;
        }

        if (durationLongValue < 10 * 60 * 1000L) {
            // 3分钟 到 10分钟
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_3MIN_10MIN);
            return;
        }

        // For example, 1200000 ms (20 minutes) fails the 10-minute test and passes this one,
        // giving USED_SAVE_DURATION_10MIN_30MIN.
        if (durationLongValue < 30 * 60 * 1000L) {
            // 10分钟到 30分钟
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_10MIN_30MIN);
            return;
        }

        // This uses six ranges, unlike the four used for the root duration in onRootMaterial. The
        // value comes from the caller, not from the material tree.
        if (durationLongValue < 90 * 60 * 1000L) {
            // 30 分钟到一个半小时
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30MIN_1H30MIN);
            return;
        }
        //超过一个半小时
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_1H30MIN_UP);
    }


}
