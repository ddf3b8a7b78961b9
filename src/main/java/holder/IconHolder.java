package holder;

import android.graphics.Bitmap;

/** Hands the export cover from VideoExportDialog to ShareActivity. */
public class IconHolder {
    public static Bitmap bitmap;
}
