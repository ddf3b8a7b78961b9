package n6;

import okhttp3.Callback;
import okhttp3.Request;

public interface e_2 extends Cloneable {
    Request request();
    void c(Callback responseCallback);
    void cancel();
    boolean isCanceled();


    /**
     * a_2.a builds an e_2 from a Request request.
     */
    public interface a_2 {
        e_2 a(Request request);
    }

}
