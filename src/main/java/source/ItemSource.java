package source;

/**
 * 贴纸素材的来源分类
 */
public enum ItemSource {
    AMOJI,
    BIRTHDAY,
    BUBBLE,
    CHRISTMAS_3,
    DIY,
    EASTER_01,
    EMOJI,
    FLOWER,
    HISTORY,
    ICON_01,
    ICON_02,
    ICON_03,
    LIGHT,
    N,
    NUICORN,
    ON_LINE,
    POPULAR,
    SOCIAL,
    SPRING,
    THUGLIFE,
    VALENTINE_1,
    VALENTINE_2,
    VALENTINE_3,
    VALENTINE_4,
    VAPOR_WAVE
}
