/*
 * Downloads a URL to a file on a new thread with HttpURLConnection while a non-cancelable progress
 * dialog is shown. Progress and dialog changes are posted through the given handler, so it must
 * belong to the thread that owns the dialog's views; onSuccess and onFailure run on the download
 * thread itself. On failure the dialog is closed and a toast shows the exception message; whatever
 * was already written stays in the file.
 */
package mobi.alriro.sysdownloader;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    public static void downloadUnsplashWithProgress(
            Context context,
            File file,
            Handler handler,
            String downloadUrl,
            Runnable onSuccess,
            Runnable onFailure
    ) {
        // 加载自定义布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_download_util_progress, null);
        ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        TextView progressText = dialogView.findViewById(R.id.progressText);

        // 创建 AlertDialog
        AlertDialog progressDialog = new AlertDialog.Builder(context, R.style.DownloadUtilDarkDialogTheme)
                .setView(dialogView)
                .setCancelable(false) // 不允许取消
                .create();

        // 显示对话框
        progressDialog.show();

        // 执行下载操作
        new Thread(() -> {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // -1 when the server sends no length, in which case no progress is posted and the
                // bar stays where it was.
                int fileLength = urlConnection.getContentLength();

                // HTTP error statuses surface here as an IOException from getInputStream and take
                // the failure path.
                try (InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                     OutputStream output = new FileOutputStream(file)) {

                byte[] buffer = new byte[4096];
                long total = 0;
                int count;

                while ((count = input.read(buffer)) != -1) {
                    total += count;
                    if (fileLength > 0) { // 如果文件长度已知
                        // Computed in long so total * 100 cannot overflow; 2048 of 8192 bytes
                        // gives 25. One update is posted after every read of up to 4096 bytes.
                        int progress = (int) (total * 100 / fileLength);
                        handler.post(() -> {
                            progressBar.setProgress(progress);
                            progressText.setText("Downloaded " + progress + "%");
                        });
                    }
                    output.write(buffer, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                } finally {
                    urlConnection.disconnect();
                }
                // Runs on the download thread, before the dismiss is posted.
                if (onSuccess != null) onSuccess.run();
                handler.post(progressDialog::dismiss); // 下载完成后关闭对话框
            } catch (Exception e) {
                e.printStackTrace();
                if (onFailure != null) onFailure.run();
                // 下载失败时显示错误信息
                handler.post(() -> {
                    progressDialog.dismiss(); // 关闭对话框
                    Toast.makeText(context, "下载失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }
}
