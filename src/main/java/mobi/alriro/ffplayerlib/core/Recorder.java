package mobi.alriro.ffplayerlib.core;

/**
 * A project encoder: starts coding on its own threads, reports through the listener, and can be
 * stopped and released.
 */
public interface Recorder {

    void startCodeing(VideoCodingListener listener);

    void stopCodeing();

    void release();
}
