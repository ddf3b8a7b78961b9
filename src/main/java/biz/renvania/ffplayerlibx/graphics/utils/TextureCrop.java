package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.RectF;

/**
 * 一张纹理在一块画布上的裁剪
 */
public class TextureCrop extends TextureCropBase {

    public TextureCrop(FitMode fitMode) {
        super(fitMode);
    }

    /**
     * @param texWidth     纹理宽
     * @param texHeight    纹理高
     * @param canvasWidth  画布宽
     * @param canvasHeight 画布高
     * @param fitMode      填充模式
     */
    public TextureCrop(float texWidth, float texHeight, float canvasWidth, float canvasHeight, FitMode fitMode) {
        super(fitMode);
        setTexSize(texWidth, texHeight);
        setCanvasSize(canvasWidth, canvasHeight);
    }

    public void setTexSize(float texWidth, float texHeight) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        setCropRect(new RectF(0, 0, texWidth, texHeight));
    }
}
