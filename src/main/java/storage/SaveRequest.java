package storage;

import java.io.File;

/** What FileSaver is to store: the file name, its title, display name and MIME type. */
public class SaveRequest {
    final File file;
    String title;
    String displayName;
    String mimeType;

    public SaveRequest(File file) {
        this.file = file;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
