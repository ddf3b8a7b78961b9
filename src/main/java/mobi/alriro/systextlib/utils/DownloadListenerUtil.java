/*
 * Groups a static download-fault helper that takes a finish listener and a message.
 */
package mobi.alriro.systextlib.utils;

public abstract class DownloadListenerUtil {
    // 空实现，不做任何处理
    public static void notifyFault(TextTextureDownloader.DownloadFinishListener finishListener, String msg) {
    }
}
