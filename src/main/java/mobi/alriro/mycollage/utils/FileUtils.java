package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.bitmap.BitmapUtils;

/**
 * Paths of picked media and of downloaded packs.
 */
public class FileUtils {

    /** The file path behind a MediaStore uri, or an empty string. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return BitmapUtils.getRealPathFromUri(context, uri);
    }

    /** True when both the downloaded archive and the folder it was unpacked into exist. */
    public static boolean isExists(String archivePath, String folderPath) {
        return new File(archivePath).exists() && new File(folderPath).exists();
    }
}
