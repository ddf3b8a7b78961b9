/*
 * Turns the crop rectangle into four normalised texture coordinates. In CROP mode it trims the
 * rectangle around its centre to the canvas's aspect ratio. Mirror then swaps left with right, and
 * flip swaps top with bottom. Other fit modes use the whole crop rectangle.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

/**
 * 按填充模式计算纹理坐标的裁剪：在纹理的裁剪矩形中取出与画布同比例的区域，可镜像与翻转
 */
public class TextureCropBase extends CropTexture {

    protected FitMode fitMode;
    protected boolean mirror;
    protected boolean flip;
    // 画布（显示区域）的尺寸
    protected float canvasWidth = TEXTURE_SIZE;
    protected float canvasHeight = TEXTURE_SIZE;

    public TextureCropBase(FitMode fitMode) {
        super();
        // A null mode falls back to CROP here, while setFitMode stores null as given; with a null
        // mode no aspect trimming takes place.
        this.fitMode = fitMode == null ? FitMode.CROP : fitMode;
    }

    public FitMode getFitMode() {
        return fitMode;
    }

    public void setFitMode(FitMode fitMode) {
        this.fitMode = fitMode;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setCanvasSize(float width, float height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * 四个角按 左下、右下、左上、右上 的顺序给出纹理坐标
     */
    @Override
    public float[] toGLTextureVertex() {
        float left = cropRect.left / texWidth;
        float top = cropRect.top / texHeight;
        float right = cropRect.right / texWidth;
        float bottom = cropRect.bottom / texHeight;
        // Trimming needs positive canvas and crop sizes, otherwise the rectangle is used whole.
        // Example: a 1920x1080 crop on a 1000x1000 canvas gives cropAspect 1.78 and canvasAspect
        // 1, so w = 1 × 1 / 1.78 = 0.5625 and x runs from 0.21875 to 0.78125.
        if (fitMode == FitMode.CROP && canvasWidth > 0 && canvasHeight > 0
                && cropRect.width() > 0 && cropRect.height() > 0) {
            float cropAspect = cropRect.width() / cropRect.height();
            float canvasAspect = canvasWidth / canvasHeight;
            if (cropAspect > canvasAspect) {
                // 纹理更宽，裁掉左右
                float w = (right - left) * canvasAspect / cropAspect;
                float cx = (left + right) / 2;
                left = cx - w / 2;
                right = cx + w / 2;
            } else if (cropAspect < canvasAspect) {
                float h = (bottom - top) * cropAspect / canvasAspect;
                float cy = (top + bottom) / 2;
                top = cy - h / 2;
                bottom = cy + h / 2;
            }
        }
        if (mirror) {
            float t = left;
            left = right;
            right = t;
        }
        if (flip) {
            float t = top;
            top = bottom;
            bottom = t;
        }
        // Here bottom is cropRect.bottom, the larger y of the rectangle, and top is the smaller
        // one.
        return new float[]{left, bottom, right, bottom, left, top, right, top};
    }

    @Override
    protected void resetTextureCrop() {
        // Without a crop rectangle the stored crop size stays as it was.
        if (cropRect != null) {
            cropWidth = cropRect.width();
            cropHeight = cropRect.height();
        }
    }
}
