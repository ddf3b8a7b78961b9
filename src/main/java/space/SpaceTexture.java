package space;

import android.graphics.Point;

import app.media.frame.SurfaceCanvasTexture;

import biz.renvania.ffplayerlibx.graphics.utils.TextureSizeCallback;

/**
 * 画布纹理，尺寸由回调给出；动态尺寸时每次取帧前按回调的新尺寸重建
 */
public class SpaceTexture extends SurfaceCanvasTexture {

    private final TextureSizeCallback sizeCallback;
    private boolean dynamicSize = true;

    public SpaceTexture(TextureSizeCallback sizeCallback) {
        this(sizeCallback, sizeCallback.getSize());
    }

    private SpaceTexture(TextureSizeCallback sizeCallback, Point size) {
        super(size != null ? size.x : 1, size != null ? size.y : 1);
        this.sizeCallback = sizeCallback;
    }

    public boolean isDynamicSize() {
        return dynamicSize;
    }

    public void setDynamicSize(boolean dynamicSize) {
        this.dynamicSize = dynamicSize;
    }

    @Override
    public void updateFrame() {
        if (dynamicSize && isReady()) {
            Point size = sizeCallback.getSize();
            if (size != null && (size.x != width || size.y != height)) {
                destroy();
                width = size.x;
                height = size.y;
            }
        }
        super.updateFrame();
    }
}
