/*
 * Picks a media store collection and folder from the request's MIME type, then inserts one row
 * that describes the file and wraps the new URI in a result. create chooses the collection. save
 * fills the display name, title, MIME type and a relative path of folder plus title.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Makes the media store entry for a saved file (API 29+): images under Pictures, videos under
 * Movies, in the app's folder.
 */
public class FileSaver {
    private final Uri collection;
    private final String directory;

    private FileSaver(Uri collection, String directory) {
        this.collection = collection;
        this.directory = directory;
    }

    public static FileSaver create(SaveRequest request) {
        // Only a type that starts with video/ goes to Movies. A null type, or any other type, goes
        // to Images and Pictures.
        if (request.mimeType != null && request.mimeType.startsWith("video/")) {
            return new FileSaver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES);
        }
        return new FileSaver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES);
    }

    public SaveResult save(Context context, SaveRequest request) {
        ContentValues values = new ContentValues();
        // Falls back to the file's own name when no display name is set.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, request.displayName != null ? request.displayName : request.file.getName());
        values.put(MediaStore.MediaColumns.TITLE, request.title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, request.mimeType);
        // The title becomes a subfolder, so a title T places the entry in Pictures/T or Movies/T.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/" + request.title);
        Uri uri = null;
        try {
            // A failed insert is printed and leaves uri null, so the result reports failure
            // instead of throwing.
            uri = context.getContentResolver().insert(collection, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SaveResult(uri);
    }
}
