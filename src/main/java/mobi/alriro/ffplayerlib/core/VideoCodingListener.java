/*
 * Callbacks for the lifecycle and progress of a video encoding job.
 */
package mobi.alriro.ffplayerlib.core;

public interface VideoCodingListener {
    public void start();

    public void stop();

    public void cancel();

    public void onError();

    public void codingProgress(int progress);
}
