/*
 * Process-wide entry point for file downloads: one lazily created instance owns a Retrofit client
 * and a DownloadQueue. addDownloadTask builds a DownloadTask, gives it the shared Retrofit and the
 * callback, records it by URL and hands it to the queue. Entries leave the URL map only through
 * cancelAllDownloadTasks, so a URL added once is refused until that runs. The Retrofit base URL
 * comes from the materials.host system property, with a fixed default.
 */
package mobi.alriro.sysdownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class DownloadManager {
    private static final String BASE_URL = System.getProperty("materials.host", "https://files.example");
    private static final int MAX_CONCURRENT_DOWNLOADS = 6;
    private final Retrofit retrofit;
    private final DownloadQueue downloadQueue;
    private final Map<String, DownloadTask> downloadTasks;

    private DownloadManager(int maxConcurrentDownloads) {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        // Keeps up to 5 idle connections alive for 5 minutes each.
        builder.connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES));

        builder.retryOnConnectionFailure(true);

        // retrofit 使用由 builder 构建的 client
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(builder.build())
                .build();

        downloadQueue = new DownloadQueue(maxConcurrentDownloads);
        downloadTasks = new HashMap<>();
    }

    private static volatile DownloadManager downloadManager;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            synchronized (DownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManager(MAX_CONCURRENT_DOWNLOADS);
                }
            }
        }
        return downloadManager;
    }

    public boolean addDownloadTask(String name, String url, String savePath, DownloadCallback callback, int priority) {
        // The URL alone is the key: a second request for the same URL with another name or save
        // path returns false and the first task's callback stays in place.
        if (!downloadTasks.containsKey(url)) {
            DownloadTask task = new DownloadTask(name, url, savePath, priority);
            task.setCallback(callback);
            task.setRetrofit(retrofit);
            downloadTasks.put(url, task);
            downloadQueue.addTask(task);
            return true;
        }
        return false;
    }

    public void cancelAllDownloadTasks() {
        List<DownloadTask> highPriorityTasks = new ArrayList<>();

        // Tasks at HIGH_PRIORITY (3) or above are not canceled and keep downloading, but the clear
        // below still drops them from the map, so their URLs can be added again.
        for (DownloadTask task : downloadTasks.values()) {
            if (task.getPriority() >= DownloadTask.HIGH_PRIORITY) {
                highPriorityTasks.add(task);
            }
        }

        for (DownloadTask task : downloadTasks.values()) {
            if (!highPriorityTasks.contains(task)) {
                downloadQueue.cancelTask(task);
            }
        }

        downloadTasks.clear();
    }

    /**
     * Failure kinds passed to DownloadCallback; DownloadTask reports network_error, fail,
     * null_response, save_error and down_pause.
     */
    public enum ResponseType {
        success, fail, network_error, null_response, save_error, down_pause,
    }
}
