package vn.tungdx.mediapicker;

/**
 * Receives the media item once its crop is done.
 */
public interface CropListener {
    void onSuccess(MediaItem mediaItem);
}
