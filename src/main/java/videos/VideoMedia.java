/*
 * Exposes the rotation of a video's picture as an int.
 */
package videos;

/**
 * 视频媒体对象，带画面的旋转角度
 */
public interface VideoMedia {

    int getRotation();
}
