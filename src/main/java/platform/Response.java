package platform;

/**
 * An HTTP response with its converted body; the body is null when the status is not 2xx.
 */
public final class Response<T> {
    private final okhttp3.Response rawResponse;
    private final T body;

    Response(okhttp3.Response rawResponse, T body) {
        this.rawResponse = rawResponse;
        this.body = body;
    }

    public int code() {
        return rawResponse.code();
    }

    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    public T body() {
        return body;
    }
}
