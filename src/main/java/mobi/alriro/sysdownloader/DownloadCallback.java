/*
 * Receives the result of one DownloadTask: its name on success, or a failure kind and a message.
 */
package mobi.alriro.sysdownloader;

public interface DownloadCallback {
    void onDownloadCompleted(String name);

    void onDownloadFailed(DownloadManager.ResponseType type, String msg);
}
