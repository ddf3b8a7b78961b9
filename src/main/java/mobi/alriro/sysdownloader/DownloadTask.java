/*
 * Downloads one URL with Retrofit and writes the body to savePath, reporting through a
 * DownloadCallback. run() enqueues an asynchronous call; a successful response is handed to a
 * shared four-thread pool that streams the body to disk in saveFile(), while failures are reported
 * straight from the Retrofit callback. saveFile() checks the volatile pause and cancel flags
 * between reads, so setPaused or setCanceled from another thread stop it mid-stream. A completed,
 * non-empty download is recorded by name and byte count in DownloadedFileDatabaseHelper.
 */
package mobi.alriro.sysdownloader;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public static final int LOW_PRIORITY = 1;   //最小优先级
    public static final int DEFAULT_PRIORITY = 2;  //默认优先级
    public static final int HIGH_PRIORITY = 3;  //最高优先级
    private final String name;
    private final String url;
    private final int priority;
    private final String savePath;
    private DownloadCallback callback;
    private Retrofit retrofit;
    private boolean isCompleted;
    private boolean isFailed;
    /**
     * Volatile because they are set from other threads while saveFile loops on an executor thread.
     */
    private volatile boolean isCancel;
    private volatile boolean isPaused;

    public DownloadTask(String name, String url, String savePath, int priority) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
        this.priority = priority;
        this.isCompleted = false;
        this.isFailed = false;
        this.isCancel = false;
        this.isPaused = false;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isFailed() {
        return isFailed;
    }

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void run() {
        // Without setRetrofit the task returns silently and no callback fires.
        if (retrofit == null) return;
        FileDownloadService service = retrofit.create(FileDownloadService.class);
        Call<ResponseBody> call = service.downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // IOException covers connection, timeout and read problems from OkHttp; anything
                // else is reported as fail.
                if (t instanceof IOException) {
                    if(callback != null) callback.onDownloadFailed(DownloadManager.ResponseType.network_error,"网络错误: " + t.getMessage());
                } else {
                    if(callback != null) callback.onDownloadFailed(DownloadManager.ResponseType.fail,"下载失败: " + t.getMessage());
                }
                isFailed = true;
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The blocking stream copy runs on the executor, off the thread that delivers
                    // Retrofit callbacks.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                saveFile(responseBody);
                            } else {
                                isFailed = true;
                                // This callback runs on the executor thread, unlike saveFile's
                                // results, which are posted to the main looper.
                                if(callback != null) callback.onDownloadFailed(DownloadManager.ResponseType.null_response,"返回数据为空");
                            }
                        }
                    });
                } else {
                    isFailed = true;
                    if(callback != null) callback.onDownloadFailed(DownloadManager.ResponseType.fail,"下载失败，错误码: " + response.code());
                }
            }
        });
    }

    /**
     * Shared by all tasks, so at most four bodies are written to disk at once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    private void saveFile(ResponseBody body) {
        File file = new File(savePath);

        // Okio.sink(file) overwrites from the start, so every run restarts at byte 0 and a paused
        // or canceled run leaves a partial file.
        try (Source source = body.source();
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            Buffer buffer = new Buffer();
            long totalBytesRead = 0;
            long contentLength = body.contentLength();
            long bufferSize = 8192; // 8KB 缓冲区大小

            // Each read asks for at most 8192 bytes and never past contentLength. A 20000-byte
            // body reads 8192, 8192, then 3616. With a length of 0 the loop never runs; with an
            // unknown (negative) length it reads until the stream ends.
            while (!isPaused && !isCancel && (contentLength < 0 || totalBytesRead < contentLength)) {
                long bytesRead = source.read(buffer, contentLength < 0 ? bufferSize : Math.min(bufferSize, contentLength - totalBytesRead));
                // Stream ended. With a known length that was not reached, the length check below
                // then reports down_pause, not completion.
                if (bytesRead == -1) break;
                totalBytesRead += bytesRead;
                sink.write(buffer, bytesRead);
            }

            sink.flush();

            // Completion needs no pause, no cancel, and exactly contentLength bytes. A negative
            // (unknown) length accepts whatever was read up to the end of the stream.
            if (!isPaused && !isCancel && (contentLength < 0 || totalBytesRead == contentLength)) {
                // 下载完成
                if (totalBytesRead != 0) {
                    // The record uses the task name as key and the bytes actually read as size; an
                    // empty body is reported complete but not recorded. DownloadAppContext.context
                    // must be set before the helper's first use.
                    DownloadedFileDatabaseHelper.getDatabaseHelper(DownloadAppContext.context).addDownloadedFile(name, totalBytesRead);
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    if(callback != null) callback.onDownloadCompleted(name);
                });
                isCompleted = true;
            } else {
                // 暂停、取消或未读完
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Also reached when the stream ended before contentLength, so down_pause does
                    // not prove that a pause happened.
                    if(callback != null) callback.onDownloadFailed(DownloadManager.ResponseType.down_pause,"下载已暂停");
                });
            }

        } catch (IOException e) {
            // 保存失败
            isFailed = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if(callback != null) callback.onDownloadFailed(DownloadManager.ResponseType.save_error,"文件保存失败: " + e.getMessage());
            });
        }
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Flag only; the network call keeps going and saveFile stops at its next loop check.
     */
    public void setCanceled(boolean canceled) {
        this.isCancel = canceled;
    }

    public void setCompleted(boolean completed) {
        this.isCompleted = completed;
    }

    public void setFailed(boolean failed) {
        this.isFailed = failed;
    }

    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }
}
