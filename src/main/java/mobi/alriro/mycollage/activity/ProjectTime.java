/*
 * Works out how long an exported project runs and whether it is output as video or photo. It bases
 * this on the video and GIF media in the layout's spaces, the background audio on the root
 * material and the template's own duration. updateProjectTime is the entry point: it measures the
 * allowed range, picks a duration and type, writes that duration as the end time of every space,
 * its contents and each root audio material, then notifies the listener if the type changed. The
 * two user setters only store fields, and their effect is applied on the next updateProjectTime.
 */
package mobi.alriro.mycollage.activity;

import mediaparts.AudioMediaPart;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录项目输出相关的时间参数等数据
 */
public class ProjectTime {
    // 项目的输出类型
    public enum ProjectOutType {
        VIDEO, // 视频
        PHOTO, // 图片
    }

    // 各项时间设置, 单位ms
    private long duration;
    public static final long DEF_DURATION = 15 * (1000);

    private long minDuration;
    private long maxDuration;
    public static final long DEF_MAX_DURATION = 30 * (1000);    // 默认的最长时间

    private ProjectOutType projectOutType; // 项目的输出类型

    // 最长的视频时间
    private long maxVideoDuration;
    // 最长的音频时间
    private long maxAudioDuration;
    public static final long TEMPLATE_STILL_DURATION = 3 * (1000); // 等待的时间
    // 模板持续的时间
    private long templateDuration;

    // 是否自动
    // true 自动
    // false 手动
    private boolean autoTimed = true;

    // 输出类型发生变化的监听器
    private MyProjectX.OutTypeChangeListener outTypeChangeListener;

    /**
     * Source of the layout and root materials that every measurement and sync walks.
     */
    private MyProjectX myProjectX;

    /**
     * Starts as PHOTO, so the first update reports a change to the listener only if it decides on
     * VIDEO.
     */
    public ProjectTime(MyProjectX myProjectX) {
        projectOutType = ProjectOutType.PHOTO;
        this.myProjectX = myProjectX;
    }

    /**
     * The minimum is the template duration. The maximum is the longer of the video and audio
     * lengths, or 30 s when neither exists, and it is raised to the minimum if smaller. Example: a
     * 40000 ms template with no media gives min 40000 and max 30000, so max becomes 40000.
     */
    private void findDurationRange() {
        maxVideoDuration = getMaxVideoSourceTime();
        maxAudioDuration = getMaxBgAudioSourceTime();
        templateDuration = myProjectX.getLayoutMaterial().getTemplate().getDuration();

        // 最小时间
        minDuration = templateDuration;
        // 最大时间
        if (maxVideoDuration == 0 && maxAudioDuration == 0) {
            maxDuration = DEF_MAX_DURATION;
        } else {
            maxDuration = Math.max(maxAudioDuration, maxVideoDuration);
        }

        if (minDuration > maxDuration) {
            maxDuration = minDuration;
        }
    }

    /**
     * In auto mode the type and duration follow the media: nothing at all gives PHOTO at 15 s, a
     * template alone gives VIDEO at its length plus 3 s, and any video or audio gives VIDEO at 15
     * s. In manual mode the user's duration is kept and the type is forced to VIDEO. Either way
     * the result is clamped to the range from findDurationRange.
     */
    private void affirmTime() {
        if (autoTimed) {
            if (maxVideoDuration == 0 && maxAudioDuration == 0) {
                if (templateDuration == 0) {
                    projectOutType = ProjectOutType.PHOTO;
                    this.duration = DEF_DURATION;
                } else {
                    projectOutType = ProjectOutType.VIDEO;
                    this.duration = templateDuration + TEMPLATE_STILL_DURATION;
                }
            } else {
                this.duration = DEF_DURATION;
                projectOutType = ProjectOutType.VIDEO;
            }
        } else {
            projectOutType = ProjectOutType.VIDEO;
        }

        // Example: a 10000 ms video with no audio and no template gives max 10000, so the auto
        // 15000 is cut to 10000; a 20000 ms template alone gives 23000, which lies inside
        // 20000..30000.
        if (duration < minDuration) {
            duration = minDuration;
        } else if (duration > maxDuration) {
            duration = maxDuration;
        }
    }

    /**
     * 同步更新所有层的时间
     */
    private void syncAllMaterialDuration() {
        long smd = duration;

        Material layoutMaterial = myProjectX.getLayoutMaterial();
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material material = layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;

                for (int j = 0; j < spaceMaterial.getChildSize(); j++) {
                    Material material2Space = spaceMaterial.getChild(j);
                    material2Space.setEndTime(smd);

                    if (material2Space.getMediaPart() != null) {
                        material2Space.getMediaPart().setEndTime(smd);
                    }
                }

                spaceMaterial.setEndTime(smd);
            }
        }
        layoutMaterial.setEndTime(smd);

        // 同步音频的时间
        Material rootMaterial = myProjectX.getRootMaterial();
        // Audio materials are collected first and updated in a second pass, and each is stretched
        // to start at 0 and end at the project duration.
        List<AudioMaterial> audioMaterials = new ArrayList<>();
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            Material material = rootMaterial.getChild(i);
            if (material instanceof AudioMaterial) {
                audioMaterials.add((AudioMaterial) material);
            }
        }

        for (AudioMaterial audioMaterial : audioMaterials) {
            if (audioMaterial != null) {
                audioMaterial.setStartTime(0);
                audioMaterial.setEndTime(smd);
            }
        }
    }

    /**
     * 获取最大背景音乐的长度
     */
    private long getMaxBgAudioSourceTime() {
        Material rootMaterial = myProjectX.getRootMaterial();

        long audioTime = 0;
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            Material material = rootMaterial.getChild(i);
            // 获取音频的素材
            AudioMediaPart audioItem = myProjectX.getAudioFromMaterial(material);

            if (audioItem != null) {
                // The longest audio frame time among root children wins; children that yield no
                // audio part are ignored, and with none the result is 0.
                long audioLen = audioItem.getMediaObject().getFrameTime();
                if (audioTime < audioLen) {
                    audioTime = audioLen;
                }
            }
        }

        return audioTime;
    }

    /**
     * 获取空间中视频素材的最长时间
     *
     * @return 最长的时间长度
     */
    private long getMaxVideoSourceTime() {
        Material layoutMateria = myProjectX.getLayoutMaterial();

        long maxVlen = 0;

        for (int i = 0; i < layoutMateria.getChildSize(); i++) {
            Material material = layoutMateria.getChild(i);
            if (!(material instanceof SpaceMaterial)) {
                continue;
            }

            SpaceMaterial spaceMaterial = (SpaceMaterial) material;
            for (int j = 0; j < spaceMaterial.getChildSize(); j++) {
                Material basicMaterial = spaceMaterial.getChild(j);
                MediaPart2 mediaPart = basicMaterial.getMediaPart();
                if (mediaPart == null) {
                    continue;
                }

                MediaPath.MediaType mediaType = mediaPart.getMediaPath().getMediaType();
                // Only VIDEO and GIF parts count, each lengthened by its space's delay. Example:
                // an 8000 ms video in a space delayed by 500 ms counts as 8500.
                if (mediaType == MediaPath.MediaType.VIDEO || mediaType == MediaPath.MediaType.GIF) {
                    long vlen = mediaPart.getMediaObject().getFrameTime()
                            + spaceMaterial.getDelayUpdateTime();
                    if (maxVlen < vlen) {
                        maxVlen = vlen;
                    }
                }
            }
        }

        return maxVlen;
    }

    /**
     * The listener may be null; updateProjectTime calls it only when the output type differs from
     * the one before the update.
     */
    public void setOutTypeChangeListener(MyProjectX.OutTypeChangeListener outTypeChangeListener) {
        this.outTypeChangeListener = outTypeChangeListener;
    }


    /**
     * 通过时间跟新时间长度
     */
    public void updateProjectTime() {
        // The old type is read before recomputing. The three steps must run in this order because
        // affirmTime uses the range and cached lengths from findDurationRange, and the sync writes
        // the duration that affirmTime settled.
        ProjectOutType oldType = getProjectType();
        findDurationRange();
        affirmTime();
        syncAllMaterialDuration();

        if (oldType != getProjectType()) {
            if (outTypeChangeListener != null) {
                outTypeChangeListener.onChange(getProjectType());
            }
        }
    }

    /**
     * 获取项目的输出类型
     *
     * @return 类型
     */
    public ProjectOutType getProjectType() {
        return projectOutType;
    }

    /**
     * Reads the lengths cached by the last findDurationRange, so they are all 0 and this returns
     * true until updateProjectTime has run; isUseVideo depends on the same cache.
     */
    public boolean isOutPhoto() {
        return maxVideoDuration == 0 && maxAudioDuration == 0 && templateDuration == 0;
    }

    public boolean isUseVideo() {
        return maxVideoDuration != 0;
    }

    public long getDuration() {
        return duration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    /**
     * 用户设置时间
     *
     * @param duration 时间
     */
    public void userSetDuration(long duration) {
        // Stored as given and not clamped here; the next updateProjectTime keeps it, clamps it to
        // the range and forces VIDEO.
        this.duration = duration;
        autoTimed = false;
    }

    /**
     * 用户设置项目的输出类型
     *
     * @param projectOutType 项目类型
     */
    public void userSetProjectType(ProjectOutType projectOutType) {
        // In auto mode the next update recomputes the type from the media, so this choice can be
        // overridden; choosing PHOTO also switches back to auto mode.
        this.projectOutType = projectOutType;
        if (this.projectOutType == ProjectOutType.PHOTO) {
            autoTimed = true;
        }
    }
}
