/*
 * A pair of calls that marks where waiting starts and ends.
 */
package source;

/**
 * 可在播放前等待解码就绪的媒体源
 */
public interface WaitableSource {

    void startWaiting();

    void stopWaiting();
}
