/*
 * Reads images from paths relative to the external storage root. getSDFileInputStream returns null
 * when storage is not mounted or the file cannot be opened. Both decode helpers treat a null
 * stream as no image and close the stream after decoding.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapIO {
	public static InputStream getSDFileInputStream(Context context, String filePath) {
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return null;
		}
		String base = Environment.getExternalStorageDirectory().getPath();
		// The "//" join yields a doubled separator, which File normalises to a single one.
		File file = new File(base + "//" + filePath);
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (Throwable e) {
			// Any failure to open, including a missing file, returns null rather than throwing.
			return null;
		}
		return is;
	}

	public static Bitmap getImageFromSDFile(Context context, String filePath) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = getSDFileInputStream(context, filePath);
			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static Bitmap getImageFromSDFile(Context context, String filePath, BitmapFactory.Options ops) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = getSDFileInputStream(context, filePath);
			if (is != null) {
				// If ops asks for bounds only, decodeStream returns null and the dimensions are
				// written into ops.
				bitmap = BitmapFactory.decodeStream(is, null, ops);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
