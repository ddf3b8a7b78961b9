/*
 * Describes one texture image and decodes it from the app assets or from a downloaded folder,
 * depending on its ResType. getBitmapTexture picks the source: the asset texture/<folder>/<name>
 * for ASSERT, or a file under TextTextureManager.localPath for ONLINE. It closes the stream after
 * decoding. loadBitmapTexture runs that decode on a new single-thread executor and posts the
 * result to the main looper, so a listener is called on the main thread. The decoded bitmap is not
 * stored in textureBitmap; only setTextureBitmap writes that field.
 */
package mobi.alriro.systextlib.src;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import app.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.lib.resource.WBRes;

public class TextTextureRes extends WBRes {

    private Bitmap textureBitmap;
    private ResType resType;

    private String saveFolderName;

    public enum ResType {
        ASSERT, ONLINE
    }

    private Bitmap getBitmapTexture() {
        try {
            InputStream inputStream = null;
            // When resType is null, neither branch matches, the stream stays null, and the method
            // returns null.
            if (resType == ResType.ASSERT) {
                AssetManager assetMgr = AppContextHolder.context.getAssets();
                inputStream = assetMgr.open("texture/" + getSaveFolderName() + "/" + getName());
            } else if (resType == ResType.ONLINE) {
                inputStream = new FileInputStream(new File(TextTextureManager.localPath, getSaveFolderName() + "/" + getName()));
            }
            if (inputStream != null) {
                try {
                    // decodeStream returns null for data it cannot decode; the finally block
                    // closes the stream in both cases.
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or file, is printed and ends in a null return,
            // so listeners must accept a null bitmap.
            e.printStackTrace();
        }
        return null;
    }


    public ResType getResType() {
        return resType;
    }

    public String getSaveFolderName() {
        return saveFolderName;
    }

    public Bitmap getTextureBitmap() {
        return textureBitmap;
    }

    /**
     * 在后台线程解码纹理, 在主线程回调
     */
    public void loadBitmapTexture(OnTextureLoadedListener listener) {
        // Each call creates its own executor; calling shutdown right after execute still lets the
        // queued decode run, and the thread then ends.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(() -> {
            Bitmap bitmap = getBitmapTexture();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // With a null listener the decode still runs, but the result is dropped.
                if (listener != null) {
                    listener.onTextureLoaded(bitmap);
                }
            });
        });
        singleThreadExecutor.shutdown();
    }

    public void setResType(ResType resType) {
        this.resType = resType;
    }

    public void setSaveFolderName(String saveFolderName) {
        this.saveFolderName = saveFolderName;
    }

    public void setTextureBitmap(Bitmap bitmap) {
        this.textureBitmap = bitmap;
    }

    public interface OnTextureLoadedListener {
        void onTextureLoaded(Bitmap textureBitmap);
    }
}
