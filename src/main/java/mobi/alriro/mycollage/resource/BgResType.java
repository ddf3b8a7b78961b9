/*
 * Lists the categories a background resource can be tagged with through setBgType; the first five
 * carry their own notes, and the remaining constants name further background categories.
 */
package mobi.alriro.mycollage.resource;

public enum BgResType {
    COLOR,//颜色换背景
    IMAGE,  //图片做背景
    TILE,   //花纹图片来做背景
    MAGBG,//封面背景
    WATERCOLOR,//水彩画
    LOVE,
    MOUTH,
    EMOJI,
    UNICORN,
    LOVEDAY,
    EASTER,
    HALLOWEEN,
    HALLOWEEN_S,
    CHRISTMAS,
    CHRISTMAS_S,
    NEwYEAR,
    VALENTINE_1,
    VALENTINE_2,
    VALENTINE_3,
    VALENTINE_4,
    MOTHERSDAY,
    TKS_DAY,
    EASTER_01,
    EASTER_02,
    EASTER_03,
    EASTER_04,
    MOM,
    CARTOON,
    LINE,
    RABBIT,
    SPRING,
    AUTUMN,
    FALL,
    HALLOWEEN_1,
    PUMPKIN,
    CHRISTMAS_DAY,
    NEW_YEAR_DAY,
    WORLD_CUP
}
