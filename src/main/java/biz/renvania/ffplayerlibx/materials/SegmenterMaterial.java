/*
 * A filter material that reads a square of pixels from the current GL framebuffer and hands it to
 * an image segmenter on the effect layer's worker. The resulting mask goes to the effect layer,
 * whose filter type and GPU filter are then used by drawFilter and setMixToFilter.
 * onUpdatePlayTime lazily creates the segmenter and feeds the effect layer its local time, while
 * captureFrame, throttled by filter play time, produces the bitmap. The render thread and the
 * worker share the segmenter, so its creation, use and closing happen under lock.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import app.AppContextHolder;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.SegmentMaterialMeo;
import effect.EffectFactory;
import effect.EffectLayer;
import app.filter2.FilterManager;
import app.filter2.FrameRenderer;
import app.filter2.RenderParams;
import app.media.frame.SurfaceCanvasTexture;
import segmenter.ImageSegmenterHelper;
import space.SpaceTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SegmenterMaterial extends FilterMaterial {

    /**
     * Counts finished effect passes and is used as the timestamp of both canvas providers.
     */
    private long frameCount;

    private VertexShape sourceSize = new RectShape2(2000, 2000);

    private VertexShape outputSize = new RectShape2(2000, 2000);

    /**
     * Sized by a supplier that returns the base texture size from RenderSizeManager.
     */
    private SurfaceCanvasTexture inputProvider = new SpaceTexture(() -> RenderSizeManager.getInstance().getBaseTextureSize());

    private SurfaceCanvasTexture outputProvider;

    private EffectLayer effecter;

    private ImageSegmenterHelper segmenter;

    /**
     * Edge of the square read by captureFrame, in pixels; 256 gives 256*256*4 = 262144 bytes per
     * read.
     */
    private int size = 256;
    private ByteBuffer pixelBuffer = null;
    private int[] pixels = null;

    /**
     * filterPlayTime of the last frame sent to the segmenter, used to throttle captureFrame.
     */
    private long lastFilterTime;

    public SegmenterMaterial() {
        // The output canvas is fixed at 500 by 500 with dynamic sizing turned off.
        SpaceTexture spaceTexture = new SpaceTexture(() -> new Point(500, 500));
        spaceTexture.setDynamicSize(false);
        outputProvider = spaceTexture;
    }

    private void tickFrame() {
        // Both providers get the same count, so input and output stay on one timestamp.
        this.frameCount += 1;
        if (inputProvider != null) inputProvider.setTimestamp(frameCount);
        if (outputProvider != null) outputProvider.setTimestamp(frameCount);
    }


    @Override
    public void drawFilter(FrameRenderer renderer, FilterManager filterManager) {
        // Without an effect layer or a filter type there is nothing to draw. The filter type is
        // taken from the effect layer just before the inherited drawing runs.
        if (effecter != null && effecter.getFilterType() != null) {
            this.filterType = effecter.getFilterType();
            super.drawFilter(renderer, filterManager);
        }
    }

    public VertexShape getSourceSize() {
        return sourceSize;
    }

    public SurfaceCanvasTexture getInputProvider() {
        return inputProvider;
    }

    public EffectLayer getEffecter() {
        return effecter;
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new SegmenterMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new SegmentMaterialMeo();
    }

    public int getSize() {
        return size;
    }

    public VertexShape getOutputSize() {
        return outputSize;
    }

    public SurfaceCanvasTexture getOutputProvider() {
        return outputProvider;
    }

    public void setEffecter(EffectLayer effecter) {
        // effecter must not be null, because the done listener is registered at once. Each
        // finished pass then advances the frame count via tickFrame.
        this.effecter = effecter;
        effecter.setDoneListener(
                () -> tickFrame()
        );
    }

    /**
     * Guards the lazy creation of the segmenter in onUpdatePlayTime, its use on the worker and
     * its release.
     */
    private final Object lock = new Object();

    public void captureFrame() {
        // Skips frames closer than 30 in filter play time to the last capture, in either
        // direction. With last 1000, a time of 1020 is skipped and 1031 is captured.
        if (Math.abs(filterPlayTime - lastFilterTime) < 30) return;
        lastFilterTime = filterPlayTime;

        int w = size;
        int h = size;

        int size = w * h * 4;
        // The direct buffer and the int array are reused and grown only when a larger read is
        // needed.
        if (pixelBuffer == null || pixelBuffer.capacity() < size) {
            pixelBuffer = ByteBuffer.allocateDirect(size)
                    .order(ByteOrder.nativeOrder());
        } else {
            pixelBuffer.clear();
        }

        if (this.pixels == null || this.pixels.length < w * h) {
            this.pixels = new int[w * h];
        }

        // Read the RGBA pixels and swap the red and blue channels for the bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            GLES20.glReadPixels(0, 0, w, h,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    pixelBuffer);

            pixelBuffer.rewind();
            pixelBuffer.asIntBuffer().get(pixels);

            for (int j = 0; j < pixels.length; j++) {
                int argb = pixels[j];
                // Keeps alpha and green and exchanges the low and high color bytes, so 0xFF112233
                // becomes 0xFF332211.
                pixels[j] = (argb & 0xFF00FF00)
                        | ((argb & 0xFF) << 16)
                        | ((argb & 0xFF0000) >> 16);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        } catch (OutOfMemoryError e) {
            // A failed read or allocation drops this frame without sending anything to the worker.
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (effecter != null) {

            // The play time is captured now so the worker tags the mask with this frame's time,
            // not a later one.
            final long playTime = filterPlayTime;
            Runnable runnable = () -> {
                // Release or detach may have closed the segmenter and set it to null, so it is
                // checked under the same lock.
                synchronized (lock) {
                    if (segmenter != null && bitmap != null && !bitmap.isRecycled()) {
                        segmenter.segmentBitmap(bitmap, playTime);
                    }
                }
            };
            effecter.runOnWorker(runnable);
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onSegmenterMaterial(this);
    }

    @Override
    protected void onClone(Material copy) {
        super.onClone(copy);
        // The copy gets a fresh effect layer made by name, with the same background color. Its
        // segmenter is created later by its own updates.
        if (copy instanceof SegmenterMaterial) {
            SegmenterMaterial segmenterMaterial = (SegmenterMaterial) copy;
            if (this.effecter != null) {
                EffectLayer effectLayer = new EffectFactory().createEffect(effecter.getName());
                segmenterMaterial.setEffecter(effectLayer);
                effectLayer.setBgColor(effecter.getBgColor());
            }
        }
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (meo instanceof SegmentMaterialMeo) {
            SegmentMaterialMeo segmentMaterialMeo = (SegmentMaterialMeo) meo;
            // Only the name and background color are saved; with no effect layer, nothing extra is
            // written.
            if (effecter != null) {
                segmentMaterialMeo.setBaseLineColor(effecter.getBgColor());
                segmentMaterialMeo.setEffecterName(effecter.getName());
            }
        }
    }

    @Override
    protected void onIniMaterial() {
        super.onIniMaterial();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The field is cleared before close, so any later worker task sees null and skips
        // segmentation.
        synchronized (lock) {
            if (segmenter != null) {
                ImageSegmenterHelper temp = segmenter;
                segmenter = null;
                temp.close();
            }
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (meo instanceof SegmentMaterialMeo) {
            SegmentMaterialMeo segmentMaterialMeo = (SegmentMaterialMeo) meo;
            // An existing effect layer is kept, and a background color of 0 in the memento leaves
            // the layer's own color.
            if (effecter == null) {
                setEffecter(new EffectFactory().createEffect(segmentMaterialMeo.getEffecterName()));
            }
            if (segmentMaterialMeo.getBaseLineColor() != 0) {
                effecter.setBgColor(segmentMaterialMeo.getBaseLineColor());
            }
        }
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
        super.onUpdatePlayTime(state);
        synchronized (lock) {
            // Created on the first play-time update, with export mode taken from the playback
            // state. Masks go straight to effecter.process.
            if (segmenter == null) {
                ImageSegmenterHelper imageSegmenterHelper = new ImageSegmenterHelper(AppContextHolder.context);
                imageSegmenterHelper.initSegmenter(state.isExport());
                imageSegmenterHelper.setSegmenterListener(new ImageSegmenterHelper.SegmenterListener() {
                    @Override
                    public void onMask(byte[] mask, int width, int height) {
                        effecter.process(mask, width, height);
                    }

                    @Override
                    public void onError(RuntimeException e) {

                    }
                });
                segmenter = imageSegmenterHelper;
            }
            if (effecter != null) {
                // Time is relative to the material's start: timestamp 5000 with start 2000 gives
                // 3000.
                effecter.updateTime(state.getTimestamp() - this.getStartTime());
            }
        }
    }

    @Override
    protected RenderParams setMixToFilter(FilterManager filterManager) {
        // The effect layer configures the current filter before the inherited mixing parameters
        // are built.
        if (effecter != null && effecter.getFilterType() != null) {
            this.effecter.applyGpuFilter(filterManager.getCurrentFilter());
        }
        return super.setMixToFilter(filterManager);
    }

    @Override
    protected void setParent(Material parent) {
        super.setParent(parent);
        // Detaching from the parent closes the segmenter just as release does, and a later
        // play-time update would create a new one.
        if (parent == null) {
            synchronized (lock) {
                if (segmenter != null) {
                    ImageSegmenterHelper temp = segmenter;
                    segmenter = null;
                    temp.close();
                }
            }
        }
    }
}
