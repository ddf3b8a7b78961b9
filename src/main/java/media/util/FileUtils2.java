/*
 * Small Android helpers for creating temporary cache files and reading the theme's action bar
 * height.
 */
package media.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public abstract class FileUtils2 {
    public static File createCacheFile(Context context) throws IOException {
        File directory;
        if (isExternalStorageMounted()) {
            // Uses the app-specific external directory "caches" when storage is mounted, otherwise
            // the internal cache directory.
            directory = context.getExternalFilesDir("caches");
        } else {
            directory = context.getCacheDir();
        }

        return createTempFileIn(context, directory);
    }

    public static File createTempFileIn(Context context, File directory) throws IOException {
        // The prefix is the current time in milliseconds; a null suffix makes the name end in
        // .tmp.
        return File.createTempFile(String.valueOf(System.currentTimeMillis()), null, directory);
    }

    public static int getActionBarHeight(Activity activity) {
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});

        // Gives a pixel dimension, or 0 if the theme lacks actionBarSize, truncated by the int
        // cast; the recycle call afterwards returns the array.
        final int actionBarHeight = (int) typedArray.getDimension(0, 0f);

        typedArray.recycle();

        return actionBarHeight;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }
}
