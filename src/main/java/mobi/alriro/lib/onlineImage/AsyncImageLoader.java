/*
 * Downloads images over HTTP on a fixed pool of two threads. loadBitmapAsync queues a task that
 * calls downloadBitmap and posts onLoaded to the Handler's thread. onError is called directly from
 * the pool thread instead.
 */
package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载器，异步加载URL图片数据
 */
public class AsyncImageLoader {

    private ExecutorService executor;
    private final Handler handler;

    public AsyncImageLoader() {
        executor = Executors.newFixedThreadPool(2);
        // Handler() binds to the Looper of the thread running this constructor, so onLoaded runs
        // on that thread. It throws if that thread has no Looper.
        handler = new Handler();
    }

    public static interface LoadCallback {
        public void onError(Exception e);

        public void onLoaded(Bitmap rootBitmap);
    }

    /**
     * Blocks the calling thread. Only status 200 yields a bitmap; any other status throws a
     * RuntimeException whose message is that code, for example "404". The connection is
     * disconnected in every case.
     */
    public Bitmap downloadBitmap(String urlString) throws java.io.IOException {
        URL imageUrl = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() == 200) {
                Log.w("AsyncImageLoader", "success " + urlString);
                InputStream is = conn.getInputStream();
                Bitmap rootBitmap;
                try {
                    // decodeStream returns null for data it cannot decode, and that null is
                    // returned as is.
                    rootBitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                return rootBitmap;
            } else {
                Log.w("AsyncImageLoader", "failed");
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Always returns null; the bitmap arrives only through the callback.
     */
    public Bitmap loadBitmapAsync(final Context context,
                                  final String urlString,
                                  final LoadCallback callback) {

        Log.w("AsyncImageLoader", "loadImageBitmap");

        executor.submit(new Runnable() {
            public void run() {
                try {
                    final Bitmap rootBitmap = downloadBitmap(urlString);
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onLoaded(rootBitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Runs on the pool thread, not through the handler, so callers that touch
                    // views here are off the Handler's thread.
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });

        return null;
    }
}
