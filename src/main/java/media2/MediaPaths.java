/*
 * Reads the file path column of a media content URI through the content resolver, and returns an
 * empty string when no row is found.
 */
package media2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public abstract class MediaPaths {
	public static String getDataPath(Context context, Uri uri) {
		String photoPath = "";
		String[] filePathColums = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, filePathColums, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				photoPath = cursor.getString(columnIndex);
			}
		} finally {
			// The finally block closes the cursor even when getColumnIndexOrThrow throws for a
			// missing column.
			if (cursor != null) {
				cursor.close();
			}
		}
		return photoPath;
	}
}
