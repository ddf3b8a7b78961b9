// Stand-in for the GIF library's GifDrawable (pl.droidsonroids.gif, a JNI library that can't load
// here): decodes the GIF in Java (GifInfoHandle over Glide's gifdecoder), animates through the
// tree's render task RenderTask on the tree's rendering executor GifRenderingExecutor and gives
// single frames to the players.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Reads the whole stream into memory, sizes a frame buffer from the decoded header and submits the
 * render task at once, so animation starts on construction. A null stream throws IOException. stop
 * cancels any scheduled frame and removes the task from the shared executor; start resubmits it
 * only when stopped and not recycled. draw scales the buffer into the bounds, and after recycle
 * nothing is drawn.
 */
public class GifDrawable extends Drawable implements Animatable {
    final ScheduledThreadPoolExecutor mExecutor = GifRenderingExecutor.getInstance();
    volatile boolean mIsRunning = true;
    volatile long mNextFrameRenderTime = Long.MIN_VALUE;
    final Bitmap mBuffer;
    final GifInfoHandle mNativeInfoHandle;
    final ConcurrentLinkedQueue<Object> mListeners = new ConcurrentLinkedQueue<>();
    boolean mIsRenderingTriggeredOnDraw;
    final Handler mInvalidationHandler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == -1) {
            invalidateSelf();
        }
        return true;
    });
    ScheduledFuture<?> mRenderTaskSchedule;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RenderTask renderTask = new RenderTask(this);
    private volatile boolean recycled;

    public GifDrawable(String filePath) throws IOException {
        this(new FileInputStream(filePath));
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(assets.open(assetName));
    }

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(resolver.openInputStream(uri));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(res.openRawResource(id));
    }

    private GifDrawable(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no input");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        mNativeInfoHandle = new GifInfoHandle(out.toByteArray());
        mBuffer = Bitmap.createBitmap(mNativeInfoHandle.width(), mNativeInfoHandle.height(), Bitmap.Config.ARGB_8888);
        mExecutor.execute(renderTask);
    }

    /** Total play time of one loop in ms. */
    public int getDuration() {
        return mNativeInfoHandle.duration();
    }

    public void setLoopCount(int loopCount) {
        mNativeInfoHandle.setLoopCount(loopCount);
    }

    /** Current frame index. */
    int getCurrentFrameIndex() {
        return mNativeInfoHandle.currentFrame();
    }

    /** Current loop. */
    int getCurrentLoop() {
        return mNativeInfoHandle.currentLoop();
    }

    /** Number of frames. */
    public int getNumberOfFrames() {
        return mNativeInfoHandle.getNumberOfFrames();
    }

    /** Whether recycled. */
    public boolean isRecycled() {
        return recycled;
    }

    /** Recycles: stops the animation and frees the frame buffer. */
    public void recycle() {
        stop();
        recycled = true;
        mBuffer.recycle();
    }

    /** A copy of frame index, for the caller to keep or recycle. */
    public Bitmap seekToFrameAndGet(int index) {
        return mNativeInfoHandle.frame(index);
    }

    @Override
    public void start() {
        if (!mIsRunning && !recycled) {
            mIsRunning = true;
            mExecutor.execute(renderTask);
        }
    }

    @Override
    public void stop() {
        mIsRunning = false;
        ScheduledFuture<?> future = mRenderTaskSchedule;
        if (future != null) {
            future.cancel(false);
        }
        mExecutor.remove(renderTask);
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            canvas.drawBitmap(mBuffer, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mNativeInfoHandle.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mNativeInfoHandle.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
