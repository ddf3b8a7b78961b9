/*
 * Plays an animated GIF as a texture source. onSourceChanged opens the GIF from a file path or the
 * app's assets, reads its frame count, length and size, and builds a bitmap renderer. The first
 * decodeAt or seekDecodeAt starts a background thread that turns play time into a frame index,
 * decodes that frame into currentFrame and stamps the texture. The texture's draw callback then
 * paints currentFrame with the flip flags. onRelease frees the GIF at once only when no animation
 * thread has taken over that job.
 */
package app.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

import app.media.frame.SurfaceCanvasTexture;
import space.SpaceTexture;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;

public class GifMediaSource extends TextureMedia {


    /**
     * Decoder for the loaded GIF; null until onSourceChanged opens one and again after releaseGif
     * recycles it.
     */
    private GifDrawable gifDrawable;


    private boolean keepFrames;

    /**
     * Index of the frame now held in currentFrame; -1 before any decode, so the thread's first
     * pass always decodes for a non-negative play time.
     */
    private int frameIndex = -1;

    //动画线程
    private GifAnimationThread animThread;

    private boolean flipHorizontal;
    private boolean flipVertical;

    private Bitmap currentFrame;
    private Context context;


//---------------------- private method ---------------------------------------------------------------------------------------


    private void drawFrame(Canvas canvas) {
        if (effect != null) {
            // Read into a local once so the checks and the draw see the same bitmap even if
            // releaseGif clears the field meanwhile.
            Bitmap currentFrame = this.currentFrame;

            if (!isReleased() && currentFrame != null && !currentFrame.isRecycled()) {
                effect.setFlipHorizontal(flipHorizontal);
                effect.setFlipVertical(flipVertical);
                effect.draw(canvas, currentFrame);
            }
        }
    }

    private void releaseGif() {
        lastTime = -1;

        // Fields are taken into locals and cleared before recycling, so code reading them
        // afterwards finds null rather than a recycled object.
        GifDrawable gifDrawable = this.gifDrawable;
        Bitmap currentFrame = this.currentFrame;

        this.gifDrawable = null;
        this.currentFrame = null;

        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            gifDrawable.recycle();
        }

        if (currentFrame != null && !currentFrame.isRecycled()) {
            currentFrame.recycle();
        }
    }

    protected GifMediaSource(Context context) {
        this.context = context;
    }


//--------------- implement --------------------------------------------------------------------------

    @Override
    public int getFrameCount() {
        // Reports the image width set in onSourceChanged, the same value VideoFrameSource falls
        // back to when it has no grabber.
        return getWidth();
    }

    /**
     * No-op: GIF frames reach the texture as bitmaps through drawFrame, not as YUV planes.
     */
    @Override
    public void readYuvFrame(long time, byte[][] yuvPlanes) {

    }

    @Override
    protected SurfaceCanvasTexture createTexture() {

        // The texture is sized by the shared base texture size, not by the GIF, and its draw
        // listener calls drawFrame.
        SurfaceCanvasTexture spaceTexture = new SpaceTexture(() -> RenderSizeManager.getInstance().getBaseTextureSize());
        spaceTexture.setOnDrawListener(this::drawFrame);
        return spaceTexture;
    }

    @Override
    public SurfaceCanvasTexture getTexture() {
        return (SurfaceCanvasTexture) super.getTexture();
    }


    public void setFlipHorizontal(boolean flipHorizontal) {
        // Invalidating makes the texture redraw, and drawFrame hands the flag to the renderer on
        // that pass.
        getTexture().invalidate();
        this.flipHorizontal = flipHorizontal;
    }

    public void setFlipVertical(boolean flipVertical) {
        getTexture().invalidate();
        this.flipVertical = flipVertical;
    }


    protected synchronized void startAnimThread() {
        // Set on the first start attempt, so from then on onRelease leaves freeing the GIF to a
        // running thread's cleanup.
        keepFrames = true;
        // A released or already prepared source, or one whose animThread is still set, gets no new
        // thread.
        if (isReleased() || isPrepared() || animThread != null) {
            return;
        }
        animThread = new GifAnimationThread();
        animThread.start();
    }


//------------ override --------------------------------------------------------------------------------


    @Override
    protected void onSourceChanged(MediaPath path) {
        try {
            if (path.getLocationType() == MediaPath.LocationType.SDCARD) {
                String path1 = path.getPath();
                if (path1 != null && path1.contains("file://")) {
                    path1 = path1.replace("file://", "");
                }

                if (path1 != null && new File(path1).exists()) {
                    gifDrawable = new GifDrawable(path1);

                }

            } else if (path.getLocationType() == MediaPath.LocationType.ASSERT) {
                gifDrawable = new GifDrawable(context.getAssets(), path.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // frameTime gets the total length in ms and duration the frame count. With frameTime 1000
        // and duration 10, scale is 100 ms per frame and ratio is 10 / 1000 / 1000 = 0.00001.
        if (gifDrawable != null) {
            frameTime = gifDrawable.getDuration();
            duration = gifDrawable.getNumberOfFrames();

            scale = frameTime / (double) duration;

            ratio = 1.0f * duration / frameTime / 1000;

            // Frame 0 is decoded only to read the size, then recycled.
            Bitmap bitmap = gifDrawable.seekToFrameAndGet(0);

            width = bitmap.getWidth();

            height = bitmap.getHeight();

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            effect = new BitmapRenderer(width, height);
        }
    }

    @Override
    protected void onRelease() {
        context = null;
        // Checked under the same lock that cleanup uses: once a thread has started, the GIF is
        // left for its cleanup, which frees it when the source reports released.
        synchronized (this) {
            if (!keepFrames || animThread == null) {
                releaseGif();

            }
        }
    }

    @Override
    protected long decodeAt(PlaybackState playbackState) {
        // Returns the requested time unchanged; frames are produced by the animation thread.
        startAnimThread();
        return playbackState.getTimestamp();
    }

    @Override
    protected long seekDecodeAt(PlaybackState playbackState) {
        startAnimThread();
        return playbackState.getTimestamp();
    }

    //-------------------- inner class ------------------------------------------------------------------------

    private class GifAnimationThread extends Thread {


        boolean running = true;

        boolean canAnimate() {
            // The loop ends when the media is paused or released or there is no drawable. cleanup
            // then clears the thread, releases the GIF if the media is released, and pauses.
            return running && !isPaused() && !isReleased() && gifDrawable != null;
        }

        void cleanup() {
            synchronized (GifMediaSource.this) {
                // Clears the field only if it still points at this thread.
                if (animThread == this) {
                    animThread = null;
                }
                if (isReleased()) {
                    releaseGif();
                }
            }
            setPaused(true);
        }

        void waitFrame() {
            try {
                // Sleeps one frame period with a 10 ms floor: scale 100 gives 100 ms, scale 4
                // gives 10 ms.
                long time = (long) scale;
                Thread.sleep(time < 10 ? 10 : time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();

            while (canAnimate()) {
                try {
                    // Frame index is play time over frame period, wrapped at duration. With
                    // frameTime 1000 and duration 10, scale is 100, so 2350 ms gives 23 % 10 = 3.
                    int currentIndex = (int) (long) (getPlayTime().getTimestamp() / scale) % (int) duration;

                    //检查时间一致，不用重绘
                    if (currentIndex != frameIndex) {
                        frameIndex = currentIndex;
                        // Decoding happens only when the index changes, and the texture timestamp
                        // moves only with a new frame.
                        currentFrame = gifDrawable.seekToFrameAndGet(frameIndex);

                        //设置当前所处时间
                        getTexture().setTimestamp(getPlayTime().getTimestamp());
                    }
                    waitFrame();
                } catch (Exception e) {
                    // Any failure ends the loop, and cleanup still runs after it.
                    e.printStackTrace();
                    break;
                }
            }
            cleanup();
        }
    }


}
