/*
 * Receives the download manager's result for one TextTextureDownloader. On success it unzips the
 * downloaded file next to itself on that downloader's queue and reports finish. On a failed unzip
 * or download it reports a fault.
 */
package mobi.alriro.systextlib.utils;

import java.io.File;

import mobi.alriro.sysdownloader.DownloadCallback;
import mobi.alriro.sysdownloader.DownloadManager;

/**
 * Reads the downloader's resLocalPath when the download completes, so the downloader must not be
 * renamed during a download.
 */
class TextureDownloadCallback implements DownloadCallback {
    final TextTextureDownloader downloader;
    final TextTextureDownloader.DownloadFinishListener finishListener;

    TextureDownloadCallback(TextTextureDownloader downloader, TextTextureDownloader.DownloadFinishListener finishListener) {
        this.downloader = downloader;
        this.finishListener = finishListener;
    }

    @Override
    public void onDownloadCompleted(String msg) {
        //下载完成
        downloader.disposeTack.execute(() -> {
            // The zip's parent folder is the extraction target, so entries land beside the zip.
            File file = new File(downloader.resLocalPath);
            String zipPath = file.getParent();
            try {
                // Runs on the downloader's queue so extraction stays off the callback's thread.
                ZipUtils.unzip(downloader.resLocalPath, zipPath);
            } catch (Exception e) {
                e.printStackTrace();
                if (finishListener != null) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null.
                    finishListener.onFault(String.valueOf(e.getMessage()));
                }
                // Returning here keeps onFinish from also firing after a fault.
                return;
            }

            if (finishListener != null) {
                finishListener.onFinish();
            }
        });
    }

    /**
     * Runs on whatever thread the manager reports from. Only the unzip path uses the queue.
     */
    @Override
    public void onDownloadFailed(DownloadManager.ResponseType responseType, String errorMsg) {
        // The manager's tasks are cancelled before the listener hears of the failure.
        downloader.downloadManager.cancelAllDownloadTasks();
        if (finishListener != null) {
            finishListener.onFault(errorMsg);
        }
    }
}
