/*
 * Keeps a fixed list of eight texture groups, each one a zip package, and downloads and unpacks
 * those not yet recorded as present. download runs on the disposeTack queue. For each group it
 * either counts the group as done at once, or queues a download through the shared
 * DownloadManager. Each completed download is unzipped in a task on that same queue. Two counters
 * created per download call are shared by all its callbacks, and onFinish fires when both reach
 * the list size. A download failure cancels all pending tasks and reports onFault.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;
import android.text.TextUtils;

import utils.BackgroundTaskQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.sysdownloader.DownloadCallback;
import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.sysdownloader.FileDBUtil;
import mobi.alriro.systextlib.utils.ZipUtils;

public class TextureGroupManager implements WBManager {

    /**
     * The singleton instance, created by the first getInstance call with that call's Context.
     */
    private static TextureGroupManager itemManager;

    /**
     * Filled once by initTexture in the constructor; the order here is the order of getRes(int)
     * and of downloads.
     */
    final List<TextureGroupRes> list;

    private Context context;

    /**
     * 下载管理
     */
    final DownloadManager downloadManager;

    /**
     * 处理下载完成后的解压缩文件
     */
    final BackgroundTaskQueue disposeTack;

    private TextureGroupManager(Context context) {
        this.context = context;
        list = new ArrayList<>();

        initTexture();
        // 下载管理
        downloadManager = DownloadManager.getDownloadManager();
        disposeTack = new BackgroundTaskQueue();
    }

    public static TextureGroupManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextureGroupManager(context);
        }
        return itemManager;
    }

    /**
     * 创建一个纹理组资源
     */
    private TextureGroupRes initTextTextureRes(String name) {
        TextureGroupRes itemRes = new TextureGroupRes();
        itemRes.setName(name);
        return itemRes;
    }

    /**
     * 初始化纹理组列表
     */
    private void initTexture() {
        list.clear();
        list.add(initTextTextureRes("gradient"));
        list.add(initTextTextureRes("seamless"));
        list.add(initTextTextureRes("metallic"));
        list.add(initTextTextureRes("fuel"));
        list.add(initTextTextureRes("crack"));
        list.add(initTextTextureRes("psyched"));
        list.add(initTextTextureRes("fire"));
        list.add(initTextTextureRes("colorful"));
    }


    /**
     * 开启异步下载以及解压缩
     */
    public void download(DownloadFinishListener listener) {
        // Fresh counters for each call, so counts from an earlier download run never carry over.
        AtomicInteger downloadCount = new AtomicInteger(0);
        AtomicInteger unzipCount = new AtomicInteger(0);

        disposeTack.execute(() -> {
            for (int i = 0; i < list.size(); i++) {
                TextureGroupRes addRes = list.get(i);
                // A group already recorded as downloaded counts as both downloaded and unzipped at
                // once. If all eight are present, the check on the last group calls onFinish
                // inside this loop.
                if (isFileDownloaded(addRes)) {
                    downloadCount.incrementAndGet();
                    unzipCount.incrementAndGet();
                    checkDownloadAndUnzipFinished(list.size(), downloadCount, unzipCount, listener);
                    continue;
                }
                // Example: group "fire" gets a folder localPath + "fire", while its zip is saved
                // as localPath + "fire.zip".
                File file = new File(TextTextureManager.localPath + addRes.getName());
                if (!file.exists()) {
                    file.mkdirs();
                }

                // 开启异步下载
                downloadManager.addDownloadTask(addRes.getName(), addRes.getDownloadUrl(), addRes.getLocalFilePath(), new DownloadCallback() {
                    @Override
                    public void onDownloadCompleted(String saveFilePath) {
                        // The unzip is queued on disposeTack instead of running on the thread that
                        // delivers the download callback.
                        disposeTack.execute(() -> {
                            // The download is counted before the unzip, so a failed unzip leaves
                            // downloadCount at the group count but unzipCount below it.
                            downloadCount.incrementAndGet();
                            // The parent of the zip path is the target; for "fire", localPath +
                            // "fire.zip" unpacks into the folder that holds it, not into the
                            // "fire" folder created above.
                            String itemPath = new File(addRes.getLocalFilePath()).getParent();
                            try {
                                ZipUtils.unzip(addRes.getLocalFilePath(), itemPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed unzip reports through onFault and never counts
                                // toward onFinish.
                                if (listener != null) {
                                    listener.onFault(e.getMessage());
                                }
                                return;
                            }
                            // Reached only when unzip succeeds.
                            unzipCount.incrementAndGet();
                            checkDownloadAndUnzipFinished(list.size(), downloadCount, unzipCount, listener);
                        });
                    }

                    // Cancelling every task means the remaining groups of this run never complete,
                    // so after a failure the counters cannot reach the total and onFinish is not
                    // called.
                    @Override
                    public void onDownloadFailed(DownloadManager.ResponseType responseType, String errorMessage) {
                        // 取消其他下载任务
                        downloadManager.cancelAllDownloadTasks();
                        // 通知下载失败
                        if (listener != null) {
                            listener.onFault(errorMessage);
                        }
                    }
                }, 2);
            }
        });
    }

    /**
     * 判断下载和解压缩是否都完成
     *
     * @param maxCount      需要下载的
     * @param downloadCount 下载完成的
     * @param unzipCount    解压缩完成的
     * @param listener      回调接口
     */
    final void checkDownloadAndUnzipFinished(int maxCount, AtomicInteger downloadCount, AtomicInteger unzipCount, DownloadFinishListener listener) {
        // Both counters must equal the group count. For example, with 8 groups, 8 downloads but 7
        // unzips does not finish.
        if (downloadCount.get() == maxCount && unzipCount.get() == maxCount) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public TextureGroupRes getRes(String name) {
        // A null or empty name returns null. Matching ignores case, so "Fire" finds the "fire"
        // group.
        if (TextUtils.isEmpty(name))
            return null;
        for (TextureGroupRes itemRes : this.list) {
            if (name.equalsIgnoreCase(itemRes.getName())) {
                return itemRes;
            }
        }
        return null;
    }

    @Override
    public TextureGroupRes getRes(int pos) {
        // An out-of-range position throws IndexOutOfBoundsException.
        return this.list.get(pos);
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for every name, even one that getRes(String) would find.
        return false;
    }

    /**
     * 对应Group的文件是否下载成功
     */
    public boolean isFileDownloaded(TextureGroupRes textureGroupRes) {
        // For a zip that does not exist, File.length gives 0, so the check is made with the group
        // name and a size of zero.
        File file = new File(textureGroupRes.getLocalFilePath());
        return FileDBUtil.isExit(textureGroupRes.getName(), file.length());
    }

    /**
     * 下载完成的回调接口
     */
    public interface DownloadFinishListener {
        /**
         * 下载完成的回调
         */
        void onFinish();

        /**
         * 下载失败的回调
         */
        void onFault(String err);
    }


}
