// Stand-in for the GIF library's GifDrawable (pl.droidsonroids.gif, a JNI library that can't load
// here): decodes the GIF in Java (GifInfoHandle over Glide's gifdecoder), animates through the
// tree's render task j_2 on the tree's rendering executor d_2 and gives single frames to the players.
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

public class GifDrawable extends Drawable implements Animatable {
    final ScheduledThreadPoolExecutor a = d_2.b();
    volatile boolean b = true;
    volatile long c = Long.MIN_VALUE;
    final Bitmap f;
    final GifInfoHandle g;
    final ConcurrentLinkedQueue<Object> h = new ConcurrentLinkedQueue<>();
    boolean l;
    final Handler m = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == -1) {
            invalidateSelf();
        }
        return true;
    });
    ScheduledFuture<?> p;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final j_2 renderTask = new j_2(this);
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
        g = new GifInfoHandle(out.toByteArray());
        f = Bitmap.createBitmap(g.width(), g.height(), Bitmap.Config.ARGB_8888);
        a.execute(renderTask);
    }

    /** Total play time of one loop in ms. */
    public int getDuration() {
        return g.duration();
    }

    public void setLoopCount(int loopCount) {
        g.setLoopCount(loopCount);
    }

    /** Current frame index. */
    int c() {
        return g.currentFrame();
    }

    /** Current loop. */
    int d() {
        return g.currentLoop();
    }

    /** Number of frames. */
    public int e() {
        return g.j();
    }

    /** Whether recycled. */
    public boolean f() {
        return recycled;
    }

    /** Recycles: stops the animation and frees the frame buffer. */
    public void g() {
        stop();
        recycled = true;
        f.recycle();
    }

    /** A copy of frame index, for the caller to keep or recycle. */
    public Bitmap j(int index) {
        return g.frame(index);
    }

    @Override
    public void start() {
        if (!b && !recycled) {
            b = true;
            a.execute(renderTask);
        }
    }

    @Override
    public void stop() {
        b = false;
        ScheduledFuture<?> future = p;
        if (future != null) {
            future.cancel(false);
        }
        a.remove(renderTask);
    }

    @Override
    public boolean isRunning() {
        return b;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            canvas.drawBitmap(f, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return g.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return g.height();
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
