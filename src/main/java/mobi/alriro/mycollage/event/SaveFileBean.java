/*
 * Mutable holder for the result of a save: a success flag plus the saved path, bitmap and URI.
 * Each field is set separately through its setter. Until set, the flag reads false and the other
 * fields read null.
 */
package mobi.alriro.mycollage.event;

import android.graphics.Bitmap;
import android.net.Uri;

public class SaveFileBean {
    private boolean isSuccess;
    private String path;
    private Bitmap bitmap;
    private Uri uri;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
