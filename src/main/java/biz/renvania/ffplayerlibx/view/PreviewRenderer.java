/*
 * Renders an edit's material tree for preview as a visitor: each on* callback turns one material
 * into GL work on off-screen canvases. Child visits push drawables onto a FIFO pending queue, and
 * parent visits drain it. A parent treats the last entry as the newest child output, composites it
 * into its own canvas or onto a target, and usually pushes the result back. Canvases live in named
 * slots that are reused across frames, and resetFrame frees the slots not requested since the
 * previous reset. A locked Canvas-based texture waits in currentSlot until drawBlended or
 * blendWithCallback flushes it, and drawFrame finally composites the display canvas to the screen.
 */
package biz.renvania.ffplayerlibx.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.AnimatedStrategy;
import biz.renvania.ffplayerlibx.animate.CropStrategy;
import biz.renvania.ffplayerlibx.animate.TransAnimated;
import biz.renvania.ffplayerlibx.animate.TransStrategy;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.graphics.utils.FitMode;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.AbstractMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import decors.ChromaKeyDecor;
import wrappers.BackgroundWrapper;
import wrappers.BlandWrapper;
import wrappers.SwapMaterialWrapper;
import wrappers.TextWrapper;
import decors.MaskHost;
import decors.ShapeDecor;
import effect.DrawEffect;
import effect.EffectLayer;
import app.filter2.BaseTextureDrawer;
import app.filter2.FilterManager;
import app.filter2.FrameRenderer;
import app.filter2.RenderParams;
import app.media.frame.BaseTexture;
import app.media.frame.BitmapTexture;
import app.media.frame.FrameBufferPool;
import app.media.frame.GLFrameBuffer;
import app.media.frame.SurfaceCanvasTexture;
import app.media.frame.TexturePool;
import part.TexturePart;
import app.media.player.BitmapRenderer;
import app.render.FilterRenderer;
import app.render.GLCanvas;
import app.render.ScaledFrame;
import app.render.TextureFrame;
import shape.MediaRect;
import shape.ShapeStyle;
import app.media.source.CompositeMediaSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;

/**
 * 预览渲染器 — 遍历视频编辑素材树，
 * 为每个素材创建对应的 GL 资源并渲染到屏幕。
 *
 * <p>渲染管线使用 ScaledFrame + GLCanvas 架构。</p>
 */
public class PreviewRenderer extends MaterialVisitorAdapter {

    // ==================== 字段 ====================

    protected int viewWidth;
    protected int viewHeight;
    /**
     * Width divided by height, recomputed by resize only when the size changes. drawFrame hands it
     * to the base canvas, and the crop path uses it to correct the crop matrix.
     */
    protected float aspect;
    /**
     * While set, drawFrame and every drawing visit callback return at once, and waitForFrame stops
     * waiting at its next check.
     */
    protected boolean paused;
    /**
     * While set, every drawing entry point of the display target overridden in createDisplayTarget
     * returns without doing anything. Cover and texture visits set it for a non-export,
     * non-playing frame whose texture has an id but a timestamp of -1, and resetFrame clears it.
     */
    protected boolean hideDisplay;
    /**
     * Set by onTextureMaterial from whether a texture two levels below a VideoLayerMaterial has a
     * timestamp of -1. While it is set, onVideoLayerMaterial and onBlandWrapper do nothing.
     * resetFrame clears it.
     */
    protected boolean videoHidden;
    /**
     * When set, waitForFrame leaves its loop at the next check, whatever the texture timestamp is.
     */
    protected boolean frozen;
    /**
     * Set once by release. resetFrame, drawFrame and the drawing visit callbacks return at once
     * after that, and a second release call does nothing.
     */
    protected boolean released;
    /**
     * Counted down only by release. waitForFrame sleeps on it in 10 ms steps, so a release during
     * a wait ends the current sleep at once instead of letting it run to the timeout.
     */
    CountDownLatch releaseLatch = new CountDownLatch(1);
    /**
     * Children of a PIP or text wrapper's parent whose index is below this count are drawn onto
     * the newest background canvas instead of the display, but only when a background exists. Zero
     * turns this off.
     */
    private int frontLayerCount = 0;

    /**
     * FIFO of drawables produced by child visits and not yet consumed. Parents take everything
     * with drainPending, treat the last entry as the newest child output, and push back what they
     * do not consume, so queue order carries the tree structure.
     */
    private final LinkedList pendingDrawables = new LinkedList<>();
    /**
     * Slot whose Canvas-based texture bindMaterial has locked but that has not yet been
     * composited. blendWithCallback draws it and sets this back to null, so each binding is
     * flushed at most once.
     */
    private CanvasSlot currentSlot;
    /**
     * Background canvases added by onBgWrapper in visit order; the last one is where layers and
     * front-layer wrappers are drawn. resetFrame resets the entries and clears the list, and so
     * does onLayoutMaterial once it has used them.
     */
    protected final ArrayList backgroundList = new ArrayList<>();
    /**
     * One filter manager shared by transitions, filter materials, mask brushes and segmenter
     * effects. setFilterType swaps its current filter, so each user sets the type right before
     * drawing with it.
     */
    protected FilterManager filterContext = new FilterManager();

    // ==================== 槽位管理 ====================

    static class CanvasSlot {
        String name;
        ScaledFrame canvas;
        BaseTextureDrawer drawable;
        FrameRenderer target;
        String kind;

        public CanvasSlot(String name) {
            this.name = name;
        }

        /**
         * Frees the canvas and the target. The drawable is reset only when it wraps a
         * SurfaceCanvasTexture; drawables of other kinds, such as a drawer borrowed from the
         * pending queue by onAnimationMaterial or onReplicaMaterial, are only unlinked from the
         * slot.
         */
        public void release() {
            if (canvas != null) canvas.reset();
            if (target != null) target.destroy();
            if (drawable != null) {
                Object ff = drawable.getFilter();
                if (ff instanceof SurfaceCanvasTexture) {
                    drawable.reset();
                }
            }
            drawable = null;
            canvas = null;
            target = null;
        }
    }

    /**
     * Slot that onVideoLayerMaterial uses for one layer of a multi-layer frame: transFrom for the
     * first layer, transTo for every later one. The two instances live outside slotList, so
     * findTargetFor never returns their targets, and recycleSlots frees them only while pending is
     * set.
     */
    static class TransSlot extends CanvasSlot {
        /**
         * Set by the single-layer path of onVideoLayerMaterial when the slot has a canvas, which
         * marks it for release at the next recycleSlots. release clears it.
         */
        boolean pending;

        public TransSlot(String name) {
            super(name);
        }

        @Override
        public void release() {
            super.release();
            pending = false;
        }
    }

    /**
     * Every named slot that currently holds GL objects; findOrCreateSlot, findTargetFor and
     * onReplicaMaterial search it in insertion order.
     */
    protected List slotList = new ArrayList<>();
    /**
     * Slots requested since the last recycleSlots. findOrCreateSlot appends on every call, so a
     * slot can appear more than once. Slots missing from this list are freed at the next
     * resetFrame.
     */
    protected List activeSlots = new ArrayList<>();
    protected PlaybackState visitTime = new PlaybackState();
    /**
     * Pixel size of every canvas built by ensureSlotCanvas and of the crop, layout and shape decor
     * canvases, taken from RenderSizeManager's base texture size.
     */
    protected Point canvasSize = new Point();
    protected Point extraSize = new Point();
    /**
     * Full-frame shape at the base size. It is the default layout for Canvas-drawn materials and
     * for the background and crop canvases.
     */
    protected VertexShape baseShape;
    /**
     * Final composition canvas: displayTarget renders into it, and drawFrame draws it to the
     * screen through the compositor.
     */
    protected ScaledFrame baseCanvas;
    protected FrameRenderer displayTarget;
    protected FilterRenderer compositor;
    private final TransSlot transFrom;
    private final TransSlot transTo;

    /**
     * Builds the base canvas at the base texture size and wraps it in the display target. Named
     * slots are created lazily during the visits.
     */
    public PreviewRenderer() {
        Point size = RenderSizeManager.getInstance().getBaseTextureSize();
        canvasSize = size;
        int w = size.x;
        int h = size.y;
        baseShape = new RectShape2(w, h);
        baseCanvas = new ScaledFrame(baseShape, w, h);
        baseCanvas.init();
        displayTarget = createDisplayTarget(baseCanvas);
        compositor = new FilterRenderer();
        transFrom = new TransSlot("trans_from");
        transTo = new TransSlot("trans_to");
    }

    /**
     * Appends at the tail, so the newest entry is the one that drainPending returns last.
     */
    protected void queueDrawable(BaseTextureDrawer drawable) {
        pendingDrawables.addLast(drawable);
    }

    // ==================== 公开 API ====================

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFrontLayerCount(int count) {
        frontLayerCount = count;
    }

    @Override
    public void setVisitTime(PlaybackState time) {
        visitTime = time;
    }

    /**
     * Prepares for a new frame at the given time. Drawables still in the queue and all background
     * canvases are reset and dropped, slots not requested since the previous reset are freed, and
     * both hide flags are cleared. Does nothing after release.
     */
    public void resetFrame(PlaybackState time) {
        if (released) return;
        visitTime = time;

        for (Object o : drainPending()) ((BaseTextureDrawer) o).reset();
        for (Object o : backgroundList) ((BaseTextureDrawer) o).reset();
        backgroundList.clear();

        recycleSlots();

        hideDisplay = false;
        videoHidden = false;
    }

    /**
     * Records the new size first, then returns early when the size is unchanged, so repeated calls
     * with the same size keep all slots. A real change sets the GL viewport, turns depth testing
     * off, and frees every named slot and the filter manager; later visits rebuild them lazily.
     * The two transition slots are left alone. The height must be nonzero for a finite aspect.
     */
    public void resize(int width, int height) {
        int oldW = viewWidth, oldH = viewHeight;
        viewWidth = width;
        viewHeight = height;
        if (width == oldW && height == oldH) return;

        aspect = (float) width / height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        for (Object s : slotList) ((CanvasSlot) s).release();
        slotList.clear();
        filterContext.release();
    }

    /**
     * 等待纹理帧就绪（阻塞直到帧可用或超时）。
     */
    protected void waitForFrame(TextureMedia tm, long maxWaitMs) {
        if (tm == null) return;
        if (tm.getMediaPath() != null
                && tm.getMediaPath().getMediaType() != MediaPath.MediaType.IMAGE) {
            long startTime = System.currentTimeMillis();
            while (true) {
                if (Thread.currentThread().isInterrupted()) break;
                BaseTexture bt = tm.getTexture();
                if (frozen || tm.isReleased() || tm.isPaused()) break;
                if (bt == null || bt.getTextureId() == -1) break;
                // A frame is accepted once its timestamp is set and is not earlier than the play
                // time minus half the scale; a timestamp of -1 keeps the loop waiting. Example:
                // play time 1000 and scale 40 give a bound of 980, so a frame at 975 keeps waiting
                // and a frame at 980 ends the wait.
                if (bt.getTimestamp() != -1
                        && !(bt.getTimestamp() < tm.getPlayTime().getTimestamp()
                        - tm.getScale() / 2.0)) break;

                try {
                    // Waiting on the latch instead of sleeping lets release end the pause at once.
                    // Only release counts the latch down, so otherwise this simply waits 10 ms.
                    releaseLatch.await(10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the check at the top of the loop ends the
                    // wait on the next pass.
                    Thread.currentThread().interrupt();
                }

                // The timeout counts from the start of the call. The total wait can pass maxWaitMs
                // by about one 10 ms step plus one pass of checks.
                if (System.currentTimeMillis() - startTime > maxWaitMs) break;
                if (released) break;
                if (paused) break;
            }
        }
    }

    /**
     * Flushes any still-bound canvas into the display canvas. It then clears the default
     * framebuffer to transparent and has the compositor draw the base canvas over the view. On
     * pixel export the base canvas source is first replaced by a vertically flipped CROP source.
     */
    public void drawFrame() {
        if (released || paused) return;
        // A binding left by the last visit, for example a root canvas frame or a plain text
        // wrapper, reaches the display canvas only here.
        drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
        // Viewport and framebuffer 0 are set back after the off-screen passes, so the final draw
        // covers the size given to resize.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        baseCanvas.setAspect(aspect);
        if (visitTime.isPixelExport()) {
            TextureCrop crop = new TextureCrop(1000, 1000, 1000, 1000, FitMode.CROP);
            crop.setFlip(true);
            baseCanvas.setSource(crop);
        }
        compositor.draw(baseCanvas, null);
    }

    /**
     * Factory for the unnamed GL canvas targets of ensureSlotCanvas and ensureTextureSlot. It is
     * protected, so a subclass can supply another FrameRenderer.
     */
    protected FrameRenderer createBaseTarget(ScaledFrame frame) {
        return new GLCanvas(frame);
    }

    protected FrameRenderer createNamedTarget(ScaledFrame frame, String name) {
        return new GLCanvas(frame, name);
    }

    /**
     * Wraps the base canvas in a target whose draw, clear, input, filter, blend and swap calls all
     * become no-ops while hideDisplay is set. A frame that sets the flag therefore writes nothing
     * into the display canvas until resetFrame clears it.
     */
    protected FrameRenderer createDisplayTarget(ScaledFrame frame) {
        return new GLCanvas(frame, "displayCanvas") {
            @Override
            public void draw(BaseTextureDrawer drawable, RenderParams params) {
                if (hideDisplay) return;
                super.draw(drawable, params);
            }

            @Override
            public void setViewport(float r, float g, float b, float a) {
                if (hideDisplay) return;
                super.setViewport(r, g, b, a);
            }

            @Override
            public void setInputTexture(BaseTextureDrawer texture) {
                if (hideDisplay) return;
                super.setInputTexture(texture);
            }

            @Override
            public void setFilter(FilterManager filter) {
                if (hideDisplay) return;
                super.setFilter(filter);
            }

            @Override
            public void blendTextures(BaseTextureDrawer from, BaseTextureDrawer to, FilterManager ctx) {
                if (hideDisplay) return;
                super.blendTextures(from, to, ctx);
            }

            @Override
            public void drawFilter(FilterManager filter, RenderParams params) {
                if (hideDisplay) return;
                super.drawFilter(filter, params);
            }

            @Override
            protected synchronized void swapFrame(GLFrameBuffer fb) {
                if (hideDisplay) return;
                super.swapFrame(fb);
            }
        };
    }

    /**
     * Runs once. It marks the renderer released, wakes any waitForFrame, and frees the named
     * slots, the base and display canvases, the filter manager and the compositor. It then
     * releases pooled frame buffers with releaseAllOnCurrentThread and clears the texture pool.
     */
    public void release() {
        if (released) return;
        released = true;
        // Counted down before anything is freed, so a thread inside waitForFrame leaves its sleep
        // and sees released on its next check.
        releaseLatch.countDown();
        for (Object s : slotList) ((CanvasSlot) s).release();
        slotList.clear();

        baseCanvas.reset();
        displayTarget.destroy();
        filterContext.release();
        compositor.release();
        FrameBufferPool.getInstance().releaseAllOnCurrentThread();
        TexturePool.getInstance().clearPool();
    }

    @Override
    public PlaybackState getVisitTime() {
        return visitTime;
    }

    public boolean isPaused() {
        return paused;
    }

    // ==================== 辅助方法 ====================

    protected void clearToBlack(FrameRenderer target) {
        if (target == null) return;
        target.setViewport(0f, 0f, 0f, 1f);
    }

    /**
     * Maps a drawable back to the target of the slot that owns it, either as that slot's canvas or
     * as its source drawable; the first slot in list order wins. Returns null for drawables
     * outside slotList, such as the base canvas or the transition canvases; onFilterMaterial,
     * onLaceMaterial and onSegmenterMaterial then skip drawing.
     */
    protected FrameRenderer findTargetFor(BaseTextureDrawer drawable) {
        for (Object s : slotList) {
            CanvasSlot slot = (CanvasSlot) s;
            if (slot.canvas == drawable) return slot.target;
            if (slot.drawable == drawable) return slot.target;
        }
        return null;
    }

    /**
     * Returns false when the slot already has a canvas of exactly canvasSize. Otherwise it
     * releases the whole slot, drawable included, builds a new canvas and target at canvasSize,
     * and returns true.
     */
    protected boolean ensureSlotCanvas(CanvasSlot slot) {
        if (slot.canvas != null &&
                slot.canvas.getWidth() == canvasSize.x &&
                slot.canvas.getHeight() == canvasSize.y) {
            return false;
        }
        slot.release();
        RectShape2 shape = new RectShape2(canvasSize.x, canvasSize.y);
        slot.canvas = new ScaledFrame(shape, canvasSize.x, canvasSize.y);
        slot.canvas.init();
        slot.target = createBaseTarget(slot.canvas);
        return true;
    }

    /**
     * Reuses the slot only if its drawable already wraps this exact texture object and a canvas
     * exists. Otherwise it rebuilds a TextureFrame at the shape's vertex size plus a canvas at the
     * texture's pixel size laid out with that shape. Callers treat true as the signal to redraw
     * the Canvas-based texture.
     */
    protected boolean ensureTextureSlot(CanvasSlot slot, BaseTexture texture, VertexShape shape) {
        if (slot.drawable != null && slot.drawable.getFilter() == texture && slot.canvas != null) {
            return false;
        }
        slot.release();
        int texWidth = texture.getWidth(), texHeight = texture.getHeight();
        RectShape2 drawShape = new RectShape2(shape.getVertexWidth(), shape.getVertexHeight());
        slot.drawable = new TextureFrame(drawShape, texture);
        slot.drawable.init();
        slot.canvas = new ScaledFrame(shape, texWidth, texHeight);
        slot.canvas.init();
        slot.target = createBaseTarget(slot.canvas);
        return true;
    }

    /**
     * Like ensureTextureSlot, but builds only a drawable over the given shape, and reuse does not
     * require a canvas. After a rebuild the slot's canvas and target are null, so callers use only
     * slot.drawable. Returns true when it rebuilt the drawable.
     */
    protected boolean ensureMediaSlot(CanvasSlot slot, BaseTexture texture, VertexShape shape) {
        if (slot.drawable != null && slot.drawable.getFilter() == texture) {
            return false;
        }
        slot.release();
        int texWidth = texture.getWidth(), texHeight = texture.getHeight();
        slot.drawable = new TextureFrame(shape, texture);
        slot.drawable.init();
        return true;
    }

    /**
     * Frees every named slot not requested since the last call, plus any transition slot marked
     * pending. Slots to drop are collected first so that slotList is not changed while it is being
     * iterated. Unused buffers are trimmed from the pools only when something was freed, but
     * unreferenced textures are released on every call. activeSlots is then emptied, so a slot
     * survives only if it is requested again.
     */
    protected void recycleSlots() {
        boolean recycled = false;
        List toRemove = new ArrayList<>();
        for (Object s : slotList) {
            CanvasSlot slot = (CanvasSlot) s;
            if (!activeSlots.contains(slot)) toRemove.add(slot);
        }
        for (Object o : toRemove) {
            CanvasSlot slot = (CanvasSlot) o;
            if (slot != null) {
                slot.release();
                slotList.remove(slot);
                recycled = true;
            }
        }
        if (transFrom.pending) {
            transFrom.release();
            recycled = true;
        }
        if (transTo.pending) {
            transTo.release();
            recycled = true;
        }
        if (recycled) {
            FrameBufferPool.getInstance().recycleUnused();
            TexturePool.getInstance().releaseUnreferenced();
        }
        TexturePool.getInstance().releaseUnreferencedTextures();
        activeSlots.clear();
    }

    /**
     * The slot key is the material id, so materials that share an id also share a slot.
     */
    protected CanvasSlot getSlot(Material material) {
        return findOrCreateSlot(material.getId());
    }

    /** 按名称查找槽位，不存在则新建；本帧用到的槽位记入 activeSlots。 */
    protected CanvasSlot findOrCreateSlot(String name) {
        // If several slots share a name, the last one in list order is returned. A slot that is
        // found is still recorded as used, just like a new one.
        CanvasSlot found = null;
        for (Object s : slotList) {
            CanvasSlot slot = (CanvasSlot) s;
            if (slot != null && name.equals(slot.name)) {
                found = slot;
            }
        }
        if (found == null) {
            found = new CanvasSlot(name);
            slotList.add(found);
        }
        activeSlots.add(found);
        return found;
    }

    /**
     * Empties the queue and returns its entries oldest first. Entries a caller neither consumes
     * nor requeues are no longer tracked, so resetFrame will not reset them.
     */
    protected List drainPending() {
        List list = new ArrayList<>();
        while (!pendingDrawables.isEmpty()) {
            list.add(pendingDrawables.removeFirst());
        }
        return list;
    }

    // ==================== 基础渲染方法 ====================

    private void drawBlended(FrameRenderer target, GLBlendMode blendMode, float alpha) {
        blendWithCallback(target, blendMode, alpha, null);
    }

    /**
     * True when nothing is bound or the bound slot has no target; flushing then does nothing.
     */
    private boolean isSlotInvalid() {
        return currentSlot == null || currentSlot.target == null;
    }

    /**
     * Renders the bound slot's source into its canvas over a transparent clear, runs beforeBlend
     * if one is given, then draws the canvas onto the target with the blend mode and unbinds the
     * slot. For any mode other than NORMAL the alpha is applied and the canvas is drawn flipped
     * vertically, with its own matrix restored afterwards.
     */
    private void blendWithCallback(FrameRenderer target, GLBlendMode blendMode, float alpha, Runnable beforeBlend) {
        if (isSlotInvalid()) return;
        currentSlot.target.setViewport(0f, 0f, 0f, 0f);
        currentSlot.target.setInputTexture(currentSlot.drawable);
        if (beforeBlend != null) beforeBlend.run();
        BaseTextureDrawer canvas = currentSlot.canvas;
        RenderParams params = new RenderParams();
        params.setBlendMode(blendMode);
        // With NORMAL the alpha argument is ignored. Example: NORMAL with 0.4 draws at the params'
        // default alpha, while any other mode with 0.4 draws at 0.4.
        if (blendMode != GLBlendMode.NORMAL) params.setAlpha(alpha);
        float[] originalMatrix = null;
        if (params.getBlendMode() != GLBlendMode.NORMAL) {
            originalMatrix = canvas.getModelMatrix();
            float[] flipMatrix = new float[16];
            float[] combinedMatrix = new float[16];
            Matrix.setIdentityM(flipMatrix, 0);
            Matrix.setIdentityM(combinedMatrix, 0);
            // combined = scale(1, -1, 1) × original, so the vertical flip is applied after the
            // canvas's own model transform.
            Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
            Matrix.multiplyMM(combinedMatrix, 0, flipMatrix, 0, originalMatrix, 0);
            canvas.setModelMatrix(combinedMatrix);
        }
        target.draw(canvas, params);
        // Undoes the flip so that later draws of the same canvas see its original matrix.
        if (originalMatrix != null) canvas.setModelMatrix(originalMatrix);
        // Cleared last, so a second flush before the next bind does nothing.
        currentSlot = null;
    }

    /**
     * Binds the material's Canvas-based texture to a slot, first flushing a binding with the other
     * label. It then maps the material's animated translation, rotation and scale onto the Android
     * canvas, configures the bitmap renderer, calls notifyDraw, and restores the canvas state. A
     * mirrored draw negates only the rotation.
     */
    private void drawMaterialToCanvas(VertexShape vertexShape, Material material, SurfaceCanvasTexture surfaceCanvasTexture, float alpha, boolean mirror) {
        bindMaterial(material, surfaceCanvasTexture);
        Canvas canvas = surfaceCanvasTexture.getCanvas();
        int saveCount = 0;
        if (canvas != null) {
            saveCount = canvas.save();
            // bindMaterial also returns without doing anything for a parentless material, so no
            // transform is set up for it.
            if (material.getParent() == null) return;
            float cw = canvas.getWidth(), ch = canvas.getHeight();
            PointF fitSize = VertexShape.fitToCanvas(canvas.getWidth(), canvas.getHeight());
            float fitW = fitSize.x, fitH = fitSize.y;
            float sw = vertexShape.getWidth(), sh = vertexShape.getHeight();
            float ar = sw / sh;
            float fw, fh;
            // (fw, fh) is the largest box with the shape's aspect that fits in the canvas, and dx,
            // dy are half the leftover, as values of zero or less. Example: a 1000x500 canvas and
            // a 400x400 shape give ar 1, so fw = fh = 500, dx = -250 and dy = 0.
            if (cw / ch > ar) { fw = ar * ch; fh = ch; } else { fh = cw / ar; fw = cw; }
            float dx = (fw - cw) / 2.0f, dy = (fh - ch) / 2.0f;
            float sx = fitW / sw, sy = fitH / sh;
            // Converts material translation units to canvas pixels as the larger canvas side over
            // the larger fit side.
            float gy = Math.max(cw, ch) / Math.max(fitW, fitH);
            canvas.scale(sx, sy);
            canvas.translate(dx, dy);
            AnimatedMatrix animMatrix = material.getTransform();
            TransAnimated transAnimated = animMatrix.getAnimated();
            float[] translation = transAnimated.getAnimatedTranslate(animMatrix.getTranslate());
            float[] scale = transAnimated.getAnimatedScale(animMatrix.getScale());
            float rotation = transAnimated.getAnimatedRotate(animMatrix.getRotation());
            canvas.translate(translation[0] * gy, translation[1] * gy);
            // Rotation and scale pivot on the canvas centre in coordinates that are already
            // translated, so the pivot moves with the material.
            float px = cw * 0.5f, py = ch * 0.5f;
            canvas.rotate(mirror ? -rotation : rotation, px, py);
            canvas.scale(scale[0], scale[1], px, py);
        }
        applyFillAndAlpha(material, alpha);
        surfaceCanvasTexture.notifyDraw();
        // restoreToCount undoes every transform set above, so the next material starts again from
        // the saved canvas state.
        if (canvas != null) canvas.restoreToCount(saveCount);
    }

    /**
     * Draws into the bound slot using the full-frame shape, with no mirroring.
     */
    private void drawMaterialDefault(Material material, SurfaceCanvasTexture surfaceCanvasTexture, float alpha) {
        drawMaterialToCanvas(baseShape, material, surfaceCanvasTexture, alpha, false);
    }

    /**
     * Acts only on a TextureMedia that has a BitmapRenderer effect. Its scale mode comes from the
     * main material's fill type, used as an index into FitMode.values(), so the fill type must be
     * a valid ordinal. Its transform comes from the material's shape, and alpha becomes 0..255 by
     * truncation: 0.5 gives 127.
     */
    private void applyFillAndAlpha(Material material, float alpha) {
        if ((material.getMediaPart() != null)) {
            MediaObject vm = material.getMediaPart().getMediaObject();
            if (vm instanceof TextureMedia) {
                BitmapRenderer agent;
                if ((agent = ((TextureMedia) vm).getEffect()) != null) {
                    Material parentFace = material.getMainMaterial();
                    if (parentFace instanceof RenderHelper) {
                        int fillType = ((RenderHelper) parentFace).getFillType();
                        agent.setScaleMode(FitMode.values()[fillType]);
                    }
                    agent.setTransform(material.getShape());
                    agent.setAlpha((int) (alpha * 255));
                }
            }
        }
    }

    /**
     * Follows the media part to its root and returns that root's texture only when the root is a
     * TexturePart whose texture is Canvas-based; every other case gives null. Visits branch on
     * this to choose the Canvas drawing path or the GL texture path.
     */
    private SurfaceCanvasTexture getMaterialTexture(Material material) {
        MediaPart2 mediaPart = material.getMediaPart();
        if (mediaPart == null) return null;
        MediaPart2 root = mediaPart.getRoot();
        if (root instanceof TexturePart) {
            TextureMedia mediaObject = ((TexturePart) root).getMediaObject();
            BaseTexture texture = mediaObject.getTexture();
            if (texture instanceof SurfaceCanvasTexture) return (SurfaceCanvasTexture) texture;
        }
        return null;
    }

    /** 是否有正在生效的动画素材，且其中含有当前时间生效的滤镜。 */
    private boolean hasActiveTransition(SwapMaterialWrapper wrapper) {
        boolean active = false;
        // The outer scan goes on after a match; the result is true as soon as any running animate
        // material has a running filter child.
        for (int i = 0; i < wrapper.getMaterialSize(); i++) {
            Material material = wrapper.getMaterial(i);
            if (material instanceof AnimateMaterial && material.contains(visitTime.getTimestamp())) {
                for (int j = 0; j < material.getMaterialSize(); j++) {
                    Material child = material.getMaterial(j);
                    if (child instanceof FilterMaterial && child.contains(visitTime.getTimestamp())) {
                        active = true;
                        break;
                    }
                }
            }
        }
        return active;
    }

    /**
     * Locks the Canvas-based texture of a material for drawing and records the slot it renders
     * through. The binding is labelled "TEXT" when the main material is a RenderHelper and
     * "TEXTURE" otherwise, and a bound slot with the other label is flushed onto the display
     * first. A TextMaterial main material uses its parent's shape, any other the full-frame shape.
     * With no texture, no parent or a dirty canvas, it returns before locking and leaves
     * currentSlot unchanged.
     */
    private void bindMaterial(Material material, SurfaceCanvasTexture surfaceCanvasTexture) {
        Material parent = material.getParent();
        if (surfaceCanvasTexture == null || parent == null) return;
        String slot = material.getMainMaterial() instanceof RenderHelper ? "TEXT" : "TEXTURE";
        if (currentSlot != null && !slot.equals(currentSlot.kind)) drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
        if (!surfaceCanvasTexture.isReady()) surfaceCanvasTexture.updateFrame();
        if (surfaceCanvasTexture.isCanvasDirty()) return;
        surfaceCanvasTexture.lockCanvas();
        CanvasSlot canvasSlot = getSlot(material);
        VertexShape vertexShape = material.getMainMaterial() instanceof TextMaterial ? parent.getShape() : baseShape;
        if (vertexShape == null) return;
        // Rebuilds the slot only when the texture object changed, so a steady texture keeps its
        // drawable and canvas across frames.
        ensureTextureSlot(canvasSlot, surfaceCanvasTexture, vertexShape);
        currentSlot = canvasSlot;
        canvasSlot.kind = slot;
    }

    /** 将画布坐标映射到素材形状所在区域。 */
    private void scaleCanvasToMaterial(Material material, Canvas canvas) {
        if (material != null && canvas != null) {
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            float interiorWidth = material.getInteriorWidth();
            float interiorHeight = material.getInteriorHeight();
            VertexShape shape = material.getShape();
            // Vertex 0 (named topLeft) is used as a corner: the width runs from vertex 0 x to
            // vertex 1 x, the height from vertex 0 y down to vertex 2 y. The canvas goes from
            // interior units to fit units, is moved by (fitW/2 + x0, fitH/2 - y0) with the y term
            // negated because vertex y grows upward, and then goes from fit units to pixels.
            float left = shape.getVertices().get(0).getX();
            PointF fit = VertexShape.fitToCanvas(shape.getVertices().get(1).getX() - left,
                    shape.getVertices().get(0).getY() - shape.getVertices().get(2).getY());
            float fitW = fit.x;
            float fitH = fit.y;
            canvas.scale(fitW / interiorWidth, fitH / interiorHeight);
            Vertex2d topLeft = shape.getVertices().get(0);
            if (topLeft != null) {
                canvas.translate(fitW / 2.0f + topLeft.getX(), fitH / 2.0f - topLeft.getY());
            }
            canvas.scale(width / fitW, height / fitH);
        }
    }

    /**
     * Scales the canvas so the shape's fit size spans the whole canvas; for example a canvas 1080
     * wide and a fit width of 540 give an x scale of 2.
     */
    private void scaleCanvasToShape(VertexShape shape, Canvas canvas) {
        if (shape != null && canvas != null) {
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            PointF fit = VertexShape.fitToCanvas(shape.getWidth(), shape.getHeight());
            canvas.scale(width / fit.x, height / fit.y);
        }
    }

    /**
     * Scales interior units to canvas pixels; for example an interior of 500x250 on a 1000x1000
     * canvas gives scales of 2 and 4. Unlike the two helpers above, this one does not check the
     * canvas for null.
     */
    private void scaleCanvasToInterior(Material material, Canvas canvas) {
        if (material == null) return;
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        canvas.scale(width / material.getInteriorWidth(), height / material.getInteriorHeight());
    }

    // ==================== 基础素材 ====================

    @Override public void onCollageMaterial(AbstractMaterial material) {}

    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {
        if (released || paused) return;
        boolean isRoot = canvasFrameMaterial.getParent() instanceof RootMaterial;
        SurfaceCanvasTexture canvasTexture = canvasFrameMaterial.getCanvasTexture();
        bindMaterial(canvasFrameMaterial, canvasTexture);
        canvasTexture.notifyDraw();
        if (!isRoot) {
            List list = drainPending();
            if (list.size() >= 1) {
                BaseTextureDrawer drawer = (BaseTextureDrawer) list.get(list.size() - 1);
                for (Object o : list) {
                    queueDrawable((BaseTextureDrawer) o);
                }
                drawBlended(findTargetFor(drawer), GLBlendMode.NORMAL, 1.0f);
            }
        }
    }

    @Override
    public void onCoverMaterial(CoverMaterial coverMaterial) {
        if (released || paused || !visitTime.isExport()) return;

        VertexShape vertexShape = coverMaterial.getShape();
        if (vertexShape == null) return;
        TexturePart textureMediaPart = coverMaterial.getTextureMediaPart();
        if (textureMediaPart == null) return;
        TextureMedia textureMedia = textureMediaPart.getMediaObject();
        BaseTexture baseTexture = textureMedia.getTexture();
        if (baseTexture == null) return;
        if (textureMedia instanceof CompositeMediaSource) {
            CompositeMediaSource compositeMediaSource = (CompositeMediaSource) textureMedia;
            compositeMediaSource.setFlipHorizontal(coverMaterial.isTextureMirror());
            compositeMediaSource.setFlipVertical(coverMaterial.isTextureFlip());
            compositeMediaSource.applyFlips();
        }
        // A texture not marked ready is pulled before any wait or draw.
        if (!baseTexture.isReady()) baseTexture.updateFrame();
        MediaPart2 root = textureMediaPart.getRoot();
        if (root != null && root.getDuration() > 0) {
            if (visitTime.isExport()) {
                waitForFrame(textureMedia, 6000L);
            } else if (!visitTime.isPlaying() && baseTexture.getTextureId() != -1 && baseTexture.getTimestamp() == -1) {
                hideDisplay = true;
                return;
            }
        }
        AnimatedMatrix animatedMatrix = coverMaterial.getTransform();
        TextureCrop fillType = coverMaterial.getTextureCrop();
        CanvasSlot canvasSlot = getSlot(coverMaterial);
        ensureTextureSlot(canvasSlot, baseTexture, vertexShape);
        // The canvas takes the cover's shape, crop and animated matrix on every frame, because the
        // slot and its canvas are reused.
        canvasSlot.canvas.setSize(vertexShape);
        canvasSlot.canvas.setSource(fillType);
        canvasSlot.canvas.setModelMatrix(animatedMatrix.toGlMatrix());
        canvasSlot.target.setViewport(0f, 0f, 0f, 0f);
        // Renders the texture drawable into the slot canvas, which the display then uses as its
        // input.
        canvasSlot.target.setInputTexture(canvasSlot.drawable);
        displayTarget.setViewport(0f, 0f, 0f, 1f);
        displayTarget.setInputTexture(canvasSlot.canvas);
    }

    @Override
    public void onAnimationMaterial(AnimateMaterial animationMaterial) {
        if (released || paused || animationMaterial.getParent() == null) return;
        Material grandParent = animationMaterial.getParent().getNodeFace();
        if (grandParent instanceof SwapMaterialWrapper) {
            SwapMaterialWrapper swapMaterialWrapper = (SwapMaterialWrapper) grandParent;
            SurfaceCanvasTexture surfaceCanvasTexture = getMaterialTexture(swapMaterialWrapper);
            if (swapMaterialWrapper.getContent() instanceof RenderHelper && surfaceCanvasTexture != null) {
                // When no transition is active, onPIPWrapper draws such a wrapper itself.
                if (!hasActiveTransition(swapMaterialWrapper)) return;
                drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
                drawMaterialDefault(swapMaterialWrapper, surfaceCanvasTexture, swapMaterialWrapper.getAnimatedAlpha());
                if (isSlotInvalid()) return;
                currentSlot.target.setViewport(0f, 0f, 0f, 0f);
                currentSlot.target.setInputTexture(currentSlot.drawable);
                ScaledFrame baseCanvas = currentSlot.canvas;
                // The rendered canvas is queued; onPIPWrapper then sees the transition as in
                // progress and keeps this canvas's matrix and alpha.
                if (baseCanvas != null) queueDrawable(baseCanvas);
                return;
            }
        }
        AnimatedStrategy strategy = animationMaterial.getStrategy();
        if (strategy instanceof CropStrategy) {
            RectShape2 shape2 = new RectShape2(viewWidth, viewHeight);
            CropStrategy cropStrategy = (CropStrategy) strategy;
            List list = drainPending();
            // The newest entry is drawn flipped into a view-sized canvas, and that canvas takes
            // its place at the end of the queue; older entries keep their order.
            if (list.size() > 0) {
                BaseTextureDrawer drawer = (BaseTextureDrawer) list.get(list.size() - 1);
                CanvasSlot canvasSlot = getSlot(animationMaterial);
                if (canvasSlot.canvas == null) {
                    canvasSlot.canvas = new ScaledFrame(shape2, canvasSize.x, canvasSize.y);
                    canvasSlot.canvas.init();
                    canvasSlot.target = createNamedTarget(canvasSlot.canvas, " animationMaterial ");
                }
                float[] canvasMatrix = new float[16];
                Matrix.setIdentityM(canvasMatrix, 0);
                Matrix.scaleM(canvasMatrix, 0, 1f, -1f, 1f);
                canvasSlot.canvas.setModelMatrix(canvasMatrix);
                canvasSlot.canvas.setSize(shape2);
                canvasSlot.target.setViewport(0f, 0f, 0f, 0f);
                canvasSlot.target.setInputTexture(drawer);
                for (int i = 0; i < list.size() - 1; i++) queueDrawable((BaseTextureDrawer) list.get(i));
                queueDrawable(canvasSlot.canvas);
                cropStrategy.getTextureCrop().update();
                // After the canvas has been filled, it is resized to the full-frame shape and
                // given the crop as its source.
                canvasSlot.canvas.setSize(baseShape);
                float aspect = this.aspect;
                float[] targetMatrix = cropStrategy.getTextureCrop().getTextureCropMatrix();
                float[] newMatrix = new float[16];
                Matrix.setIdentityM(newMatrix, 0);
                // Corrects the crop matrix for the view aspect. Example: aspect 0.5 scales x by 2
                // and shifts x by -0.25; aspect 2 scales y by 2 and shifts y by -0.25.
                if (aspect <= 1.0f) {
                    Matrix.scaleM(newMatrix, 0, 1.0f / aspect, 1.0f, 1.0f);
                    float offsetX = -(1.0f - aspect) / 2.0f;
                    float zero = 0.0f;
                    Matrix.translateM(newMatrix, 0, offsetX, zero, zero);
                } else {
                    Matrix.scaleM(newMatrix, 0, 1.0f, aspect, 1.0f);
                    float zero = 0.0f;
                    float offsetY = -(1.0f - (1.0f / aspect)) / 2.0f;
                    Matrix.translateM(newMatrix, 0, zero, offsetY, zero);
                }
                float[] result = new float[16];
                // result = aspect correction × crop matrix, copied back into the array returned by
                // getTextureCropMatrix, so the crop object itself carries the corrected matrix
                // when it is set as the source.
                Matrix.multiplyMM(result, 0, newMatrix, 0, targetMatrix, 0);
                System.arraycopy(result, 0, targetMatrix, 0, 16);
                canvasSlot.canvas.setSource(cropStrategy.getTextureCrop());
            }
        } else if (strategy instanceof TransStrategy) {
            // Only a MOTION_BLUR filter child whose animated mix is nonzero triggers this path;
            // otherwise the queue is left untouched.
            FilterMaterial filterMaterial = null;
            for (int i = 0; i < animationMaterial.getMaterialSize(); i++) {
                Material child = animationMaterial.getMaterial(i);
                if (child instanceof FilterMaterial && ((FilterMaterial) child).getFilterType() == GPUFilterType.MOTION_BLUR) {
                    filterMaterial = (FilterMaterial) child;
                    break;
                }
            }
            if (filterMaterial == null) return;
            float mix = filterMaterial.getAnimated().getAnimatedMix(filterMaterial.getFilterMix());
            if (mix == 0) return;
            List list = drainPending();
            if (list.size() > 0) {
                BaseTextureDrawer drawer = (BaseTextureDrawer) list.get(list.size() - 1);
                CanvasSlot canvasSlot = getSlot(animationMaterial);
                float drawerWidth = drawer.getWidth();
                float drawerHeight = drawer.getHeight();
                // The slot is rebuilt, sized to the drawer, whenever the newest entry is a
                // different object. The slot keeps that drawer as its drawable, and
                // CanvasSlot.release only unlinks it.
                if (canvasSlot.canvas == null || canvasSlot.drawable != drawer) {
                    if (canvasSlot.canvas != null) canvasSlot.canvas.reset();
                    if (canvasSlot.target != null) canvasSlot.target.destroy();
                    canvasSlot.drawable = drawer;
                    RectShape2 drawZoneShape = new RectShape2(drawerWidth, drawerHeight);
                    canvasSlot.canvas = new ScaledFrame(drawZoneShape, (int) drawerWidth, (int) drawerHeight);
                    canvasSlot.canvas.init();
                    canvasSlot.target = createNamedTarget(canvasSlot.canvas, " animationMaterial");
                }
                // The slot canvas takes the drawer's size, source and matrix, so it stands in for
                // the drawer in the parent's layout.
                canvasSlot.canvas.setSize(drawer.getSize());
                canvasSlot.canvas.setSource(drawer.getSource());
                canvasSlot.canvas.setModelMatrix(drawer.getModelMatrix());
                canvasSlot.target.setViewport(0f, 0f, 0f, 0f);
                drawer.setSize(new RectShape2(drawerWidth, drawerHeight));
                float[] matrix = new float[16];
                Matrix.setIdentityM(matrix, 0);

                // Shrinks the drawer as mix grows. Example: mix 0.5 on a drawer 1000 pixels wide
                // gives 1 - 4/1000 = 0.996. The y factor is negated to flip the drawer inside the
                // canvas.
                float scale = 1.0f - 8 * mix / drawerWidth;
                Matrix.scaleM(matrix, 0, scale, -(scale), 1.0f);
                drawer.setModelMatrix(matrix);
                canvasSlot.target.setInputTexture(drawer);
                // Older entries go back first and the blurred canvas last, so it is now the newest
                // entry.
                for (int i = 0; i < list.size() - 1; i++) queueDrawable((BaseTextureDrawer) list.get(i));
                queueDrawable(canvasSlot.canvas);
            }
        }
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipWrapper) {
        if (released || paused || pipWrapper == null || pipWrapper.getParent() == null) return;
        FrameRenderer target = displayTarget;
        boolean frontLayer = false;
        // A front layer needs frontLayerCount > 0, a child index below that count, and at least
        // one background.
        if (frontLayerCount > 0 && pipWrapper.getParent().getIndexOfChild(pipWrapper) < frontLayerCount && !backgroundList.isEmpty()) {
            target = findTargetFor((BaseTextureDrawer) backgroundList.get(backgroundList.size() - 1));
            frontLayer = true;
        }
        if (pipWrapper.getContent() instanceof RenderHelper) {
            SurfaceCanvasTexture surfaceCanvasTexture = getMaterialTexture(pipWrapper);
            if (surfaceCanvasTexture != null && !hasActiveTransition(pipWrapper)) {
                RenderHelper renderHelper = (RenderHelper) pipWrapper.getContent();
                Runnable beforeBlend = renderHelper.getTextureToBitmapRun();
                // An intermediate pass is needed when the result is blended, when a
                // texture-to-bitmap callback must run between render and composite, or when the
                // layer goes to a background canvas. Without one, the canvas stays bound and a
                // later flush puts it on the display with NORMAL blending.
                boolean needIntermediate = pipWrapper.getBlendMode() != GLBlendMode.NORMAL || beforeBlend != null || frontLayer;
                if (needIntermediate) drawBlended(target, GLBlendMode.NORMAL, 1.0f);
                // With a callback the content is drawn with its own shape at full alpha. Without
                // one, the wrapper is drawn on the full-frame shape with its animated alpha.
                if (beforeBlend != null) {
                    drawMaterialToCanvas(renderHelper.getShape(), renderHelper, surfaceCanvasTexture, 1.0f, false);
                } else {
                    drawMaterialDefault(pipWrapper, surfaceCanvasTexture, pipWrapper.getAnimatedAlpha());
                }
                if (needIntermediate) {
                    blendWithCallback(target, pipWrapper.getBlendMode(), pipWrapper.getAnimatedAlpha(), beforeBlend);
                }
            } else {
                // With no Canvas texture, or during an active transition, any earlier binding is
                // flushed first, so the queued output drawn below is composited after it.
                drawBlended(target, GLBlendMode.NORMAL, 1.0f);
            }
        }
        // Only the newest drained entry is drawn; older entries drained here are not requeued.
        List list = drainPending();
        if (list.size() > 0) {
            boolean isTransitionInProgress = pipWrapper.getContent() instanceof RenderHelper
                    && getMaterialTexture(pipWrapper) != null
                    && hasActiveTransition(pipWrapper);
            BaseTextureDrawer canvas = (BaseTextureDrawer) list.get(list.size() - 1);
            // During an active transition onAnimationMaterial has already placed the content, so
            // its matrix and alpha are kept.
            if (!isTransitionInProgress) canvas.setModelMatrix(pipWrapper.getTransform().toGlMatrix());
            RenderParams params = new RenderParams();
            params.setBlendMode(pipWrapper.getBlendMode());
            if (!isTransitionInProgress) params.setAlpha(pipWrapper.getAnimatedAlpha());
            // The same y-flip as blendWithCallback is used for any mode other than NORMAL, but
            // here the original matrix is not put back, because the canvas is reset right after
            // the draw.
            if (params.getBlendMode() != GLBlendMode.NORMAL) {
                float[] originalMatrix = canvas.getModelMatrix();
                float[] flipMatrix = new float[16];
                float[] combinedMatrix = new float[16];
                Matrix.setIdentityM(flipMatrix, 0);
                Matrix.setIdentityM(combinedMatrix, 0);
                Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                Matrix.multiplyMM(combinedMatrix, 0, flipMatrix, 0, originalMatrix, 0);
                canvas.setModelMatrix(combinedMatrix);
            }
            target.draw(canvas, params);
            canvas.reset();
        }
    }

    @Override
    public void onTextureMaterial(RenderHelper textureMaterial) {
        if (released || paused) return;
        VertexShape shape2 = textureMaterial.getShape();
        if (shape2 == null) return;
        TexturePart drawZoneShape = textureMaterial.getTextureMediaPart();
        if (drawZoneShape == null) return;
        TextureMedia mediaObject = drawZoneShape.getMediaObject();
        BaseTexture bgColor = mediaObject.getTexture();
        if (bgColor == null) return;
        if (mediaObject instanceof CompositeMediaSource) {
            CompositeMediaSource playerMediaObject = (CompositeMediaSource) mediaObject;
            playerMediaObject.setFlipHorizontal(textureMaterial.isTextureMirror());
            playerMediaObject.setFlipVertical(textureMaterial.isTextureFlip());
            playerMediaObject.applyFlips();
        }
        SurfaceCanvasTexture surfaceCanvasTexture = getMaterialTexture(textureMaterial);
        if (surfaceCanvasTexture != null) return;
        if (!bgColor.isReady()) bgColor.updateFrame();
        MediaPart2 canvasSlot = drawZoneShape.getRoot();
        if (canvasSlot != null && canvasSlot.getDuration() > 0 && !paused) {
            if (visitTime.isExport()) {
                waitForFrame(mediaObject, 6000L);
            } else if (!visitTime.isPlaying() && bgColor.getTextureId() != -1 && bgColor.getTimestamp() == -1) {
                hideDisplay = true;
                return;
            }
        }
        AnimatedMatrix animatedMatrix = textureMaterial.getTransform();
        TextureCrop fillType = textureMaterial.getTextureCrop();
        CanvasSlot canvasSlot2 = getSlot(textureMaterial);
        // videoHidden follows only this texture's timestamp, and only when the grandparent is a
        // VideoLayerMaterial.
        if (textureMaterial.getParent() != null && textureMaterial.getParent().getParent() instanceof VideoLayerMaterial) {
            videoHidden = bgColor.getTimestamp() == -1;
        }
        // Unless this is a childless material directly under a SpaceMaterial, the texture is
        // rendered into its own canvas and the canvas is queued. In that one case the bare
        // drawable is queued, so onSpaceMaterial can draw it into the space canvas.
        if (!(textureMaterial.getParent() instanceof SpaceMaterial) || textureMaterial.getMaterialSize() != 0) {
            ensureTextureSlot(canvasSlot2, bgColor, shape2);
            canvasSlot2.canvas.setSize(shape2);
            canvasSlot2.canvas.setSource(fillType);
            canvasSlot2.canvas.setModelMatrix(animatedMatrix.toGlMatrix());
            canvasSlot2.target.setViewport(0f, 0f, 0f, 0f);
            float alpha = textureMaterial.getAnimatedAlpha();
            // A texture that is not a BitmapTexture and has a timestamp of -1 is drawn with alpha
            // 0.
            if (!(bgColor instanceof BitmapTexture) && bgColor.getTimestamp() == -1) {
                alpha = 0.0f;
            }
            // Alpha 1 uses plain input rendering; any other value draws with explicit params.
            if (alpha != 1.0f) {
                canvasSlot2.target.draw(canvasSlot2.drawable, new RenderParams().setAlpha(alpha));
            } else {
                canvasSlot2.target.setInputTexture(canvasSlot2.drawable);
            }
            queueDrawable(canvasSlot2.canvas);
        } else {
            // The drawable here carries the crop and transform itself, because no canvas of its
            // own sits between it and the space canvas.
            ensureMediaSlot(canvasSlot2, bgColor, shape2);
            canvasSlot2.drawable.setSize(shape2);
            canvasSlot2.drawable.setSource(fillType);
            canvasSlot2.drawable.setModelMatrix(animatedMatrix.toGlMatrix());
            queueDrawable(canvasSlot2.drawable);
        }
        Runnable texture2Bitmap = textureMaterial.getTextureToBitmapRun();
        // The texture-to-bitmap callback runs after the slot has been set up and queued.
        if (texture2Bitmap != null) texture2Bitmap.run();
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
        if (released || paused || videoHidden) return;
        List list = drainPending();
        if (list.size() == 1) {
            BaseTextureDrawer layerDrawer = (BaseTextureDrawer) list.get(0);
            clearToBlack(displayTarget);
            if (backgroundList.size() > 0) {
                BaseTextureDrawer first = (BaseTextureDrawer) backgroundList.get(backgroundList.size() - 1);
                FrameRenderer target = findTargetFor(first);
                if (target != null) {
                    // The layer is drawn onto the background's own target, and the display then
                    // takes the flipped background canvas as its input.
                    target.setInputTexture(layerDrawer);
                    float[] flipMatrix = new float[16];
                    Matrix.setIdentityM(flipMatrix, 0);
                    Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                    first.setModelMatrix(flipMatrix);
                    displayTarget.setInputTexture(first);
                }
            } else {
                displayTarget.setInputTexture(layerDrawer);
            }
            layerDrawer.reset();
            // With a single layer no transition runs, so any transition canvases are marked for
            // release at the next resetFrame.
            if (transFrom.canvas != null) transFrom.pending = true;
            if (transTo.canvas != null) transTo.pending = true;
            return;
        }
        if (list.size() > 1) {
            if (backgroundList.size() > 0) {
                // Backgrounds are paired with layers only when there are no more backgrounds than
                // layers; otherwise the layers are drawn as below, over black. The cursor stops at
                // the last background. Example: with two layers and one background, both layers
                // draw over background 0.
                if (backgroundList.size() <= list.size()) {
                    int bgCursor = 1;
                    for (int index = 0; index < list.size(); index++) {
                        BaseTextureDrawer layerDrawer = (BaseTextureDrawer) list.get(index);
                        int bgIndex = bgCursor - 1;
                        if (bgIndex < backgroundList.size()) {
                            BaseTextureDrawer textureDrawer = (BaseTextureDrawer) backgroundList.get(bgIndex);
                            if (bgCursor < backgroundList.size()) bgCursor++;
                            // Index 0 uses transFrom and every later index transTo; with three
                            // layers, the second and third both go through transTo.
                            TransSlot transSlot = (index == 0) ? transFrom : transTo;
                            ensureSlotCanvas(transSlot);
                            ScaledFrame transCanvas = transSlot.canvas;
                            FrameRenderer transTarget = transSlot.target;
                            float[] flipMatrix = new float[16];
                            Matrix.setIdentityM(flipMatrix, 0);
                            Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                            // The background canvas is flipped vertically, then drawn into the
                            // transition canvas, with the layer drawn over it.
                            textureDrawer.setModelMatrix(flipMatrix);
                            transTarget.setInputTexture(textureDrawer);
                            transTarget.setInputTexture(layerDrawer);
                            queueDrawable(transCanvas);
                            layerDrawer.reset();
                        }
                    }
                    return;
                }
            }
            // Without paired backgrounds each layer is drawn over opaque black into its transition
            // canvas, which is then queued.
            int idx = 0;
            for (Object o : list) {
                BaseTextureDrawer layerDrawer = (BaseTextureDrawer) o;
                TransSlot transSlot2 = (idx == 0) ? transFrom : transTo;
                ensureSlotCanvas(transSlot2);
                ScaledFrame transCanvas2 = transSlot2.canvas;
                FrameRenderer transTarget2 = transSlot2.target;
                if (transTarget2 != null) {
                    // Opaque black is set as the background before each layer is drawn into its
                    // transition canvas.
                    transTarget2.setViewport(0f, 0f, 0f, 1f);
                    transTarget2.setInputTexture(layerDrawer);
                    queueDrawable(transCanvas2);
                }
                layerDrawer.reset();
                idx++;
            }
        }
    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial videoTransMaterial) {
        if (released || paused) return;
        List pending = drainPending();
        if (pending.size() > 1) {
            BaseTextureDrawer drawable1 = (BaseTextureDrawer) pending.get(0);
            BaseTextureDrawer drawable2 = (BaseTextureDrawer) pending.get(1);
            // The type is set before the current filter is read; duration and time are passed only
            // to transition filters.
            filterContext.setFilterType(videoTransMaterial.getFilterType());
            GPUImageFilter newFilter = filterContext.getCurrentFilter();
            if (newFilter instanceof GPUImageTransitionFilter) {
                GPUImageTransitionFilter filter = (GPUImageTransitionFilter) newFilter;
                filter.setDuration(videoTransMaterial.getDuration());
                filter.setTime(videoTransMaterial.getTransTime());
            }
            displayTarget.setViewport(0f, 0f, 0f, 1f);
            displayTarget.blendTextures(drawable1, drawable2, filterContext);
            drawable1.reset();
            drawable2.reset();
        }
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        if (released || paused || filterMaterial.getParent() == null) return;
        drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
        List stack = drainPending();
        for (Object o : stack) queueDrawable((BaseTextureDrawer) o);
        FrameRenderer target = null;
        if (stack.size() > 0) {
            BaseTextureDrawer drawer = (BaseTextureDrawer) stack.get(stack.size() - 1);
            target = findTargetFor(drawer);
        } else if (filterMaterial.getParent() instanceof RootMaterial) {
            target = displayTarget;
        }
        if (target != null) filterMaterial.drawFilter(target, filterContext);
    }

    @Override
    public void onLayoutMaterial(LayoutMaterial layoutMaterial) {
        if (released || paused) return;
        VertexShape shape2 = layoutMaterial.getShape();
        if (shape2 == null) return;
        boolean singleCanvases = true;
        FrameRenderer target = null;
        if (layoutMaterial.getMaterialSize() > 0) {
            for (int i = 0; i < layoutMaterial.getMaterialSize(); i++) {
                Material bgColor = layoutMaterial.getMaterial(i);
                if (bgColor != null && (bgColor.getMainMaterial() instanceof FilterMaterial)) {
                    singleCanvases = false;
                    break;
                }
            }
        }
        AnimatedMatrix animatedMatrix = layoutMaterial.getTransform();
        ScaledFrame baseCanvas = null;
        if (singleCanvases) {
            target = this.displayTarget;
            clearToBlack(target);
            if (backgroundList.size() > 0) {
                BaseTextureDrawer drawer = (BaseTextureDrawer) backgroundList.get(backgroundList.size() - 1);
                float[] canvasMatrix = new float[16];
                Matrix.setIdentityM(canvasMatrix, 0);
                Matrix.scaleM(canvasMatrix, 0, 1.0f, -1.0f, 1.0f);
                drawer.setModelMatrix(canvasMatrix);
                target.setInputTexture(drawer);
                // The backgrounds used here are reset and the list is emptied, so resetFrame finds
                // nothing left to reset.
                for (Object o : backgroundList) ((BaseTextureDrawer) o).reset();
                backgroundList.clear();
            }
        } else {
            CanvasSlot canvasSlot = findOrCreateSlot(layoutMaterial.getId() + "layout_material");
            if (canvasSlot.canvas == null) {
                canvasSlot.canvas = new ScaledFrame(shape2, canvasSize.x, canvasSize.y);
                canvasSlot.canvas.init();
                canvasSlot.target = createNamedTarget(canvasSlot.canvas, "layoutCanvas");
            }
            target = canvasSlot.target;
            target.setViewport(0f, 0f, 0f, 0f);
            baseCanvas = canvasSlot.canvas;
        }
        List list = drainPending();
        for (Object o : list) {
            BaseTextureDrawer drawer = (BaseTextureDrawer) o;
            // The child is matched by the drawer's position in the drained list; indexOf returns
            // the first occurrence.
            Material child = layoutMaterial.getChild(list.indexOf(drawer));
            // When the layout transform changed, each drawer's matrix becomes layout × drawer.
            if (animatedMatrix.isChanged()) {
                float[] drawerMatrix = new float[16];
                Matrix.setIdentityM(drawerMatrix, 0);
                Matrix.multiplyMM(drawerMatrix, 0, layoutMaterial.getTransform().toGlMatrix(), 0, drawer.getModelMatrix(), 0);
                drawer.setModelMatrix(drawerMatrix);
            }
            RenderParams params = null;
            if (drawer instanceof ScaledFrame) {
                ScaledFrame scaledFrame = (ScaledFrame) drawer;
                // A ScaledFrame's scale is read as alpha; onSpaceMaterial stores the space's
                // animated alpha there.
                float alpha = scaledFrame.getScale();
                if (alpha != 1.0f) params = new RenderParams().setAlpha(alpha);
            }
            if (params == null) {
                target.setInputTexture(drawer);
            } else {
                target.draw(drawer, params);
            }
            // A space decoration is drawn only when the layout has no space blur and the child's
            // main material is a SpaceMaterial with a decorate. It uses the child's matrix and
            // alpha.
            if (layoutMaterial.getSpaceBlurRadius() == 0 && child != null && (child.getMainMaterial() instanceof SpaceMaterial)) {
                SpaceMaterial container = (SpaceMaterial) child.getMainMaterial();
                SpaceDrawDecorate spaceDecorate = container.getDecorate();
                if (spaceDecorate != null) {
                    VertexShape shape3 = spaceDecorate.getShape();
                    SurfaceCanvasTexture surfaceCanvasTexture = spaceDecorate.getDrawTexture();
                    if (!surfaceCanvasTexture.isReady()) surfaceCanvasTexture.updateFrame();
                    CanvasSlot canvasSlot2 = findOrCreateSlot(spaceDecorate.getId());
                    // Redrawn when the slot was rebuilt, the texture is not ready, or it was
                    // updated, and only if its canvas is not dirty.
                    if ((ensureMediaSlot(canvasSlot2, surfaceCanvasTexture, shape3) || !surfaceCanvasTexture.isReady()
                            || surfaceCanvasTexture.isUpdated()) && !surfaceCanvasTexture.isCanvasDirty()) {
                        surfaceCanvasTexture.lockCanvas();
                        scaleCanvasToShape(container.getShape(), surfaceCanvasTexture.getCanvas());
                        surfaceCanvasTexture.notifyDraw();
                    }
                    canvasSlot2.drawable.setSize(shape3);
                    // The ready flag is set only for this one draw and is cleared right after it.
                    canvasSlot2.drawable.setReady(true);
                    canvasSlot2.drawable.setModelMatrix(drawer.getModelMatrix());
                    if (params == null) {
                        target.setInputTexture(canvasSlot2.drawable);
                    } else {
                        target.draw(canvasSlot2.drawable, params);
                    }
                    canvasSlot2.drawable.setReady(false);
                }
            }
            drawer.reset();
        }
        // Only in the filter case: the layout canvas takes the layout shape and transform and is
        // queued for the filter visit.
        if (baseCanvas != null) {
            baseCanvas.setSize(shape2);
            baseCanvas.setModelMatrix(layoutMaterial.getTransform().toGlMatrix());
            queueDrawable(baseCanvas);
        }
    }

    @Override
    public void onLaceMaterial(LaceMaterial laceMaterial) {
        if (released || paused || laceMaterial.getLaceBorderDrawPath() == null) return;
        List condition = drainPending();
        for (Object o : condition) queueDrawable((BaseTextureDrawer) o);
        FrameRenderer target = displayTarget;
        if (condition.size() > 0) {
            BaseTextureDrawer canvas = (BaseTextureDrawer) condition.get(condition.size() - 1);
            target = findTargetFor(canvas);
        }
        if (target != null) {
            SurfaceCanvasTexture canvasTexture = laceMaterial.getClipTexture();
            if (!canvasTexture.isReady()) canvasTexture.updateFrame();
            CanvasSlot slot = getSlot(laceMaterial);
            RectShape2 fillType = new RectShape2(laceMaterial.getInteriorWidth(), laceMaterial.getInteriorHeight());
            if (ensureTextureSlot(slot, canvasTexture, fillType) || !canvasTexture.isReady() || canvasTexture.isUpdated()) {
                if (!canvasTexture.isCanvasDirty()) {
                    canvasTexture.lockCanvas();
                    scaleCanvasToInterior(laceMaterial, canvasTexture.getCanvas());
                    canvasTexture.notifyDraw();
                }
                slot.target.setViewport(0f, 0f, 0f, 0f);
                slot.target.setInputTexture(slot.drawable);
            }
            float[] canvasMatrix = new float[16];
            Matrix.setIdentityM(canvasMatrix, 0);
            Matrix.scaleM(canvasMatrix, 0, 1.0f, -1.0f, 1.0f);
            // The canvas is flipped vertically and resized to the interior each frame before it is
            // drawn with the enable flag set.
            slot.canvas.setModelMatrix(canvasMatrix);
            slot.canvas.setSize(fillType);
            RenderParams params = new RenderParams();
            params.setEnabled(true);
            params.setActive(false);
            params.setAlpha(1.0f);
            target.draw(slot.canvas, params);
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        if (released || paused) return;
        VertexShape vertexShape = shapeDecor.getShape();
        ShapeStyle shapeStyle = shapeDecor.getShapeStyle();
        if (vertexShape == null || shapeStyle == null) return;

        // Keyed by the style's material id. A new canvas sets contentChanged, which forces every
        // rect's index array to be recomputed.
        CanvasSlot decorCanvasSlot = findOrCreateSlot(shapeStyle.getMaterialId() + "_decor_shape");
        boolean contentChanged = false;
        if (decorCanvasSlot.canvas == null) {
            decorCanvasSlot.canvas = new ScaledFrame(vertexShape, canvasSize.x, canvasSize.y);
            decorCanvasSlot.canvas.init();
            decorCanvasSlot.target = createNamedTarget(decorCanvasSlot.canvas, "ShapeDecorCanvas");
            contentChanged = true;
        }
        FrameRenderer drawTarget = decorCanvasSlot.target;
        decorCanvasSlot.canvas.setSize(vertexShape);

        List mediaRectList = shapeDecor.getMediaRects();
        SurfaceCanvasTexture surfaceCanvasTexture = getMaterialTexture(shapeDecor);
        List list = drainPending();

        BaseTextureDrawer blendDrawer = null;
        BaseTextureDrawer contentDrawer = null;
        int blendIndex = -1;
        int contentIndex = -1;

        if (shapeDecor.getMainMaterial() instanceof TextMaterial) {
            drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
            TextMaterial textMaterial = (TextMaterial) shapeDecor.getMainMaterial();
            SurfaceCanvasTexture textTexture = textMaterial.getTextTexture();
            bindMaterial(textMaterial, textTexture);
            textTexture.notifyDraw();
            // The text binding is taken out of currentSlot so no later flush puts the text on the
            // display; the decor draws it itself through contentDrawer.
            CanvasSlot foregroundSlot = currentSlot;
            currentSlot = null;
            boolean usesBackgroundBlend = mediaRectList.size() > 0 && ((MediaRect) mediaRectList.get(0)).blendResName != null;
            // The blend source is the newest pending entry when the first rect names a blend
            // resource.
            blendIndex = usesBackgroundBlend ? list.size() - 1 : -1;
            if (foregroundSlot != null) {
                foregroundSlot.target.setViewport(0f, 0f, 0f, 0f);
                float[] fg = new float[16];
                float scaleY = 1;
                Material parentFace = shapeDecor.getParent();
                if (parentFace != null) {
                    // The text is stretched in y by the parent's height over width; for example
                    // 1080 over 1920 gives 0.5625. The identity matrix is set back after the
                    // render.
                    scaleY = parentFace.getShapeHeight() / parentFace.getShapeWidth();
                }
                Matrix.setIdentityM(fg, 0);
                Matrix.scaleM(fg, 0, 1f, scaleY, 1f);
                foregroundSlot.drawable.setModelMatrix(fg);
                foregroundSlot.target.setInputTexture(foregroundSlot.drawable);
                Matrix.setIdentityM(fg, 0);
                foregroundSlot.drawable.setModelMatrix(fg);
                contentDrawer = foregroundSlot.canvas;
            }
        } else {
            drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
            if (surfaceCanvasTexture == null) {
                // Example: with three pending entries, no Canvas texture and a blend resource,
                // entry 2 is the content, entry 1 the blend layer, and entry 0 goes back to the
                // queue.
                contentIndex = list.size() - 1;
                if (mediaRectList != null && mediaRectList.size() > 0 && ((MediaRect) mediaRectList.get(0)).blendResName != null) {
                    blendIndex = list.size() - 2;
                }
            } else {
                // With a Canvas texture the newest entry can only be the blend layer; the content
                // is drawn from the "_c2d" slot, and only when the canvas is not dirty.
                blendIndex = mediaRectList.size() > 0 && ((MediaRect) mediaRectList.get(0)).blendResName != null
                        ? list.size() - 1 : -1;
                if (!surfaceCanvasTexture.isReady()) surfaceCanvasTexture.updateFrame();
                if (!surfaceCanvasTexture.isCanvasDirty()) {
                    surfaceCanvasTexture.lockCanvas();
                    CanvasSlot contentSlot = findOrCreateSlot(shapeStyle.getMaterialId() + "_c2d");
                    ensureTextureSlot(contentSlot, surfaceCanvasTexture, shapeDecor.getContentShape());
                    surfaceCanvasTexture.notifyDraw();
                    contentSlot.target.setViewport(0f, 0f, 0f, 0f);
                    contentSlot.target.setInputTexture(contentSlot.drawable);
                    contentDrawer = contentSlot.canvas;
                }
            }
        }

        // Entries used as neither content nor blend go back to the queue in their order.
        for (Object o : list) {
            BaseTextureDrawer texture = (BaseTextureDrawer) o;
            if (contentIndex != -1 && list.indexOf(texture) == contentIndex) {
                contentDrawer = texture;
            } else if (blendIndex != -1 && list.indexOf(texture) == blendIndex) {
                blendDrawer = texture;
            } else {
                queueDrawable(texture);
            }
        }

        drawTarget.setViewport(0f, 0f, 0f, 0f);
        if (mediaRectList != null) {
            for (Object o : mediaRectList) {
                MediaRect mediaRect = (MediaRect) o;
                if (contentDrawer != null) {
                    contentDrawer.setSize(shapeDecor.getContentShape());
                    float[] matrix2 = mediaRect.transform.toGlMatrix();
                    float[] graphicsCenter = new float[16];
                    float[] transformed = new float[16];
                    Matrix.setIdentityM(graphicsCenter, 0);
                    Matrix.setIdentityM(transformed, 0);
                    Matrix.scaleM(graphicsCenter, 0, 1f, -1f, 1f);
                    // Each rect draws the content with its transform premultiplied by a y-flip.
                    Matrix.multiplyMM(transformed, 0, graphicsCenter, 0, matrix2, 0);
                    contentDrawer.setModelMatrix(transformed);

                    RenderParams renderParams = new RenderParams();
                    RectF mediaBounds = mediaRect.getBounds();
                    // indexArray is computed once per rect from its bounds, or again when the
                    // decor canvas is new. A rotation that is an odd multiple of 90 turns the
                    // bounds by -90 degrees and shifts them down by the interior height.
                    if (contentChanged || (mediaRect.indexArray == null && mediaBounds != null)) {
                        RectF localBounds = new RectF(mediaBounds);
                        if (Math.abs(mediaRect.rotation % 180.0f) == 90.0f) {
                            android.graphics.Matrix gm = new android.graphics.Matrix();
                            gm.postRotate(-90.0F, 0.0f, 0.0f);
                            gm.postTranslate(0.0f, shapeDecor.getInteriorHeight());
                            gm.mapRect(localBounds);
                        }
                        // Bounds become [left, H - bottom, right, H - top], counting y up from the
                        // bottom of the interior height H.
                        float[] pixels = new float[]{
                                localBounds.left, shapeDecor.getInteriorHeight() - localBounds.bottom,
                                localBounds.right, shapeDecor.getInteriorHeight() - localBounds.top};
                        android.graphics.Matrix converter = new android.graphics.Matrix();
                        // Scales by the larger target side over 2000, then stretches y when the
                        // decor is relatively wider than the target, x otherwise, by the ratio of
                        // fit sizes. Example: a 1000x1000 target gives 0.5, so a left edge of 100
                        // becomes 50 before the stretch. The results are truncated to int.
                        float pxScaler = Math.max(drawTarget.getWidth(), drawTarget.getHeight()) / 2000.0f;
                        float targetAspect = drawTarget.getAspectRatio();
                        float windowAspect = vertexShape.getAspectRatio();
                        PointF windowFit = VertexShape.fitToCanvas(
                                vertexShape.getWidth(), vertexShape.getHeight());
                        PointF renderFit = VertexShape.fitToCanvas(
                                drawTarget.getWidth(), drawTarget.getHeight());
                        converter.postScale(pxScaler, pxScaler);
                        if (windowAspect > targetAspect) {
                            converter.postScale(1f, renderFit.y / windowFit.y);
                        } else {
                            converter.postScale(renderFit.x / windowFit.x, 1f);
                        }
                        converter.mapPoints(pixels);
                        mediaRect.indexArray = new int[]{(int) pixels[0], (int) pixels[1],
                                (int) pixels[2], (int) pixels[3]};
                    }
                    // A hidden rect passes its index array as the colour table together with
                    // opaque black; a visible rect is drawn plainly at the decor's alpha.
                    if (!mediaRect.isVisible()) {
                        renderParams.setColorTable(mediaRect.indexArray);
                        renderParams.setRgba(0f, 0f, 0f, 1f);
                    }
                    renderParams.setAlpha(shapeDecor.getAnimatedAlpha());
                    drawTarget.draw(contentDrawer, renderParams);
                }
            }

            if (blendDrawer != null) {
                MediaRect mediaRect = (MediaRect) mediaRectList.get(0);
                // The blend layer uses the first rect's inverse transform and defaults to ADD when
                // that rect has no blend mode; it is drawn at full alpha and then reset.
                blendDrawer.setModelMatrix(mediaRect.inverseTransform.toGlMatrix());
                RenderParams renderParams = new RenderParams();
                renderParams.setBlendMode(mediaRect.blendMode == null ? GLBlendMode.ADD : mediaRect.blendMode);
                renderParams.setAlpha(1f);
                drawTarget.draw(blendDrawer, renderParams);
                blendDrawer.reset();
            }

            SurfaceCanvasTexture maskTexture = shapeDecor.getMaskTexture();
            if (maskTexture != null) {
                if (!maskTexture.isReady()) maskTexture.updateFrame();
                CanvasSlot maskCanvasSlot = findOrCreateSlot(shapeStyle.getMaterialId() + "_mask");
                // Both the mask and the frame canvases follow the same redraw rule as above,
                // mapped through scaleCanvasToMaterial.
                if (ensureTextureSlot(maskCanvasSlot, maskTexture, vertexShape) || !maskTexture.isReady() || maskTexture.isUpdated()) {
                    if (!maskTexture.isCanvasDirty()) {
                        maskTexture.lockCanvas();
                        scaleCanvasToMaterial(shapeDecor, maskTexture.getCanvas());
                        maskTexture.notifyDraw();
                    }
                    maskCanvasSlot.target.setViewport(0f, 0f, 0f, 0f);
                    maskCanvasSlot.target.setInputTexture(maskCanvasSlot.drawable);
                }

                RenderParams renderParams = new RenderParams();
                renderParams.setEnabled(true);
                drawTarget.draw(maskCanvasSlot.canvas, renderParams);
            }

            SurfaceCanvasTexture frameTexture = shapeDecor.getFrameTexture();
            if (!frameTexture.isReady()) frameTexture.updateFrame();
            CanvasSlot frameCanvasSlot = findOrCreateSlot(shapeStyle.getMaterialId() + "_frame");
            if (ensureTextureSlot(frameCanvasSlot, frameTexture, vertexShape) || !frameTexture.isReady() || frameTexture.isUpdated()) {
                if (!frameTexture.isCanvasDirty()) {
                    frameTexture.lockCanvas();
                    scaleCanvasToMaterial(shapeDecor, frameTexture.getCanvas());
                    frameTexture.notifyDraw();
                }
                frameCanvasSlot.target.setViewport(0f, 0f, 0f, 0f);
                frameCanvasSlot.target.setInputTexture(frameCanvasSlot.drawable);
            }

            float decorFrameAlpha = shapeDecor.getAnimatedAlpha();
            float[] frameCanvasMatrix = frameCanvasSlot.canvas.getModelMatrix();
            float[] matrix = new float[16];
            float[] combined = new float[16];
            Matrix.setIdentityM(matrix, 0);
            Matrix.setIdentityM(combined, 0);
            Matrix.scaleM(matrix, 0, 1f, -1f, 1f);
            Matrix.multiplyMM(combined, 0, matrix, 0, frameCanvasMatrix, 0);
            // The frame canvas is flipped only for this draw, and its matrix is restored just
            // after.
            frameCanvasSlot.canvas.setModelMatrix(combined);
            // Alpha 1 uses plain input rendering; any other value draws with explicit params.
            if (decorFrameAlpha != 1f) {
                drawTarget.draw(frameCanvasSlot.canvas, new RenderParams().setAlpha(decorFrameAlpha));
            } else {
                drawTarget.setInputTexture(frameCanvasSlot.canvas);
            }
            frameCanvasSlot.canvas.setModelMatrix(frameCanvasMatrix);

            // The decor canvas takes the decor transform and is queued as the newest entry.
            decorCanvasSlot.canvas.setModelMatrix(shapeDecor.getTransform().toGlMatrix());
            queueDrawable(decorCanvasSlot.canvas);
        }
    }

    /**
     * Draws nothing; text reaches the screen through the wrapper and decor visits that bind its
     * text texture.
     */
    @Override
    public void onTextMaterial(TextMaterial textMaterial) {

    }

    @Override
    public void onMaskDecor(MaskHost maskDecor) {
        if (released || paused) return;
        // For ShapeDecor content the canvas queued by onShapeDecor is already the newest entry.
        boolean isBrush = maskDecor.getContent() instanceof ShapeDecor;
        boolean isTextMaterial = maskDecor.getMainMaterial() instanceof TextMaterial;
        CanvasSlot canvasSlot = null;
        if (!isBrush) {
            if (isTextMaterial) {
                TextMaterial textMaterial = (TextMaterial) maskDecor.getMainMaterial();
                drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
                SurfaceCanvasTexture textTexture = textMaterial.getTextTexture();
                bindMaterial(textMaterial, textTexture);
                textTexture.notifyDraw();
                if (isSlotInvalid()) return;
                canvasSlot = currentSlot;
                currentSlot = null;
                canvasSlot.target.setViewport(0f, 0f, 0f, 0f);
                // Text content is sized to the parent's shape before it is rendered into its
                // canvas.
                if (maskDecor.getParent() != null) {
                    VertexShape parentShape = maskDecor.getParent().getShape();
                    canvasSlot.canvas.setSize(parentShape);
                }
                canvasSlot.target.setInputTexture(canvasSlot.drawable);
            } else {
                drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
                currentSlot = null;
                SurfaceCanvasTexture surfaceCanvasTexture = getMaterialTexture(maskDecor);
                if (surfaceCanvasTexture != null) {
                    if (!surfaceCanvasTexture.isReady()) surfaceCanvasTexture.updateFrame();
                    if (!surfaceCanvasTexture.isCanvasDirty()) {
                        surfaceCanvasTexture.lockCanvas();
                        CanvasSlot contentSlot = findOrCreateSlot(maskDecor.getId() + "_c2d");
                        ensureTextureSlot(contentSlot, surfaceCanvasTexture, maskDecor.getShape());
                        surfaceCanvasTexture.notifyDraw();
                        contentSlot.target.setViewport(0f, 0f, 0f, 0f);
                        contentSlot.target.setInputTexture(contentSlot.drawable);
                        canvasSlot = contentSlot;
                    }
                }
            }
        }
        if (canvasSlot != null) queueDrawable(canvasSlot.canvas);
        List list = drainPending();
        for (Object o : list) queueDrawable((BaseTextureDrawer) o);
        BaseTextureDrawer drawer = null;
        FrameRenderer target = null;
        if (list.size() > 0) {
            drawer = (BaseTextureDrawer) list.get(list.size() - 1);
            target = findTargetFor(drawer);
        }
        boolean usesDisplay = false;
        // With nothing queued, any binding is flushed and the mask goes onto the base canvas
        // through the display target.
        if (drawer == null) {
            drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
            target = displayTarget;
            drawer = baseCanvas;
            usesDisplay = true;
        }
        if (target != null) {
            MaskBrush maskBrush = maskDecor.getBrush();
            FrameRenderer effectTarget = target;
            ScaledFrame displayCanvas = null;
            float[] targetMatrix = null;
            // A non-MASK brush draws the masked drawer with an identity matrix into a clone slot
            // (sized from the drawer at creation), lets the brush draw on the clone target with
            // the shared filter context, and applies the mask there. The drawer's matrix is
            // restored at the end.
            if (maskBrush.getBrushType() != MaskBrush.BrushType.MASK) {
                targetMatrix = drawer.getModelMatrix();
                CanvasSlot maskRenderSlot = findOrCreateSlot(maskDecor.getId() + "clone");
                if (maskRenderSlot.canvas == null) {
                    int width = drawer.getWidth(), height = drawer.getHeight();
                    RectShape2 shape = new RectShape2(width, height);
                    maskRenderSlot.canvas = new ScaledFrame(shape, width, height);
                    maskRenderSlot.canvas.init();
                    maskRenderSlot.target = createNamedTarget(maskRenderSlot.canvas, " replica material ");
                }
                displayCanvas = maskRenderSlot.canvas;
                maskRenderSlot.target.setViewport(0f, 0f, 0f, 0f);
                float[] canvasFixMatrix = new float[16];
                Matrix.setIdentityM(canvasFixMatrix, 0);
                drawer.setModelMatrix(canvasFixMatrix);
                maskRenderSlot.target.setInputTexture(drawer);
                maskBrush.draw(maskRenderSlot.target, filterContext);
                effectTarget = maskRenderSlot.target;
            }

            SurfaceCanvasTexture maskTexture = maskDecor.getMaskTexture();
            if (!maskTexture.isReady()) maskTexture.updateFrame();
            CanvasSlot canvasSlot2 = getSlot(maskDecor);
            VertexShape vertexShape = maskDecor.getShape();
            if (vertexShape == null) return;
            boolean rebind = ensureTextureSlot(canvasSlot2, maskTexture, vertexShape);
            // Redrawn when the slot was rebuilt, or the texture is not ready or was updated. Text
            // masks map interior units, while other masks use the material's shape box.
            if (rebind || !maskTexture.isReady() || maskTexture.isUpdated()) {
                if (!maskTexture.isCanvasDirty()) {
                    maskTexture.lockCanvas();
                    if (isBrush || !isTextMaterial) {
                        scaleCanvasToMaterial(maskDecor, maskTexture.getCanvas());
                    } else {
                        scaleCanvasToInterior(maskDecor, maskTexture.getCanvas());
                    }
                    maskTexture.notifyDraw();
                }
                canvasSlot2.target.setViewport(0f, 0f, 0f, 0f);
                canvasSlot2.target.setInputTexture(canvasSlot2.drawable);
            }
            canvasSlot2.canvas.setSize(vertexShape);
            // Only a text mask takes the mask decor's transform; otherwise the canvas keeps its
            // current matrix.
            if (!isBrush && isTextMaterial) {
                AnimatedMatrix materialTransform = maskDecor.getTransform();
                canvasSlot2.canvas.setModelMatrix(materialTransform.toGlMatrix());
            }
            float[] matrix2 = null;
            // Drawing into a clone, rather than onto the display, flips the mask vertically for
            // this draw only.
            if (!usesDisplay && maskBrush.getBrushType() != MaskBrush.BrushType.MASK) {
                matrix2 = canvasSlot2.canvas.getModelMatrix();
                float[] newMatrix = new float[16];
                float[] newMatrix2 = new float[16];
                Matrix.setIdentityM(newMatrix, 0);
                Matrix.setIdentityM(newMatrix2, 0);
                Matrix.scaleM(newMatrix, 0, 1f, -1f, 1f);
                Matrix.multiplyMM(newMatrix2, 0, newMatrix, 0, matrix2, 0);
                canvasSlot2.canvas.setModelMatrix(newMatrix2);
            }
            RenderParams params = new RenderParams();
            params.setEnabled(true);
            // The brush's reverse setting sets the active flag of the mask draw.
            params.setActive(maskBrush.isReverse());
            params.setAlpha(maskDecor.getAnimatedAlpha());
            effectTarget.draw(canvasSlot2.canvas, params);
            if (matrix2 != null) canvasSlot2.canvas.setModelMatrix(matrix2);
            if (displayCanvas != null) {
                // The masked clone is drawn back onto the original target only when a clone was
                // used.
                target.setInputTexture(displayCanvas);
            }
            if (targetMatrix != null) {
                drawer.setModelMatrix(targetMatrix);
            }
        }
    }

    @Override
    public void onReplicaMaterial(ReplicaMaterial replicaMaterial) {
        if (released || paused) return;
        List list = drainPending();
        if (list.size() > 0) {
            for (Object o : list) queueDrawable((BaseTextureDrawer) o);
            BaseTextureDrawer last = (BaseTextureDrawer) list.get(list.size() - 1);
            BaseTextureDrawer source = null;
            for (Object s : slotList) {
                CanvasSlot slot = (CanvasSlot) s;
                if (slot.canvas == last) {
                    source = slot.drawable;
                    break;
                }
            }
            if (source != null) {
                CanvasSlot canvasSlot = getSlot(replicaMaterial);
                // The replica slot is rebuilt whenever the newest entry is a different object,
                // sized to the source drawable.
                if (canvasSlot.drawable == null || canvasSlot.drawable != last) {
                    if (canvasSlot.canvas != null) canvasSlot.canvas.reset();
                    if (canvasSlot.target != null) canvasSlot.target.destroy();
                    canvasSlot.drawable = last;
                    int width = source.getWidth(), height = source.getHeight();
                    VertexShape shape = replicaMaterial.getShape();
                    canvasSlot.canvas = new ScaledFrame(shape, width, height);
                    canvasSlot.canvas.init();
                    canvasSlot.target = createNamedTarget(canvasSlot.canvas, " replica material ");
                }
                canvasSlot.target.setViewport(0f, 0f, 0f, 0f);
                canvasSlot.target.setInputTexture(source);
                queueDrawable(canvasSlot.canvas);
            }
        }
    }

    @Override
    public void onSegmenterMaterial(SegmenterMaterial segmenterMaterial) {
        if (released || paused || segmenterMaterial.getParent() == null) return;
        drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
        List pendingDrawables = drainPending();
        for (Object o : pendingDrawables) queueDrawable((BaseTextureDrawer) o);
        if (pendingDrawables.size() > 0) {
            EffectLayer effecter = segmenterMaterial.getEffecter();
            if (effecter == null) return;
            BaseTextureDrawer drawable = (BaseTextureDrawer) pendingDrawables.get(pendingDrawables.size() - 1);
            FrameRenderer target = findTargetFor(drawable);
            CanvasSlot canvasSlot = getSlot(segmenterMaterial);
            if (canvasSlot.canvas == null) {
                int size = segmenterMaterial.getSize();
                RectShape2 shape2 = new RectShape2(size, size);
                canvasSlot.canvas = new ScaledFrame(shape2, size, size);
                canvasSlot.canvas.init();
                canvasSlot.target = createNamedTarget(canvasSlot.canvas, "segmentMaterial");
            }
            // The effect layer runs synchronously only on export.
            effecter.setRunSync(visitTime.isExport());
            float sourceAspectRatio = drawable.getSize().getAspectRatio();
            effecter.updateTransform(sourceAspectRatio, segmenterMaterial.getSize());
            canvasSlot.target.setViewport(0f, 0f, 0f, 0f);
            float[] canvasMatrix = new float[16];
            float[] lastFrameMatrix = drawable.getModelMatrix();
            Matrix.setIdentityM(canvasMatrix, 0);
            // Stretches the shorter side so the source fills the square. Example: aspect 1.78
            // scales y by 1.78, and aspect 0.5 scales x by 2.
            if (sourceAspectRatio >= 1.0f) {
                Matrix.scaleM(canvasMatrix, 0, 1.0F, sourceAspectRatio, 1.0F);
            } else {
                Matrix.scaleM(canvasMatrix, 0, 1.0F / sourceAspectRatio, 1.0F, 1.0F);
            }
            drawable.setModelMatrix(canvasMatrix);
            canvasSlot.target.setInputTexture(drawable);
            segmenterMaterial.captureFrame();
            CanvasSlot maskRenderSlot = null;
            // When path data is needed, the output is also drawn with an identity matrix into a
            // clone slot, which non-canvas effects draw on.
            if (effecter.needsPathData()) {
                maskRenderSlot = findOrCreateSlot(segmenterMaterial.getId() + "clone");
                if (maskRenderSlot.drawable == null) {
                    maskRenderSlot.drawable = drawable;
                    int width = drawable.getWidth(), height = drawable.getHeight();
                    maskRenderSlot.canvas = new ScaledFrame(drawable.getSize(), width, height);
                    maskRenderSlot.canvas.init();
                    maskRenderSlot.target = createNamedTarget(maskRenderSlot.canvas, " replica material ");
                }
                maskRenderSlot.target.setViewport(0f, 0f, 0f, 0f);
                Matrix.setIdentityM(canvasMatrix, 0);
                drawable.setModelMatrix(canvasMatrix);
                maskRenderSlot.target.setInputTexture(drawable);
            }

            if (target != null) {
                // With the background removed, the target is cleared to transparent; otherwise the
                // segmenter's filter is drawn on it.
                if (effecter.isBackgroundRemoved()) {
                    target.setViewport(0f, 0f, 0f, 0f);
                } else {
                    segmenterMaterial.drawFilter(target, filterContext);
                }
                for (DrawEffect decorDrawable : effecter.getEffects()) {
                    // Canvas-based effects draw into the input canvas, which is then drawn over
                    // the target.
                    if (decorDrawable.isCanvasBased()) {
                        SurfaceCanvasTexture inputCanvas = segmenterMaterial.getInputProvider();
                        if (inputCanvas != null) {
                            if (!inputCanvas.isReady()) inputCanvas.updateFrame();
                            CanvasSlot inputCanvasSlot = findOrCreateSlot(segmenterMaterial.getId() + "_decorate");
                            ensureMediaSlot(inputCanvasSlot, inputCanvas, segmenterMaterial.getSourceSize());
                            if (!inputCanvas.isCanvasDirty()) {
                                inputCanvas.lockCanvas();
                                scaleCanvasToShape(segmenterMaterial.getSourceSize(), inputCanvas.getCanvas());
                                decorDrawable.drawOn(inputCanvas.getCanvas());
                                inputCanvas.notifyDraw();
                            }
                            inputCanvasSlot.drawable.setReady(true);
                            target.setInputTexture(inputCanvasSlot.drawable);
                            inputCanvasSlot.drawable.setReady(false);
                        }
                    } else {
                        if (maskRenderSlot != null) {
                            // A GPU effect sets the shared filter type, configures that filter,
                            // and applies it to the clone target.
                            if (decorDrawable.isGpuBased()) {
                                filterContext.setFilterType(decorDrawable.getFilterType());
                                decorDrawable.applyGpuFilter(filterContext.getCurrentFilter());
                                maskRenderSlot.target.setFilter(filterContext);
                            }
                            if (decorDrawable.needsPath()) {
                                SurfaceCanvasTexture shapeCanvas = segmenterMaterial.getOutputProvider();
                                if (!shapeCanvas.isReady()) shapeCanvas.updateFrame();
                                CanvasSlot shapeCanvasSlot = findOrCreateSlot(segmenterMaterial.getId() + "_mask");
                                // Without an output size the output's matrix is restored and the
                                // visit ends, so no later effect is drawn.
                                if (segmenterMaterial.getOutputSize() == null) {
                                    drawable.setModelMatrix(lastFrameMatrix);
                                    return;
                                }
                                boolean rebind = ensureMediaSlot(shapeCanvasSlot, shapeCanvas, segmenterMaterial.getSourceSize());
                                if (rebind || !shapeCanvas.isReady() || shapeCanvas.isUpdated()) {
                                    if (!shapeCanvas.isCanvasDirty()) {
                                        shapeCanvas.lockCanvas();
                                        scaleCanvasToShape(segmenterMaterial.getSourceSize(), shapeCanvas.getCanvas());
                                        decorDrawable.drawOn(shapeCanvas.getCanvas());
                                        shapeCanvas.notifyDraw();
                                    }
                                }
                                RenderParams params = new RenderParams();
                                params.setEnabled(true);
                                maskRenderSlot.target.draw(shapeCanvasSlot.drawable, params);
                            }
                            // After each non-canvas effect the clone canvas is drawn over the
                            // target.
                            target.setInputTexture(maskRenderSlot.canvas);
                        }
                    }

                }
            }
            drawable.setModelMatrix(lastFrameMatrix);
        }
    }

    @Override
    public void onChromaKeyDecor(ChromaKeyDecor chromaKeyDecor) {
        if (released || paused) return;
        Material parentNode = chromaKeyDecor.getNodeFace();
        if (parentNode instanceof SwapMaterialWrapper) {
            SwapMaterialWrapper swapMaterialWrapper = (SwapMaterialWrapper) parentNode;
            SurfaceCanvasTexture surfaceCanvasTexture = getMaterialTexture(swapMaterialWrapper);
            if (surfaceCanvasTexture == null) return;
            drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
            Runnable texture2Bitmap = null;
            if (chromaKeyDecor.getMainMaterial() instanceof RenderHelper) {
                RenderHelper renderHelper = (RenderHelper) chromaKeyDecor.getMainMaterial();
                texture2Bitmap = renderHelper.getTextureToBitmapRun();
            }
            if (texture2Bitmap != null) {
                drawMaterialToCanvas(chromaKeyDecor.getShape(), chromaKeyDecor, surfaceCanvasTexture, 1.0f, false);
                if (isSlotInvalid()) return;
                currentSlot.target.setViewport(0f, 0f, 0f, 0f);
                currentSlot.target.setInputTexture(currentSlot.drawable);
                texture2Bitmap.run();
            }
            drawMaterialDefault(chromaKeyDecor, surfaceCanvasTexture, 1.0f);
            if (isSlotInvalid()) return;
            currentSlot.target.setViewport(0f, 0f, 0f, 0f);
            currentSlot.target.setInputTexture(currentSlot.drawable);
            ScaledFrame baseCanvas = currentSlot.canvas;
            if (baseCanvas != null) {
                queueDrawable(baseCanvas);
            }
            currentSlot = null;
        }
    }

    @Override
    public void onBgWrapper(BackgroundWrapper bgWrapper) {
        if (released || paused) return;
        if (bgWrapper.getContent() instanceof ColorMaterial) {
            ColorMaterial colorMaterial = (ColorMaterial) bgWrapper.getContent();
            CanvasSlot canvasSlot = getSlot(bgWrapper);
            ensureSlotCanvas(canvasSlot);
            canvasSlot.canvas.setSize(baseShape);
            // getfGreen and getfBlur are passed as the green and blue arguments, and opacity is
            // always 1.
            canvasSlot.target.setViewport(colorMaterial.getfRed(), colorMaterial.getfGreen(), colorMaterial.getfBlur(), 1.0f);
            backgroundList.add(canvasSlot.canvas);
        } else {
            List list = drainPending();
            BaseTextureDrawer material = null;
            if (list.size() > 0) {
                if (list.size() > 1) {
                    for (int i = 0; i < list.size() - 1; i++) queueDrawable((BaseTextureDrawer) list.get(i));
                    material = (BaseTextureDrawer) list.get(list.size() - 1);
                } else {
                    material = (BaseTextureDrawer) list.get(0);
                }
                CanvasSlot canvasSlot2 = getSlot(bgWrapper);
                ensureSlotCanvas(canvasSlot2);
                material.setSize(bgWrapper.getShape());
                material.setModelMatrix(bgWrapper.getTransform().toGlMatrix());
                canvasSlot2.canvas.setSize(baseShape);
                canvasSlot2.target.setViewport(0f, 0f, 0f, 1f);
                canvasSlot2.target.setInputTexture(material);
                backgroundList.add(canvasSlot2.canvas);
                material.reset();
            }
        }
    }

    @Override
    public void onBlandWrapper(BlandWrapper blandWrapper) {
        if (released || paused || videoHidden) return;
        boolean isRoot = blandWrapper.getParent() instanceof RootMaterial;
        if (isRoot) drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
        List list = drainPending();
        if (list.size() > 0) {
            BaseTextureDrawer canvas = (BaseTextureDrawer) list.get(list.size() - 1);
            canvas.setModelMatrix(blandWrapper.getTransform().toGlMatrix());
            FrameRenderer target = null;
            if (isRoot) {
                target = displayTarget;
            } else if (list.size() >= 2) {
                BaseTextureDrawer maskCanvas = (BaseTextureDrawer) list.get(list.size() - 2);
                target = findTargetFor(maskCanvas);
                for (int i = 0; i < list.size() - 2; i++) {
                    BaseTextureDrawer o = (BaseTextureDrawer) list.get(i);
                    if (o != null) {
                        queueDrawable(o);
                    }
                }
                queueDrawable(maskCanvas);
            }
            if (target != null) {
                RenderParams params = new RenderParams();
                params.setBlendMode(blandWrapper.getBlendMode());
                params.setAlpha(blandWrapper.getBlendAlpha());
                // The y-flip is used only at the root and only for a mode other than NORMAL.
                if (params.getBlendMode() != GLBlendMode.NORMAL && isRoot) {
                    float[] originalMatrix = canvas.getModelMatrix();
                    float[] flipMatrix = new float[16];
                    float[] combinedMatrix = new float[16];
                    Matrix.setIdentityM(flipMatrix, 0);
                    Matrix.setIdentityM(combinedMatrix, 0);
                    Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                    Matrix.multiplyMM(combinedMatrix, 0, flipMatrix, 0, originalMatrix, 0);
                    canvas.setModelMatrix(combinedMatrix);
                }
                target.draw(canvas, params);
                canvas.reset();
            }
        }
    }

    @Override
    public void onSpaceMaterial(SpaceMaterial spaceMaterial) {
        if (released || paused) return;
        Material parent = spaceMaterial.getParent();
        if (spaceMaterial.getChildSize() == 0 || parent == null) return;
        SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
        if (spaceStyle == null) return;
        VertexShape glDrawShape = spaceStyle.getGLDrawShape();
        if (glDrawShape == null) return;
        float[] composedMatrix = spaceMaterial.getTransform().toGlMatrix();
        List list = drainPending();
        BaseTextureDrawer drawable = null;
        // i is the last index, or -1 for an empty list, in which case no drawable is picked and
        // nothing is requeued.
        int i = list.size() - 1;
        for (Object o : list) {
            BaseTextureDrawer drawer = (BaseTextureDrawer) o;
            if (i != -1 && list.indexOf(drawer) == i) {
                drawable = drawer;
            } else {
                queueDrawable(drawer);
            }
        }
        CanvasSlot canvasSlot = findOrCreateSlot(spaceStyle.getId() + "space_material");
        if (canvasSlot.canvas == null) {
            Point size = spaceStyle.getSpaceTextureSize();
            canvasSlot.canvas = new ScaledFrame(glDrawShape, size.x, size.y);
            canvasSlot.canvas.init();
            canvasSlot.target = createNamedTarget(canvasSlot.canvas, "ShapeDecorCanvas");
        }
        FrameRenderer drawTarget = canvasSlot.target;
        canvasSlot.canvas.setSize(glDrawShape);
        if (drawTarget != null) {
            drawTarget.reset();
            if (spaceMaterial.isClipSpace()) {
                SurfaceCanvasTexture textureCanvas = spaceMaterial.getClipTexture();
                if (!textureCanvas.isReady()) textureCanvas.updateFrame();
                CanvasSlot clipCanvasSlot = findOrCreateSlot(spaceStyle.getId() + "clip_texture");
                RectShape2 vertexShape = new RectShape2(glDrawShape.getWidth(), glDrawShape.getHeight());
                boolean rebind = ensureTextureSlot(clipCanvasSlot, textureCanvas, vertexShape);
                // When the space is its parent's only child, the clip canvas is redrawn on every
                // frame.
                boolean allowCanvasUpdates = parent.getChildSize() == 1;
                if (rebind || !textureCanvas.isReady() || textureCanvas.isUpdated() || allowCanvasUpdates) {
                    if (!textureCanvas.isCanvasDirty()) {
                        textureCanvas.lockCanvas();
                        scaleCanvasToShape(glDrawShape, textureCanvas.getCanvas());
                        textureCanvas.notifyDraw();
                    }
                    clipCanvasSlot.target.setViewport(0f, 0f, 0f, 0f);
                    clipCanvasSlot.target.setInputTexture(clipCanvasSlot.drawable);
                }
                float[] canvasFixMatrix = new float[16];
                Matrix.setIdentityM(canvasFixMatrix, 0);
                Matrix.scaleM(canvasFixMatrix, 0, 1f, -1f, 1f);
                clipCanvasSlot.canvas.setModelMatrix(canvasFixMatrix);
                clipCanvasSlot.canvas.setSize(vertexShape);
                RenderParams params = new RenderParams();
                params.setEnabled(true);
                params.setActive(false);
                params.setAlpha(1f);
                // The child is drawn first and the clip canvas after it, onto the same target.
                drawSpaceChild(drawTarget, spaceMaterial, drawable);
                drawTarget.draw(clipCanvasSlot.canvas, params);
            } else {
                drawSpaceChild(drawTarget, spaceMaterial, drawable);
            }

            if (drawable != null) drawable.resetMatrices();
        }
        // onLayoutMaterial reads this scale back as the alpha for the space canvas.
        canvasSlot.canvas.setScale(spaceMaterial.getAnimatedAlpha());
        canvasSlot.canvas.setModelMatrix(composedMatrix);
        queueDrawable(canvasSlot.canvas);
    }

    /**
     * A Canvas-textured first child is rendered through a bound slot and flushed onto the space
     * target, flipped vertically, after the target is cleared; any earlier binding is flushed onto
     * the display first. Otherwise the given pending drawable is drawn onto a cleared target, and
     * with neither nothing is drawn.
     */
    private void drawSpaceChild(FrameRenderer target, SpaceMaterial spaceMaterial, BaseTextureDrawer canvas) {
        if (spaceMaterial != null) {
            Material child = spaceMaterial.getChild(0);
            if (child != null) {
                SurfaceCanvasTexture childTexture = getMaterialTexture(child);
                if (childTexture != null) {
                    drawBlended(displayTarget, GLBlendMode.NORMAL, 1.0f);
                    drawMaterialToCanvas(baseShape, child, childTexture, 1.0f, false);
                    target.setViewport(0f, 0f, 0f, 0f);
                    if (isSlotInvalid()) return;
                    BaseTextureDrawer canvasFixDrawer = currentSlot.canvas;
                    if (canvasFixDrawer != null) {
                        float[] canvasFixMatrix = new float[16];
                        Matrix.setIdentityM(canvasFixMatrix, 0);
                        Matrix.scaleM(canvasFixMatrix, 0, 1f, -1f, 1f);
                        canvasFixDrawer.setModelMatrix(canvasFixMatrix);
                    }
                    drawBlended(target, GLBlendMode.NORMAL, 1.0f);
                    return;
                }
            }
            if (canvas != null) {
                target.setViewport(0f, 0f, 0f, 0f);
                target.setInputTexture(canvas);
            }
        }
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        if (released || paused) return;
        FrameRenderer target = displayTarget;
        boolean frontLayer = false;
        if (frontLayerCount > 0 && textWrapper.getParent().getIndexOfChild(textWrapper) < frontLayerCount && !backgroundList.isEmpty()) {
            target = findTargetFor((BaseTextureDrawer) backgroundList.get(backgroundList.size() - 1));
            frontLayer = true;
        }
        if (textWrapper.getContent() instanceof TextMaterial) {
            TextMaterial textMaterial = (TextMaterial) textWrapper.getContent();
            if (!textMaterial.isDrawable()) return;
            boolean needIntermediate = textWrapper.getBlendMode() != GLBlendMode.NORMAL || frontLayer;
            // Without an intermediate pass the text stays bound, and a later flush draws it onto
            // the display with NORMAL blending.
            if (!needIntermediate) {
                SurfaceCanvasTexture surfaceCanvasTexture = textMaterial.getTextTexture();
                bindMaterial(textMaterial, surfaceCanvasTexture);
                surfaceCanvasTexture.notifyDraw();
            } else {
                // Earlier bindings are flushed onto the same target first, so the text is
                // composited after them.
                drawBlended(target, GLBlendMode.NORMAL, 1.0f);
                SurfaceCanvasTexture surfaceCanvasTexture = textMaterial.getTextTexture();
                bindMaterial(textMaterial, surfaceCanvasTexture);
                surfaceCanvasTexture.notifyDraw();
                drawBlended(target, textWrapper.getBlendMode(), 1.0f);
            }
        } else {
            List list = drainPending();
            if (list.size() > 0) {
                BaseTextureDrawer canvas = (BaseTextureDrawer) list.get(list.size() - 1);
                // Only ShapeDecor content, or a MaskHost over a ShapeDecor, takes the wrapper's
                // transform; other content keeps its own matrix.
                if (textWrapper.getContent() instanceof ShapeDecor || textWrapper.getContent() instanceof MaskHost && ((MaskHost) textWrapper.getContent()).getContent() instanceof ShapeDecor) {
                    canvas.setModelMatrix(textWrapper.getTransform().toGlMatrix());
                }
                RenderParams params = new RenderParams();
                params.setBlendMode(textWrapper.getBlendMode());
                params.setAlpha(textWrapper.getAnimatedAlpha());
                target.draw(canvas, params);
                canvas.reset();
            }
        }
    }
}
