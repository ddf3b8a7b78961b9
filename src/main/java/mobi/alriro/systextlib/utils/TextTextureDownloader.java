/*
 * Downloads one named text-texture zip on a background queue. It skips the download when the file
 * is already recorded as complete, and reports the result through a finish listener. setResName
 * must be called first, because it derives the remote path and local zip path that download and
 * TextureDownloadCallback read. Extraction after a download happens in TextureDownloadCallback,
 * which reuses this object's queue and manager.
 */
package mobi.alriro.systextlib.utils;

import android.text.TextUtils;

import utils.BackgroundTaskQueue;

import java.io.File;

import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.sysdownloader.FileDBUtil;
import mobi.alriro.systextlib.src.TextTextureManager;

public class TextTextureDownloader {
    /**
     * Also used by TextureDownloadCallback to cancel tasks on failure.
     */
    final DownloadManager downloadManager = DownloadManager.getDownloadManager();
    /**
     * Single queue for both the pre-download check and the later unzip step.
     */
    final BackgroundTaskQueue disposeTack = new BackgroundTaskQueue();
    /**
     * Package-visible so TextureDownloadCallback can find the zip to extract. It stays null until
     * setResName is given a non-empty name.
     */
    String resLocalPath;
    private String resName;
    private String resUrl;

    /**
     * For a name "a", this is TextTextureManager.localPath + "a.zip". An empty name gives null.
     */
    private String getResLocalPath() {
        if (TextUtils.isEmpty(resName)) return null;
        return TextTextureManager.localPath + resName + ".zip";
    }

    /**
     * A path, not a full URL. For "a" it is "/text_texture/a.zip".
     */
    private String getResUrl() {
        if (TextUtils.isEmpty(resName)) return null;
        return "/text_texture/" + resName + ".zip";
    }

    /**
     * Recomputes both derived paths so they always match the current name.
     */
    public void setResName(String resName) {
        this.resName = resName;
        resUrl = getResUrl();
        resLocalPath = getResLocalPath();
    }

    /**
     * 检查指定文件是否已从下载列表中下载
     */
    private boolean isFileDownloaded() {
        // File.length returns 0 for a missing file, so FileDBUtil.isExit gets the name and 0 in
        // that case.
        if (TextUtils.isEmpty(resLocalPath)) return false;
        File file = new File(resLocalPath);
        return FileDBUtil.isExit(resName, file.length());
    }

    /**
     * method: 用于下载文件的方法
     */
    public void download(DownloadFinishListener finishListener) {
        // The check and the task registration run on the queue, so download returns at once and
        // onFinish may fire on the queue's thread.
        disposeTack.execute(() -> {
            // A recorded file finishes right away without a new task.
            if (isFileDownloaded()) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                return;
            }

            // Creates localPath + resName as a folder beside the zip path.
            final File directory = new File(TextTextureManager.localPath + resName);
            if (!directory.exists()) directory.mkdirs();//判断目录是否存在

            downloadManager.addDownloadTask(resName, resUrl, resLocalPath, new TextureDownloadCallback(this, finishListener), 2);
        });
    }

    public interface DownloadFinishListener {
        void onFinish();
        void onFault(String msg);
    }
}
