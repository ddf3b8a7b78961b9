/*
 * Renders a project offscreen on a worker thread and delivers one Bitmap through Callback on the
 * given Handler. start2 swaps the global RenderSizeManager strategy for the caller's. The worker
 * then builds a PixelBuffer, a MaterialLayer, a renderer and a FramePlayer at 30.0, posts onStart,
 * and advances and draws frames until it reaches its stop time or is stopped. release() restores
 * the saved strategy and clears running, which ends the loop and suppresses onResult.
 */
package recorder;

import android.graphics.Bitmap;
import android.os.Handler;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.view.MaterialLayer;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;

import mobi.alriro.lib.filter.gpu.util.PixelBuffer;

public class ThumbnailGenerator {

    private ProjectX project;
    private Callback callback;
    private PixelBuffer pixelBuffer;
    private MaterialRenderer renderer;

    private Handler handler;
    private int outputWidth;
    private int outputHeight;

    private Thread workerThread;
    private RenderSizeManager.RenderSizeStrategy savedState;

    private volatile boolean running;
    private long currentTime = -1;
    private int sampleStep = 1;

    public interface Callback {
        void onStart();
        void onResult(Bitmap thumbnail);
    }

    public ThumbnailGenerator(ProjectX project, Handler handler, int outputWidth, int outputHeight, Callback callback) {
        this.project = project;
        this.callback = callback;
        this.handler = handler;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;

    }

    /**
     * Runs on the worker thread; subclasses may return a different renderer.
     */
    protected MaterialRenderer createRenderer() {
        return new MaterialRenderer();
    }

    public void release() {
        this.running = false;
        // Puts back the strategy that start2 saved before installing its own.
        RenderSizeManager.getInstance().setStrategy(savedState);
        this.renderer = null;
        this.pixelBuffer = null;
        this.workerThread = null;
    }

    public void start2(RenderSizeManager.RenderSizeStrategy strategy) {
        this.running = true;

        // Saved before being replaced so that release() can restore it.
        savedState = RenderSizeManager.getInstance().getStrategy();
        RenderSizeManager.getInstance().setStrategy(strategy);

        long duration = project.getRootMaterial().getDuration();

        this.workerThread = new Thread(() -> {

            // Kept in a local so that the bitmap read and destroy below use this buffer even after
            // release() nulls the field.
            final PixelBuffer buffer = new PixelBuffer(outputWidth, outputHeight);
            pixelBuffer = buffer;

            MaterialLayer layer = new MaterialLayer();
            layer.onUpdate(project, ProjectX.ProjectEvent.MATERIAL_CHANGE);

            renderer = createRenderer();
            renderer.setMaterialLayer(layer);

            FramePlayer framePlayer = new FramePlayer(project, 30.0);

            framePlayer.enablePixelExport();
            framePlayer.addObserver(renderer);

            pixelBuffer.setRenderer(renderer);

            // One frame is drawn before onStart is posted and before the loop starts.
            renderer.onDrawFrame();

            handler.post(callback::onStart);

            while (this.running) {
                this.currentTime = framePlayer.advance();

                // release() may clear the renderer from another thread
                MaterialRenderer currentRenderer = renderer;
                if (currentRenderer == null) {
                    break;
                }
                currentRenderer.onDrawFrame();

                // Stops at half the duration or at 100, whichever comes first: with duration 1000
                // the loop ends once currentTime reaches 100, and with duration 120 it ends at 60.
                if (this.currentTime >= duration / 2F || this.currentTime >= 100) {
                    break;
                }
            }

            // Nothing is posted if release() was called before rendering finished.
            final boolean deliver = this.running;
            final Bitmap bitmap = deliver ? buffer.getBitmap() : null;


            // The player and the buffer are freed whether or not a result is delivered.
            framePlayer.release();

            if (buffer != null) {
                buffer.destroy();
            }


            if (deliver) {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onResult(bitmap);
                    }
                });
            }
        });

        this.workerThread.start();
    }
}
