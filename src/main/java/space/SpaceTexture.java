/*
 * Extends the canvas texture so that its size comes from a callback instead of being fixed. The
 * private constructor starts at 1x1 when no size is given. The public constructor always passes
 * none, so the real size is set at the first frame. Before each frame, updateFrame may stamp a new
 * timestamp. While the size is dynamic, or the texture is not yet ready, it reads the size again,
 * and it destroys a ready texture whose size changed before the superclass builds the frame.
 */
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
    // 每次取帧都视为有新内容；关闭后只在设置时间戳后重画
    private boolean autoUpdate = true;
    // 用软件画布绘制
    private boolean softDraw = true;

    public SpaceTexture(TextureSizeCallback sizeCallback) {
        // The callback may read a space that its owner sets after construction; the size it
        // gives is taken at the first frame.
        this(sizeCallback, null);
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

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean isSoftDraw() {
        return softDraw;
    }

    public void setSoftDraw(boolean softDraw) {
        this.softDraw = softDraw;
    }

    /**
     * 绘制请求交给监听者
     */
    public void setSoftDrawRequest(OnDrawListener listener) {
        setOnDrawListener(listener);
    }

    @Override
    public void updateFrame() {
        // The stamp is set only on a ready texture, so the first frame gets none from here.
        if (autoUpdate && isReady()) {
            setTimestamp(System.nanoTime());
        }
        // Once the texture is ready and its size is fixed, the callback is no longer asked. A null
        // size keeps the current width and height.
        if (dynamicSize || !isReady()) {
            Point size = sizeCallback.getSize();
            if (size != null && (size.x != width || size.y != height)) {
                if (isReady()) {
                    destroy();
                }
                width = size.x;
                height = size.y;
            }
        }
        super.updateFrame();
    }
}
