/*
 * A callback that receives one picked MediaItem through onSuccess.
 */
package mediapicker;

import vn.tungdx.mediapicker.MediaItem;

public interface MediaItemCallback {
    void onSuccess(MediaItem item);
}
