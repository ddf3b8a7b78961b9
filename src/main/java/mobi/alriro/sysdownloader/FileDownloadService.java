/*
 * Retrofit interface that takes the full URL per call and returns the raw response body.
 */
package mobi.alriro.sysdownloader;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

/**
 * 文件接口
 */
public interface FileDownloadService {

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
