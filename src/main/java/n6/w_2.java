package n6;

import okhttp3.Request;
import okhttp3.Response;

public interface w_2 {
    /**
     * Implementations read chain.request() and can pass it, or another Request, on to chain.a.
     */
    Response a(w_2.a_2 chain);

    public interface a_2 {
        Request request();
        Response a(Request request);

        e_2 call();

    }
}
