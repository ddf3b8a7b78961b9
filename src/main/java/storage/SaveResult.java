package storage;

import android.net.Uri;

/** The media store entry FileSaver made; the caller writes the content through its URI. */
public class SaveResult {
    private final Uri uri;

    SaveResult(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSuccess() {
        return uri != null;
    }
}
