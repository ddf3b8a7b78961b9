/*
 * Lets a video source be muted or unmuted through one setter.
 */
package video;

/**
 * 视频媒体源，可静音
 */
public interface VideoSource {

    void setMuted(boolean muted);
}
