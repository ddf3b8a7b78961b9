/*
 * Two calls for a caller to pair: first pause, then resume.
 */
package source;

/**
 * 由FFmpeg读帧的媒体源，预览暂停时可暂停读帧
 */
public interface FFPlaySource {

    void pauseReadFrame();

    void resumeReadFrame();
}
