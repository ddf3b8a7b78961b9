package media.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content uris of MediaStore rows: the row's _ID appended to the images or videos table.
 */
public class MediaUriHelper {

    public static Uri getPhotoUri(Cursor cursor) {
        return getUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
    }

    public static Uri getVideoUri(Cursor cursor) {
        return getUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor);
    }

    private static Uri getUri(Uri table, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        return ContentUris.withAppendedId(table, id);
    }
}
