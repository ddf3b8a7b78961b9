/*
 * Draws the material layers, either from the GLSurfaceView callbacks or through the plain
 * overloads when driven directly. Each frame copies the current playback time and hands every
 * material to a PreviewRenderer through acceptAction, in effect, pre-video, video and post-video
 * order, with the primary material last. It then refreshes preload textures that are not ready,
 * draws, and finally runs work queued with runOnDraw. The player pushes time through
 * updateNextTime, which also requests an on-demand render. The preload list and run queue are
 * concurrent collections because they are filled from outside the draw path. Nothing is drawn
 * until setMaterialLayer and updateNextTime have both been called.
 */
package biz.renvania.ffplayerlibx.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.media.frame.BaseTexture;
import app.media.frame.FrameBufferPool;
import app.media.frame.TexturePool;
import app.media.player.MediaSourcePool;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.SyncedPlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

import preload.PreloadMediaPart;

import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 素材渲染器
 */
public class MaterialRenderer implements GLSurfaceView.Renderer, PlayObserverX, MaterialPlayer.PreloadUpdateListener {

    /**
     * 素材层
     */
    private MaterialLayer materialLayer;

    /**
     * Timestamp handed to the actor; refreshed from playTime at the start of every frame.
     */
    private final SyncedPlaybackState drawTimestamp = new SyncedPlaybackState();
    private PlaybackState playTime;

    protected boolean isDestroy;

    private PreviewRenderer glDrawActor;

    private int mWidth;
    private int mHeight;

    private final List<PreloadMediaPart> preloadMediaPartList;

    /**
     * Tasks run on the draw thread after a complete frame; while frames end early because the
     * actor is paused, the tasks stay queued.
     */
    private final Queue<Runnable> mRunOnDrawFinish;

    private GLSurfaceView surfaceView;


    private RendererListener rendererListener;

    public void setDrawRendererListener(RendererListener listener) {
        rendererListener = listener;
    }

    public MaterialRenderer(GLSurfaceView view) {
        surfaceView = view;
        preloadMediaPartList = new CopyOnWriteArrayList<>();
        mRunOnDrawFinish = new LinkedBlockingQueue<>();
    }

    public MaterialRenderer() {
        preloadMediaPartList = new CopyOnWriteArrayList<>();
        mRunOnDrawFinish = new LinkedBlockingQueue<>();
    }

    public void setMaterialLayer(MaterialLayer renderList) {
        this.materialLayer = renderList;
    }

    protected PreviewRenderer createGLDrawActor() {
        return new PreviewRenderer();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onSurfaceCreated();
        isSkipSurfaceChangeDraw = true;
    }

    public void onSurfaceCreated() {
        if (isDestroy) {    // 已被销毁直接终止渲染
            return;
        }
        // Tags the pools with the current thread's name, which is the GL thread when this is
        // reached from the GLSurfaceView callback.
        FrameBufferPool.getInstance().setTag(Thread.currentThread().getName());
        TexturePool.getInstance().setThreadName(Thread.currentThread().getName());
        MediaSourcePool.getInstance().releaseFrames();
        // Each new surface gets a new actor, and the previous one is released first.
        if (glDrawActor != null) {
            glDrawActor.release();
        }
        glDrawActor = createGLDrawActor();
        if (rendererListener != null) {
            rendererListener.onSurfaceCreated();
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only this GL callback records the size that captureBitmap uses; calling the int overload
        // directly leaves mWidth and mHeight as they were.
        onSurfaceChanged(width, height);
        mWidth = width;
        mHeight = height;
    }


    public void onSurfaceChanged(int width, int height) {
        if (isDestroy) {    // 已被销毁直接终止渲染
            return;
        }
        if (glDrawActor != null) {
            glDrawActor.resize(width, height);
        }
    }

    /**
     * Set when the GL surface is created and cleared by the next onDrawFrame call, which then
     * draws nothing.
     */
    private boolean isSkipSurfaceChangeDraw;

    @Override
    public void onDrawFrame(GL10 gl) {
        if (isSkipSurfaceChangeDraw) {
            isSkipSurfaceChangeDraw = false;
            return;
        }
        onDrawFrame();
    }


    public void onDrawFrame() {
        if (isDestroy) {    // 已被销毁直接终止渲染
            return;
        }
        if (glDrawActor == null || null == materialLayer || null == playTime || glDrawActor.paused)
            return;
        drawTimestamp.setTimestamp(playTime.getTimestamp());
        // Passes the child index of the first video layer, which is -1 when the project has no
        // video child.
        glDrawActor.setFrontLayerCount(materialLayer.getVideoStartIndex());
        glDrawActor.resetFrame(drawTimestamp);
        if (glDrawActor.paused)
            return;

        // Order matters: each layer is handed to the actor after the ones before it.
        applyActions(materialLayer.effectIterator());
        applyActions(materialLayer.preVideoIterator());
        applyActions(materialLayer.videoIterator());
        applyActions(materialLayer.postVideoIterator());

        // paused is checked again after each stage, so a pause set while the frame is in progress
        // stops the remaining stages.
        if (glDrawActor.paused)
            return;
        Material primaryMaterial = materialLayer.getPrimaryMaterial();
        if (primaryMaterial != null) {
            primaryMaterial.acceptAction(glDrawActor);
        }

        if (glDrawActor.paused)
            return;
        releasePreloadParts(preloadMediaPartList.iterator());
        glDrawActor.drawFrame();
        if (glDrawActor.paused)
            return;
        // Runs after drawFrame so that a screenshot task reads the frame that was just drawn.
        while (!mRunOnDrawFinish.isEmpty()) {
            mRunOnDrawFinish.poll().run();
        }
    }

    /**
     * Each material calls back into the actor through acceptAction; the unchecked cast relies on
     * the layer lists holding only Materials.
     */
    private void applyActions(Iterator<?> iterator) {
        Iterator<Material> itor = (Iterator<Material>) iterator;
        while (itor.hasNext()) {
            itor.next().acceptAction(glDrawActor);
        }
    }


    protected void runOnDraw(final Runnable runnable) {
        mRunOnDrawFinish.add(runnable);
    }

    /**
     * The capture runs on the draw thread after the next complete frame, and the callback receives
     * null if the size is unknown or the capture fails.
     */
    public void screenshotToBitmap(final ScreenshotCallback callback) {
        runOnDraw(() -> {
            Bitmap bitmap = captureBitmap();
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
        });
    }

    /**
     * 截屏到bitmap
     */
    private Bitmap captureBitmap() {
        int wRx = mWidth;
        int hRx = mHeight;
        if (wRx <= 0 || hRx <= 0) {
            return null;
        }
        // Example: a 1080x1920 surface needs 2,073,600 ints, one RGBA pixel each.
        int length = wRx * hRx;
        int[] pixelsBuffer = new int[length];
        IntBuffer buf = IntBuffer.wrap(pixelsBuffer);
        buf.position(0);
        try {
            GLES20.glReadPixels(0, 0, wRx, hRx, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
        } catch (Exception e) {
            System.out.print(e.getMessage());
            return null;
        }

        Bitmap result;
        try {
            Bitmap bmpTemp = Bitmap.createBitmap(wRx, hRx, Bitmap.Config.ARGB_8888);
            bmpTemp.copyPixelsFromBuffer(buf);
            // glReadPixels fills rows starting from the bottom of the surface, so the copy is
            // flipped vertically to give a top-down bitmap.
            Matrix matrix = new Matrix();
            // 上下翻转
            matrix.setScale(1, -1);
            result = Bitmap.createBitmap(bmpTemp, 0, 0, wRx, hRx, matrix, false);
        } catch (Throwable e) {
            result = null;
        }

        buf.clear();
        return result;
    }

    @Override
    public void onPreloadPastList(List<MediaPart2> pastList) {
        // Replaces the whole list with this call's entries; entries that are not PreloadMediaPart
        // are skipped.
        preloadMediaPartList.clear();
        for (MediaPart2 mediaPart : pastList) {
            if (!(mediaPart instanceof PreloadMediaPart)) {
                continue;
            }
            preloadMediaPartList.add((PreloadMediaPart) mediaPart);
        }
    }

    /**
     * 预加载素材的纹理未就绪时更新其帧
     */
    private void releasePreloadParts(Iterator<PreloadMediaPart> itor) {
        while (itor.hasNext()) {
            PreloadMediaPart preloadPart = itor.next();
            BaseTexture baseTexture = preloadPart.getMediaObject().getTexture();
            // Only textures that exist but are not yet ready get a frame update.
            if (baseTexture != null && !baseTexture.isReady()) {
                baseTexture.updateFrame();
            }
        }
    }

    /**
     * Has no effect before onSurfaceCreated has built the actor; the same holds for
     * setExportStopFlag.
     */
    public void setGLSkipRender(boolean skipRender) {
        if (glDrawActor != null) {
            glDrawActor.setPaused(skipRender);
        }
    }

    public void setExportStopFlag(boolean exportMode) {
        if (glDrawActor != null) {
            glDrawActor.setFrozen(exportMode);
        }
    }

    @Override
    public void updateNextTime(PlaybackState next) {
        this.playTime = next;
        drawTimestamp.setSyncTimestamp(playTime);
        // A render is requested only when a view is attached and the actor is not paused; while
        // paused, the time is still stored but no frames are requested.
        if (surfaceView != null && glDrawActor != null && !glDrawActor.isPaused()) {
            surfaceView.requestRender();
        }
    }

    public void destroy() {
        // Only sets the flag. Later surface and draw calls return early, and releasing the actor
        // is left to onSurfaceDestroyed.
        isDestroy = true;
    }

    /**
     * 销毁时清除所有内容
     */
    public void onSurfaceDestroyed() {
        if (rendererListener != null) {
            rendererListener.onSurfaceDestroyed();
        }
        if (glDrawActor != null) {
            glDrawActor.release();
        }
    }

    public interface RendererListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    public interface ScreenshotCallback {
        void onBitmapReady(Bitmap bitmap);
    }


}
