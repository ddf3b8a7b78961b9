package mobi.alriro.sysevent;

import java.util.Arrays;

/**
 * 功能事件标志
 * 当需要记录为某种功能添加了该类功能标志
 */
public class FeatureEventFlags {

    /**
     * 规则：新增事件名可以随意放在枚举类末尾，保证之前使用过的功能标志不变
     * 操作 -> 动作 -> 名称
     */
    public enum EventType {
        /**
         * Ordinals index eventFlags, and restoreFlags copies saved arrays by position. Inserting
         * or reordering here moves saved counts onto other events.
         */
        USED_HELP, // 帮助
        USED_SCALE, // 使用画布功能
        USED_BACKGROUND, // 使用背景功能
        USED_EFFECT, // 使用了特效（含滤镜、调节、抠像 等包含”特效“标签的物料）
        USED_STICKER, // 使用了画中画（贴纸）
        USED_SUPPORT, // 使用了画中画（一键三连）
        USED_TEXT, // 使用了文字
        USED_FILTER, // 使用了滤镜
        USED_MIXER, // 使用了画中画（画中画）
        USED_ADJUST, // 使用了调节
        USED_VOICEOVER, // 使用了配音
        USED_EXTRACT, // 使用了素材内提取
        USED_TRANSITION, // 使用了非全局转场
        USED_ALL_TRANSITION, // 使用了全局转场
        USED_REVOKE, // 使用了撤回
        USED_EDIT_PAGE_SPLIT, // 使用了编辑页面时间轴上和界面上和粗的剪切
        USED_MAIN_VIDEO_ADD, // 使用了主视频—新增

        USED_GLOBAL_VOLUME, // 全局音量
        USED_ZOOM, // 裁切
        USED_COPY, // 复制
        USED_DELETE, // 删除
        USED_SPEED, // 变速
        USED_VOLUME, // 音量
        USED_KEYFRAME, // 关键帧
        USED_ANIM, // 动画
        USED_ROTATE, // 旋转
        USED_FLIP, // 翻转
        USED_MIRROR, // 镜像
        USED_REVERSE, // 倒放
        USED_BLENDING, // 混合模式
        USED_SPLIT, // 打散

        USED_TEXT_SPLIT, // 文字打散
        USED_VIDEO_MOVE, // 轨道内素材移位
        USED_MATERIAL_MOVE, // 素材移动到其他轨道
        USED_PIP_PULL_VIDEO, //画中画新增_拉入视频

        USED_PULL_MUSIC, //画中画新增_拉入音乐
        USED_PIP_PULL_PHOTO, //画中画新增_拉入相片

        USED_LOCAL_MUSIC,	//音乐_本地音乐
        USED_ONLINE_MUSIC,	//音乐_在线音乐
        USED_EFFECT_MUSIC,	//音乐_效果音乐
        USED_MUSIC,			//音乐
        USED_MUSIC_FADE,	//音乐_淡入淡出
        USED_VIDEO_COPY,//主视频片段_复制
        USED_TEXT_COPY,//文字_复制
        USED_SUPPORT_COPY,//画中画_一键三连_复制
        USED_STICKER_COPY,//画中画_贴纸_复制
        USED_SCALE_ORIGINAL,//画布比例_原始比例
        USED_SCALE_1_1,//画布比例_1比1

        USED_SCALE_4_5,//画布比例_4比5
        USED_SCALE_16_9,//画布比例_16比9
        USED_SCALE_9_16,//画布比例_9比16
        USED_SCALE_4_3,//画布比例_4比3
        USED_SUPPORT_SPLIT,//画中画_一键三连_分割
        USED_STICKER_SPLIT,//画中画_贴纸_分割
        USED_MAIN_VIDEO_DELETE,//主视频片段_删除
        USED_TEXT_DELETE,//文字_删除
        USED_SUPPORT_DELETE,//画中画_一键三连_删除
        USED_STICKER_DELETE,//画中画_贴纸_删除
        USED_AUDIO_DELETE,//音乐_删除

        USED_WATER_MARK,//水印

        USED_MATERIAL_VIDEO,//素材视频
        USED_MATERIAL_COLOR, //素材纯色
        USED_MATERIAL_TEXTURE, //素材纹理

        USED_MEDIA_ALL_PHOTO,  //导入了全相片
        USED_MEDIA_ALL_VIDEO, //导入了全视频
        USED_MEDIA_MIX, //导入了综合（视频+相片）

        USED_PULL_GIF,//拉入过gif
        USED_SCALE_OTHER,//画布比例_其他
        USED_MAIN_VIDEO_1,//主视频片段_1段
        USED_MAIN_VIDEO_2_5,//主视频片段_2-5段
        USED_MAIN_VIDEO_6_10,//主视频片段_6-10段
        USED_MAIN_VIDEO_10_UP,//主视频片段_>=10段

        USED_MAIN_PHOTO_1,//主照片片段_1段
        USED_MAIN_PHOTO_2_5,//主照片片段_2-5段
        USED_MAIN_PHOTO_6_10,//主照片片段_6-10段
        USED_MAIN_PHOTO_10_UP,//主照片片段_>=10段

        USED_DURATION_30S,  // 时长 - 0- 30秒
        USED_DURATION_30S_3MIN,  // 时长 - 30秒-3分钟
        USED_DURATION_3MIN_10MIN,  // 时长 - 3分种-10分钟
        USED_DURATION_10MIN_UP,  // 时长 - 10分钟以上

        USED_SAVE_DURATION_30S,  // 保存时长 - 0- 30秒
        USED_SAVE_DURATION_30S_3MIN,  // 保存时长 - 30秒-3分钟
        USED_SAVE_DURATION_3MIN_10MIN,  // 保存时长 - 3分种-10分钟
        USED_SAVE_DURATION_1H30MIN_UP,  // 保存时长 - 1小时30分钟以上

        USED_MAIN_PULL_VIDEO,//主视频新增_拉入视频
        USED_MAIN_PULL_PHOTO,//主视频新增_拉入相片

        USED_SAVE_DURATION_10MIN_30MIN,  // 保存时长 - 10分种-30分钟
        USED_SAVE_DURATION_30MIN_1H30MIN,  // 保存时长 - 30分钟-1小时30分钟


        USED_SHAPE_FRAME,//形状框（拉入）
        USED_SHAPE_COLOR,//形状框（换色）

        USED_MASK_MASK,//遮罩_遮罩
        USED_MASK_BLUR,//遮罩_模糊
        USED_MASK_MOSAIC,//遮罩_马赛克
        USED_MASK_B_W,//遮罩_黑白
        USED_MASK_ZOOM,//遮罩_放大
        USED_MASK_BLOOD,//遮罩_血
        USED_MASK_COLOR_OVERLAY,//遮罩_颜色叠加
        USED_MASK_HUE_EXCLUDE,//遮罩_色相排除

        USED_CROP,//裁切

        USED_CURVE_ANIM,//曲线动画
        USED_CURVE_ANIM_IN,//曲线动画_入
        USED_CURVE_ANIM_OUT,//曲线动画_出
        USED_CURVE_ANIM_FREE,//曲线动画_自由

        USED_IMAGE_COVER, // 使用了设置图片封面

        USED_VIDEO_COVER, // 使用了设置视频封面

        USED_COLLAGE_INSIDE_MARGIN, // 使用了拼图内边距

        USED_COLLAGE_MARGIN, // 使用了拼图边距

        USED_COLLAGE_ROUND, // 使用了拼图圆角

        USED_COLLAGE_FRAME, // 使用了拼图边框

        USED_COLLAGE_LACE, // 使用了拼图花边

        USED_COLLAGE_BASE_LAYOUT, // 基础类型模板 - 拼图内排布的相册中加入的照片数量（1,2-5,6,7,8,9张）

        USED_COLLAGE_SHAPE_LAYOUT, // 形状类型模板 - 拼图内排布的相册中加入的照片数量（1,2-5,6,7,8,9张）

        USED_COLLAGE_LINE_LAYOUT, // 九宫格类型模板 - 拼图内排布的相册中加入的照片数量（2-5,6,7张）

        USED_COLLAGE_LAYOUT_MOVE, // 拼图主界面滑动切换模板

        USED_COLLAGE_SPACE_MOVE, // 拼图内容移位

        USED_COLLAGE_SPACE_SWAN, // 拼图内直接交换相片位置

        USED_COLLAGE_SPACE_REPLACE, // 在拼图内替换相片

        USED_COLLAGE_SPACE_RECT_2_ROUND, // 拼图内相片由方形变为圆形

        USED_COLLAGE_SPACE_TRANS, // 拼图内交换操作

        USED_COLLAGE_SPACE_TRANS_BUTTON, // 拼图内交换操作

        USED_COLLAGE_SPACE_COUNT_1, // 拼图内容器数量（1格）

        USED_COLLAGE_SPACE_COUNT_2_5, // 拼图内容器数量（2-5格）

        USED_COLLAGE_SPACE_COUNT_6_10, // 拼图内容器数量（6-10格）

        USED_COLLAGE_SPACE_COUNT_10_UP, // 拼图内容器数量（10以上）

        USED_SPACE_BLUR, //模板模糊背景
        USED_BACKGROUND_COLOR, //模板背景_颜色
        USED_BACKGROUND_IMAGE, //模板背景_图片

        USED_COLLAGE_VIDEO_CUT, // 拼图内视频裁剪

        USED_COLLAGE_SHAPE, // 拼图个格子内单独使用形状

        USED_COLLAGE_STROKE, // 拼图使用描边

        USED_COLLAGE_SCRAPBOOK, // 拼图使用手账

        USED_COLLAGE_AI_REMOVE_BG, // 使用了拼图AI去除背景

        CLICK_COLLAGE_AI_REMOVE_BG, // 点击了拼图AI去除背景
    }

    /**
     * One counter per EventType, indexed by ordinal. These are counts, not on/off bits.
     */
    private final int[] eventFlags;

    public FeatureEventFlags() {
        // Every counter starts at zero.
        eventFlags = new int[EventType.values().length];
    }

    public void addFlags(EventType flag) {
        // Each call adds one. hasFlags stays true until delFlags or clearFlags brings the count
        // back to zero.
        eventFlags[flag.ordinal()]++;
    }

    public void clearFlags(EventType flag) {
        // Resets the count outright, however many addFlags calls came before.
        eventFlags[flag.ordinal()] = 0;
    }

    public void delFlags(EventType flag) {
        // There is no lower bound. More deletes than adds leaves a negative count, and later adds
        // must first lift it above zero before hasFlags is true.
        eventFlags[flag.ordinal()]--;
    }

    /**
     * Returns the live array. Writes to it change this object's counts.
     */
    public int[] getEventFlags() {
        return eventFlags;
    }

    public boolean hasFlags(EventType flag) {
        return eventFlags[flag.ordinal()] > 0;
    }

    /**
     * Copies only min(saved, current) entries. A shorter saved array leaves the newer events at
     * their current counts: saved 100, current 120 means the first 100 are overwritten and the
     * last 20 kept. A longer one drops its extra entries. Null changes nothing.
     */
    public void restoreFlags(int[] eventFlg) {
        if (null != eventFlg) {
            System.arraycopy(eventFlg, 0, this.eventFlags, 0, Math.min(eventFlg.length, this.eventFlags.length));
        }
    }

    @Override
    public String toString() {
        return "FeatureEventFlags{" +
                "flags=" + Arrays.toString(eventFlags) +
                '}';
    }
}
