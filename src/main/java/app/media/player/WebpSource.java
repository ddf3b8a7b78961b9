/*
 * Plays an animated WebP as a texture. onSourceChanged opens the frame sequence and sets the size,
 * per-frame time and frame count; decodeAt and seekDecodeAt only make sure one render thread runs.
 * The thread maps playback time to a frame, has the holder fill backBitmap, then copies it into
 * frameBitmap under the object's monitor, which the texture's draw callback also holds while
 * drawing frameBitmap. The thread recycles the frames when it exits; onRelease does so only if no
 * decode call ever asked for the thread.
 */
package app.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.rastermill.FrameSequenceHolder;

import app.media.frame.SurfaceCanvasTexture;
import space.SpaceTexture;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

public class WebpSource extends TextureMedia {
    private FrameSequenceHolder frameHolder;
    private int currentFrame = -1;
    private Bitmap frameBitmap;
    private Bitmap backBitmap;
    private FrameRenderThread renderThread;

    /**
     * flagA and flagB drive drawFrame's horizontal and vertical flips; flagC marks that a decode
     * call requested the render thread.
     */
    private boolean flagA, flagB, flagC;
    private Context context;

    protected WebpSource(Context context) {
        this.context = context;
    }

    /**
     * renderThread is never cleared, so at most one thread starts per instance. flagC is set even
     * when a released or prepared source starts no thread.
     */
    protected void startRenderThread() {
        synchronized (WebpSource.this) {
            flagC = true;
            if (!isReleased()) {
                if (!isPrepared()) {
                    if (renderThread == null) {
                        renderThread = new FrameRenderThread();
                        renderThread.start();
                    }
                }
            }
        }
    }

    /**
     * Holding the monitor keeps the frame copy and recycleFrames away from frameBitmap during a
     * draw.
     */
    private void drawFrame(Canvas canvas) {
        if (effect == null) {
            return;
        }
        synchronized (WebpSource.this) {
            Bitmap bitmap = frameBitmap;
            if (isReleased()) {
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            effect.setFlipVertical(flagB);
            effect.setFlipHorizontal(flagA);
            effect.draw(canvas, bitmap);
        }
    }

    @Override
    public SurfaceCanvasTexture getTexture() {
        return (SurfaceCanvasTexture) super.getTexture();
    }

    @Override
    protected SurfaceCanvasTexture createTexture() {
        // The texture is sized from RenderSizeManager's base size, not from the WebP's own
        // dimensions.
        SurfaceCanvasTexture texture = new SpaceTexture(() -> {
            return RenderSizeManager.getInstance().getBaseTextureSize();
        });
        texture.setOnDrawListener(canvas -> {
            drawFrame(canvas);
        });
        return texture;
    }


    /**
     * playing is stored in flagB, which drawFrame uses for the vertical flip.
     */
    public void setPlaying(boolean playing) {
        getTexture().invalidate();
        flagB = playing;
    }

    public void setLooping(boolean looping) {
        getTexture().invalidate();
        flagA = looping;
    }

    @Override
    protected void onSourceChanged(MediaPath mediaPath) {
        if (mediaPath.getLocationType() == MediaPath.LocationType.SDCARD) {
            frameHolder = new FrameSequenceHolder(context, mediaPath.getPath(), ".webp");
        } else {
            frameHolder = new FrameSequenceHolder(context, mediaPath.getPath());
        }
        // scale is the per-frame wait time, or 30 when none is reported. Example: 12 frames at 40
        // give duration 12, frameTime 480 and ratio 40. On failure the holder is nulled and the
        // size keeps its old value, so the render loop does no work.
        if (frameHolder.createFrameSequence()) {
            double waitTime = frameHolder.getWaitGifFrameTime();
            if (waitTime <= 0) {
                scale = 30;
            } else {
                scale = waitTime;
            }
            width = frameHolder.getWidth();
            height = frameHolder.getHeight();
        } else {
            frameHolder = null;
        }

        if (frameHolder != null) {
            this.duration = frameHolder.getFrameCount();
            this.frameTime = Math.round(this.scale * duration);
            this.ratio = frameTime / (float) duration;
        }
        effect = new BitmapRenderer(width, height);
    }

    @Override
    public int getFrameCount() {
        return getWidth();
    }

    @Override
    public void readYuvFrame(long timeUs, byte[][] buffer) {

    }

    /**
     * Once flagC is set, recycling is left to the render thread's exit, so frames are not freed
     * under a running thread.
     */
    @Override
    protected void onRelease() {
        context = null;
        if (!flagC) {
            recycleFrames();
        }
    }

    /**
     * Afterwards shouldRun sees a null holder and the render thread stops.
     */
    private synchronized void recycleFrames() {
        // take local copies before the fields are cleared
        FrameSequenceHolder frameHolder = this.frameHolder;
        Bitmap frameBitmap = this.frameBitmap;
        Bitmap backBitmap = this.backBitmap;
        this.frameHolder = null;
        this.frameBitmap = null;
        this.backBitmap = null;

        if (frameHolder != null) {
            frameHolder.release();
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
        }
    }

    @Override
    protected long decodeAt(PlaybackState playTime) {
        startRenderThread();
        return playTime.getTimestamp();
    }

    @Override
    protected long seekDecodeAt(PlaybackState playTime) {
        startRenderThread();
        return playTime.getTimestamp();
    }

    private class FrameRenderThread extends Thread {
        boolean run = true;

        /**
         * The thread exits on release, or once the frame holder is gone.
         */
        boolean shouldRun() {
            return run
                    && !isReleased()
                    && frameHolder != null;
        }

        void recycleOnExit() {
            recycleFrames();
        }

        /**
         * Sleeps scale milliseconds, but never less than 10; an interrupt is logged, and the loop
         * then rechecks shouldRun.
         */
        void waitFrameTime() {
            try {
                long sleep = (long) scale;
                if (sleep < 10) {
                    sleep = 10;
                }
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();

            while (shouldRun()) {
                try {
                    // Allocation failures, OutOfMemoryError included, are swallowed. The frame
                    // step below needs both bitmaps, so it is skipped and retried on the next
                    // tick.
                    if (frameBitmap == null || frameBitmap.isRecycled()) {
                        if (width > 0 && height > 0) {
                            try {
                                frameBitmap = Bitmap.createBitmap(width, height
                                        , Bitmap.Config.ARGB_8888);
                            } catch (Exception | OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (backBitmap == null || backBitmap.isRecycled()) {
                        if (width > 0 && height > 0) {
                            try {
                                backBitmap = Bitmap.createBitmap(width, height
                                        , Bitmap.Config.ARGB_8888);
                            } catch (Exception | OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Example: timestamp 1000 with scale 40 gives 25, and 25 % 12 frames gives
                    // frame 1; the modulo loops the animation. A frame is redrawn only when the
                    // index changes.
                    long currentTime = (long) (getPlayTime().getTimestamp() / scale);
                    int frame = (int) (currentTime) % (int) duration;
                    if (frame != currentFrame && frameBitmap != null && backBitmap != null) {
                        currentFrame = frame;
                        if (backBitmap != null && !backBitmap.isRecycled()) {
                            // Filling backBitmap outside the lock means drawFrame waits only for
                            // the short copy.
                            frameHolder.getFrame(backBitmap, currentFrame);
                        }
                        synchronized (WebpSource.this) {
                            Canvas canvas = new Canvas(frameBitmap);
                            // Clearing first keeps the previous frame from showing through
                            // transparent pixels.
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            canvas.drawBitmap(backBitmap, 0, 0, null);
                        }
                        getTexture().setTimestamp(getPlayTime().getTimestamp());
                    }
                    waitFrameTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception ends the loop, and the frames are still recycled below.
                    break;
                }
            }

            recycleOnExit();

        }
    }
}
