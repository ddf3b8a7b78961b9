package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/**
 * A CursorLoader whose query failing (a provider gone, a bad column) gives no cursor instead of
 * ending the app.
 */
public class SuppressExceptionCursorLoader extends CursorLoader {

    public SuppressExceptionCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                         String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        try {
            return super.loadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
