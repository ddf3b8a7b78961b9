/*
 * Supplies a MediaStore video projection and reads the duration column from a cursor queried with
 * it.
 */
package mobi.alriro.mycollage.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import media.util.MediaUriHelper;

public class MyMediaUtils extends MediaUriHelper {
	public static final String PROJECT_VIDEO[] = {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DURATION,
	};
	
	/**
	 * 获取视频的时长
	 * @param cursor
	 * @return
	 */
	public static long getVideoDuration(@NonNull Cursor cursor) {
		// Throws IllegalArgumentException when the cursor lacks DURATION; the cursor must already
		// sit on a row, and the value is in milliseconds.
		@SuppressLint("InlinedApi")
		int indexDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
		return cursor.getLong(indexDuration);
	}
}
