/*
 * Lists the three layer blend modes; the mode's name selects its shader.
 */
package biz.renvania.ffplayerlibx.graphics.primitive.programs;

/**
 * 图层混合模式；BlendProgram 按名字读取 glsl/blend/<name>_frag.glsl
 */
public enum GLBlendMode {
    NORMAL,
    ADD,
    SCREEN
}
