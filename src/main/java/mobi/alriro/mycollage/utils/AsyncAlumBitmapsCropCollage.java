package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bitmap.CropCallback;

/**
 * Cuts small bitmaps of the selected photos and videos for the template icons, one at a time in
 * the order given. The list keeps that order; a file that cannot be read leaves a null in its place.
 */
public class AsyncAlumBitmapsCropCollage {

    private final Context context;
    private final int cropSize;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Bitmap> bitmapList = new ArrayList<>();
    private volatile int endOfRunCount;
    private CropCallback listener;

    public AsyncAlumBitmapsCropCollage(Context context, int cropSize) {
        this.context = context;
        this.cropSize = cropSize;
    }

    /** The listener hears of each finished crop on the main thread. */
    public void setOnBitmapCropListener(CropCallback listener) {
        this.listener = listener;
    }

    /** Queues one path (or uri string); the listener hears when it is done. */
    public void addExecute(String path) {
        executor.execute(() -> {
            Bitmap bitmap = crop(path);
            synchronized (bitmapList) {
                bitmapList.add(bitmap);
            }
            endOfRunCount++;
            handler.post(() -> {
                if (listener != null) {
                    listener.onBitmapCropFinish(bitmap);
                }
            });
        });
    }

    private Bitmap crop(String path) {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(path));
        }
        Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri, cropSize);
        if (bitmap != null) {
            return bitmap;
        }
        // Not a picture: a video gives its first frame.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            float scale = (float) cropSize / Math.max(frame.getWidth(), frame.getHeight());
            return scale >= 1 ? frame : Bitmap.createScaledBitmap(frame,
                    Math.max(1, (int) (frame.getWidth() * scale)), Math.max(1, (int) (frame.getHeight() * scale)), true);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing was opened.
            }
        }
    }

    /** How many queued crops have finished. */
    public int getEndOfRunCount() {
        return endOfRunCount;
    }

    /** Tells the listener again, for a caller that finds every crop already done. */
    public void callCropListener() {
        if (listener != null) {
            Bitmap last;
            synchronized (bitmapList) {
                last = bitmapList.isEmpty() ? null : bitmapList.get(bitmapList.size() - 1);
            }
            listener.onBitmapCropFinish(last);
        }
    }

    /** A copy of the crops made so far, in the order they were queued. */
    public List<Bitmap> getBitmapList() {
        synchronized (bitmapList) {
            return new ArrayList<>(bitmapList);
        }
    }
}
