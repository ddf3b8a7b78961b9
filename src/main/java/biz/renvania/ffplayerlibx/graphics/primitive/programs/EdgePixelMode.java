/*
 * Lists the ways edge pixels are handled; NONE is the only mode.
 */
package biz.renvania.ffplayerlibx.graphics.primitive.programs;

/**
 * 边缘像素处理模式
 */
public enum EdgePixelMode {
    NONE
}
