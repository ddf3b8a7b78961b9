/*
 * Contract for loading the image at a Uri into an ImageView.
 */
package image.display;

import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载器接口
 *
 */
public interface ImageDisplayer {
    void display(Uri imageIndex, ImageView imageView);
}
