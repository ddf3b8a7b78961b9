/*
 * Base class for remote materials that are cached as files under
 * AppContextHolder.onlineMaterialPath. buildOnline has to run first, because it creates the
 * directory and asks the subclass for localFilePath and url. download then works on a shared pool
 * thread: it probes the content length with a plain URLConnection, fetches the body through a
 * shared OkHttpClient, streams it to localFilePath with saveFile, and checks the size before
 * reporting to the caller's Callback. isDownloading, isDownloaded and the cached fileExistState
 * change along the way, and isLocalFileExists reads them.
 */
package mobi.alriro.ffplayerlib.resource;

import app.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.resource.WBRes;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在线素材资源
 */
public abstract class OnlineRes extends WBRes {

    /**
     * 文件类型标记
     */
    private String fileType;
    /**
     * 组名
     */
    private String groupName;
    /**
     * 提示名称
     */
    private String tipsName;
    /**
     * 本地文件路径
     */
    String localFilePath;
    /**
     * 是否正在下载
     */
    boolean isDownloading;
    /**
     * 是否下载成功
     */
    boolean isDownloaded;
    /**
     * 本地文件是否存在, 缓存的状态: 0不存在，1存在, -1未知
     */
    private int fileExistState = -1;

    /**
     * A single pool shared by every OnlineRes. download submits its work here so that the blocking
     * size probe does not run on the caller's thread.
     */
    private static final ThreadPoolExecutor downloadExecutor =
            DownloadThreadPoolExecutor.getInstance();
    //url连接
    protected String url;

    public String getUrl() {
        return url;
    }

    /**
     * One static client shared by all instances so their connections are pooled. It keeps up to 10
     * idle connections for 5 minutes and uses 35-second connect and read timeouts.
     */
    private static final OkHttpClient okHttpClient;

    static {

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        okHttpClient = builder
                .connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES))
                .build();
    }

    /**
     * Does nothing when localFilePath is null. Otherwise it resets the existence cache to unknown,
     * so the next isLocalFileExists reads the disk again.
     */
    final void deleteLocalFile(){
        if(localFilePath!=null){
            File file = new File(localFilePath);
            fileExistState = -1;
            if(file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Subclass hook that receives the material directory and returns the full local file path for
     * this resource.
     */
    protected abstract String createLocalFilePath(String path);
    /**
     * Subclass hook that receives the base URL ending in "/blend/" and returns the full download
     * URL for this resource.
     */
    protected abstract String createOnlineUrl(String path);

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTipsName() {
        return tipsName;

    }

    public void setTipsName(String tipsName) {
        this.tipsName = tipsName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Synchronized on the instance, so overlapping probes for the same resource run one after
     * another. It returns the server's Content-Length, which is -1 when the length is absent or
     * exceeds the int range, or 0 when any exception is caught.
     */
    private synchronized long getFileSize(String url) {
        long totalBytes = 0;
        URLConnection urlConnection = null;

        try {
            URL sourceUrl = new URL(url);
            urlConnection = sourceUrl.openConnection();
            urlConnection.connect();
            int length = urlConnection.getContentLength();
            totalBytes = length;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only HTTP connections expose disconnect; other URLConnection kinds are left as they
            // are.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }


        return totalBytes;

    }


    /**
     * Must be called before download, which otherwise reads a null url. The host comes from the
     * "materials.host" system property, with a built-in default.
     */
    public void buildOnline(){
        File file = new File(AppContextHolder.onlineMaterialPath);
        if(!file.exists()){
            file.mkdirs();
        }
        this.localFilePath = createLocalFilePath( AppContextHolder.onlineMaterialPath);
        url = createOnlineUrl(System.getProperty("materials.host", "https://cdn.example") + "/material" + "/blend/");
    }


    public void download(Callback callback) {
        // Set on the calling thread before the task is queued, so isLocalFileExists reports false
        // from this moment on.
        this.isDownloading = true;

        downloadExecutor.execute(() -> {

            // Runs on the pool thread. A result of 0 covers both a failed probe and a real
            // zero-byte file, and both count as failure.
            final long fileSize = getFileSize(url);
            Request request = new Request.Builder().url(url).build();
            Call downloadCall = okHttpClient.newCall(request);
            if (fileSize == 0) {
                isDownloading = false;
                // The callback receives the built but never executed Call together with the
                // failure.
                if (callback != null) callback.onFailure(downloadCall, new IOException("获取文件大小失败"));
                return;
            }

            // enqueue runs the request on OkHttp's own dispatcher threads. Both callbacks below
            // therefore arrive on those threads, not on the pool or caller thread.
            downloadCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isDownloading = false;
                    if (callback != null) callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        // saveFile consumes and closes the body stream. On success the caller's
                        // onResponse gets a response whose body has already been read.
                        File file = saveFile(inputStream, localFilePath);
                        if (file != null) {
                            //下载完整性校验
                            if (fileSize < 0 || file.length() == fileSize) {
                                isDownloading = false;
                                isDownloaded = true;
                                if (callback != null) callback.onResponse(call, response);
                            } else {
                                // In this branch and the next, isDownloading is cleared only after
                                // the callback returns, so the callback still sees true.
                                deleteLocalFile();
                                if (callback != null) callback.onFailure(call, new IOException("文件不完整"));
                                isDownloading = false;
                            }
                        } else {
                            if (callback != null) callback.onFailure(call, new IOException("文件未生成"));
                            isDownloading = false;
                        }

                    } else {
                        // A non-success response is closed here because its body is never read.
                        response.close();
                        isDownloading = false;
                        if (callback != null) callback.onFailure(call, new IOException("请求失败: " + response.code()));
                    }

                }
            });



        });


    }

    /**
     * Reports false while a download is in progress, even if an earlier file is still on disk.
     */
    public boolean isLocalFileExists() {
        if (localFilePath == null) {
            return false;
        }
        if (isDownloading) {
            return false;
        }

        // Only a cached 1 is trusted. A cached 0 or -1 falls through to a fresh disk check, so a
        // file that appears later is still found.
        if (fileExistState > 0) {
            return fileExistState == 1;
        }


        File file = new File(localFilePath);
        // The cache is written from one exists call, but the return value comes from a second
        // call.
        this.fileExistState = file.exists() ? 1 : 0;
        return file.exists();
    }

    public int getFileExistState() {
        return fileExistState;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Copies the stream in 1024-byte chunks and overwrites any existing file. On a read or write
     * error it deletes the partial file and returns null. Both streams are closed in every case,
     * and the existence cache is reset to unknown.
     */
    protected File saveFile(InputStream is, String filePath) {
        File file;

        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        File localfile = null;

        try {
            file = new File(filePath);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            localfile = file;
        } catch (IOException e) {
            e.printStackTrace();
            new File(filePath).delete();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // a file whose stream failed to close is not reported as saved
                localfile = null;
            }
            // Runs on success and failure alike, so the next isLocalFileExists checks the disk
            // instead of using a stale cached value.
            fileExistState = -1;
        }
        return localfile;
    }
}
