package mobi.alriro.sysevent;

/**
 * 素材名称前缀
 */
public class MaterialNamePrefix {

    // 滤镜
    public static final String FILTER_PREFIX = "滤镜#";
    // 混合
    public static final String BLEND_PREFIX = "混合#";
    // 特效
    public static final String EFFECT_PREFIX = "特效#";
    // 音乐+
    public static final String MUSIC_PREFIX = "音乐#";
    // 文字
    public static final String TEXT_PREFIX = "文字#";
    // 文字字体名称
    public static final String TEXT_FONT_PREFIX = "字体#";
    // 一键三连
    public static final String SUPPORT_PREFIX = "一键三连#";
    // 贴纸
    public static final String STICKER_PREFIX = "贴纸#";
    // 画中画
    public static final String MIXER_PREFIX = "画中画#";
    // 背景
    public static final String BACKGROUND_PREFIX = "背景#";
    // 转场组
    public static final String TRANSITION_GROUP_PREFIX = "转场组#";
    // 转场
    public static final String TRANSITION_PREFIX = "转场#";
    // 调节
    public static final String ADJUST_PREFIX = "调节#";
    // 画中画边框
    public static final String FRAME_PREFIX = "画中画边框#";

    // 拼图边框
    public static final String COLLAGE_FRAME_PREFIX = "边框#";

    // 拼图花边
    public static final String COLLAGE_LACE_PREFIX = "花边#";

    // 拼图曲线动画
    public static final String CURVE_ANIM_PREFIX = "曲线动画#";

    // 拼图布局组
    public static final String COLLAGE_LAYOUT_GROUP_PREFIX = "模板媒体数量#";

    // 拼图布局名
    public static final String COLLAGE_LAYOUT_NAME_PREFIX = "模板#";

}
