/*
 * Draws layers onto a pair of textures that trade places: sourceFrame holds the current result,
 * and passes that need a new target borrow a framebuffer from the shared FrameBufferPool. After
 * drawing, swapFrame makes the borrowed texture the new source, and the old source texture goes
 * back to the pool with the borrowed framebuffer. Plain layers are alpha-blended straight onto
 * sourceFrame, while a non-normal blend mode or enabled params go through FilterRenderer's
 * drawBlend. draw, blendTextures and drawFilter first set the viewport to the canvas size, and the
 * aspect fit computed in reset applies to all later draws.
 */
package app.render;

import android.opengl.GLES20;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import app.media.frame.FrameBufferPool;
import app.media.frame.GLFrameBuffer;
import app.media.frame.SurfaceCanvasTexture;
import app.media.frame.Texture2D;

import app.filter2.BaseTextureDrawer;
import app.filter2.FilterManager;
import app.filter2.FrameRenderer;
import app.filter2.RenderParams;

/**
 * 帧缓冲 画板
 */


public class GLCanvas implements FrameRenderer {
    protected int width;
    protected int height;
    protected float aspectRatio;
    protected FilterRenderer filterRenderer;
    protected String name;
    protected ScaledFrame config;
    protected GLFrameBuffer sourceFrame;
    private final FrameBufferPool fboPool;

    public GLCanvas(ScaledFrame config) {
        this.config = config;
        this.width = config.getWidth();
        this.height = config.getHeight();
        // The integer size is cast to float before dividing, so a zero height gives Infinity or
        // NaN rather than an exception.
        this.aspectRatio = (float) width / height;
        Texture2D texture = config.getFilter();
        this.sourceFrame = new GLFrameBuffer(texture);
        // filterRenderer must exist before reset, which hands it the aspect-fit scale.
        this.filterRenderer = new FilterRenderer();
        this.reset();
        this.fboPool = FrameBufferPool.getInstance();
    }

    public GLCanvas(ScaledFrame config, String name) {
        this(config);
        this.name = name;
    }

    @Override
    public void draw(BaseTextureDrawer drawable, RenderParams params) {
        GLES20.glViewport(0, 0, this.width, this.height);
        // Each drawable is fitted to this canvas's aspect and processed before any program reads
        // its buffers.
        drawable.setAspect(this.aspectRatio);
        drawable.process();

        // 是否有效果，有效果则绘制
        if (params.getBlendMode() != GLBlendMode.NORMAL || params.isEnabled()) {
            // fb receives the layer on its own; drawBlend then combines the current source texture
            // with fb's texture as the mask input, and swapFrame(mask) makes mask's texture the
            // new source.
            GLFrameBuffer fb = this.fboPool.getFrameBuffer(this.width, this.height);
            fb.clear();
            this.filterRenderer.draw(drawable, params);
            GLFrameBuffer mask = this.fboPool.getFrameBuffer(this.width, this.height);
            mask.clear();
            this.filterRenderer.drawBlend(this.sourceFrame, fb, params);
            this.swapFrame(mask); // 交换一下帧
            // Both borrowed framebuffers go back to the pool; mask now carries the previous source
            // texture.
            this.fboPool.freeFrameBuffer(fb);
            this.fboPool.freeFrameBuffer(mask);
            return;
        }

        // 普通混合，直接绘制到源帧

        this.sourceFrame.bind();
        GLES20.glEnable(GLES20.GL_BLEND);
        // Only a SurfaceCanvasTexture that is not ready uses straight-alpha blending, which scales
        // the source by its alpha; every other case adds the source color unscaled, as for
        // premultiplied color.
        if (drawable.isReady() || !(drawable.getFilter() instanceof SurfaceCanvasTexture)) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        this.filterRenderer.draw(drawable, params);
        // Blending is turned off again so later passes start without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void setViewport(float r, float g, float b, float a) {
        // Clears the source frame, then clears the currently bound target with the given color;
        // blending stays off afterwards.
        this.sourceFrame.clear();
        GLES20.glDisable(GLES20.GL_BLEND);
        this.filterRenderer.clearBackground(r, g, b, a);
    }

    @Override
    public void setInputTexture(BaseTextureDrawer input) {
        // The default RenderParams decide whether this takes the plain path or the effect path in
        // draw.
        this.draw(input, new RenderParams());
    }

    @Override
    public void reset() {
        VertexShape size = this.config.getSize();
        // Recomputes the letterbox scale from the config's shape against this canvas's size.
        this.filterRenderer.applyAspectFit(size, width, height);
    }

    @Override
    public void destroy() {
        if (null != sourceFrame) {
            sourceFrame.release();
        }
        if (null != filterRenderer) {
            filterRenderer.release();
        }
    }

    @Override
    public void setFilter(FilterManager filter) {
        this.drawFilter(filter, new RenderParams());
    }

    @Override
    public void blendTextures(BaseTextureDrawer drawable, BaseTextureDrawer next, FilterManager filter) {
        GLES20.glViewport(0, 0, this.width, this.height);
        drawable.setAspect(this.aspectRatio);
        next.setAspect(this.aspectRatio);
        // The transition output replaces the source through swapFrame, and the old source texture
        // leaves with fb for the pool.
        GLFrameBuffer fb = this.fboPool.getFrameBuffer(this.width, this.height);
        fb.clear();
        this.filterRenderer.drawTransition(drawable, next, filter);
        this.swapFrame(fb);
        this.fboPool.freeFrameBuffer(fb);
    }

    @Override
    public void drawFilter(FilterManager manager, RenderParams params) {
        GLES20.glViewport(0, 0, this.width, this.height);
        GLFrameBuffer mask = this.fboPool.getFrameBuffer(this.width, this.height);
        mask.clear();

        // 将目标帧，粘贴到输入纹理中
        this.filterRenderer.drawFilter(this.sourceFrame, manager, params);
        // The source frame was the filter's input; after the swap, mask's texture is the source
        // and the old input goes back to the pool.
        this.swapFrame(mask); //交换帧
        this.fboPool.freeFrameBuffer(mask);
    }

    @Override
    public float getAspectRatio() {
        return this.aspectRatio;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * 交换帧
     */
    protected synchronized void swapFrame(GLFrameBuffer frame) {
        // The old texture is read before setTarget so it can be handed to frame; afterwards config
        // and sourceFrame both use the new texture.
        Texture2D src = config.getFilter();
        Texture2D newTarget = frame.getTexture();

        config.setTarget(newTarget);
        sourceFrame.setTexture(newTarget);
        frame.setTexture(src);

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" \n").
                append("GLCanvasX").append(" \n").
                append("srcFrame").append(" ").
                append(this.sourceFrame.getTexture()
                        .getTextureId()).append(" ").
                append(this.sourceFrame.getTexture()
                        .getWidth()).append("x").
                append(this.sourceFrame.getTexture()
                        .getHeight()).append("\n").
                append("fboPrimitive").append(" ").
                append(this.config.getFilter()
                        .getTextureId()).append(" ").
                append(this.config.getFilter()
                        .getWidth()).append("x").
                append(this.config.getFilter().
                        getHeight()).append("\n");
        return sb.toString();
    }
}
