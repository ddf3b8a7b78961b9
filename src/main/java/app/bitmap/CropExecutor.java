/*
 * Runs bitmap decodes on a single-thread executor and posts each result to the listener through a
 * Handler on the constructing thread. It can serve as a shared instance managed by init,
 * getInstance and release, or as a standalone object. The executor must exist before execute,
 * created by resetExecutor or init. Tasks then run one at a time in submission order, reading the
 * source fields as they start.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropExecutor {

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    private static CropExecutor instance;
    private int mode = MODE_URI;
    private int resourceId;
    private Uri uri;
    private Context context;
    private int maxSize;
    CropCallback listener;
    private ExecutorService executor;
    private final Handler handler = new Handler();

    public CropExecutor() {

    }

    public static CropExecutor getInstance() {
        // Null until init is called, and null again after release.
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CropExecutor();
        }
        // Runs even for an existing instance, so init always replaces its executor with a fresh
        // one.
        instance.resetExecutor();
    }

    public static void release() {
        if (instance != null) {
            instance.shutdownExecutor();
        }
        instance = null;
    }

    public void execute() {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                final Bitmap bitmap;
                if (mode == MODE_RESOURCE) {
                    bitmap = BitmapDecoder.decodeResource(context, resourceId, maxSize);
                } else {
                    bitmap = BitmapDecoder.decodeUri(context, uri, maxSize);
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            // Unlike in BitmapCropper, the listener is not cleared, so it receives
                            // every result.
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });

            }
        });
    }

    public void resetExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newFixedThreadPool(1);
    }

    public void setSource(Context context, Uri uri, int max) {
        this.context = context;
        this.uri = uri;
        this.maxSize = max;
        mode = MODE_URI;
    }


    public void setListener(CropCallback listener) {
        this.listener = listener;
    }

    public void shutdownExecutor() {
        if (executor != null) {
            // shutdown lets submitted tasks finish but refuses new ones, so another execute needs
            // resetExecutor first.
            executor.shutdown();
        }
        context = null;

    }
}
