package mobi.alriro.lib.io;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.AppContextHolder;

/**
 * Writes bitmaps into the app's cache folder, where the FileProvider can hand them to other apps.
 */
public class BitmapIoCache {

    /** Saves the bitmap as a JPEG under name and returns its path, or null when writing fails. */
    public static String putJPG(String name, Bitmap bitmap) {
        File file = new File(AppContextHolder.context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
