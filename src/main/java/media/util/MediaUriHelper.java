package media.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the MediaStore uri of the row a cursor stands on, from its _id column.
 */
public class MediaUriHelper {

    public static Uri getPhotoUri(Cursor cursor) {
        return getUri(cursor, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static Uri getVideoUri(Cursor cursor) {
        return getUri(cursor, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static Uri getUri(Cursor cursor, Uri base) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        return ContentUris.withAppendedId(base, id);
    }
}
