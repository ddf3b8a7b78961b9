package app.http;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;
import okio.Sink;
import okio.Source;

/**
 * 传输一个HTTP请求和响应
 */
public interface HttpExchange {

    // 打开并返回请求主体

    Sink openSink(Request request, long contentLength);

    // 取消
    void cancel();

    // 写请求头
    void writeRequestHeaders(Request request);


    // 完成请求
    void finishRequest();

    // 刷新请求
    void flushRequest();

    // 读取响应头
    Response.Builder readResponseHeaders(boolean expectContinue);

    // 打开并返回 响应主体
    Source openRequestBody(Response response);

    // 返回响应主体的字节长度
    long openResponseBody(Response response);

    // 返回用于请求的连接
    RealConnection getConnection();



}
