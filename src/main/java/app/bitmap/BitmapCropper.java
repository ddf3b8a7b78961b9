/*
 * Decodes an image on a new thread for each startCrop call, then hands the result to the listener
 * through a Handler on the thread that built the object. Callers set the source and listener, then
 * call startCrop. performCrop reads the shared fields on the worker thread and posts one delivery.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class BitmapCropper {

    static class CropThread extends Thread {
        BitmapCropper owner;

        public CropThread(BitmapCropper owner) {
            this.owner = owner;
        }

        public void run() {
            owner.performCrop();
        }
    }

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;

    private int mode = MODE_URI;

    private Context context;

    private int resourceId;

    private Uri uri;

    private String path;

    private int maxSize;

    CropCallback listener;

    /**
     * Bound to the constructing thread's Looper, so the object must be created on a thread that
     * has one.
     */
    private final Handler handler = new Handler();

    Bitmap croppedBitmap = null;

    public BitmapCropper() {

    }

    public void startCrop() {
        CropThread t = new CropThread(this);
        t.start();
    }

    public void performCrop() {
        Bitmap bitmap = null;
        if (mode == MODE_RESOURCE) {
            bitmap = BitmapDecoder.decodeResource(context, resourceId, maxSize);
        } else {
            // A non-null path takes precedence over uri.
            if (path != null) {
                bitmap = BitmapDecoder.decodePath(context, path, maxSize);
            } else {
                bitmap = BitmapDecoder.decodeUri(context, uri, maxSize);
            }

        }
        final Bitmap result = bitmap;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is cleared after the first delivery, so a later startCrop without
                // setListener decodes but reports nothing.
                if (listener != null) {
                    croppedBitmap = result;
                    listener.onBitmapCropFinish(croppedBitmap);
                    croppedBitmap = null;
                }
                listener = null;
            }
        });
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

}
