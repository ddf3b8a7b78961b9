package biz.renvania.ffplayerlibx.graphics.utils;

/**
 * 缩放填充模式
 */

public enum  FitMode {
    CROP,       //裁剪模式
    FIT_CENTER, //居中模式
    FIT_XY,     //全填满拉伸模式
    FIT_LEFT,   //靠左模式
    FIT_RIGHT,  //靠右模式
    FIT_TOP,    //靠顶部模式
    FIT_BOTTOM, //靠底部模式
    FIT_START,  //相对对齐左上角
    FIT_END,    //相对对齐右下角
    FIT_START_BOTTOM,   //相对对齐左下角
    FIT_END_BOTTOM,
    CENTRE;      //居中

}
