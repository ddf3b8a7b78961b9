package n6;

public interface e_2 extends Cloneable {
    b0_2 request();
    void c(f_2 responseCallback);
    void cancel();
    boolean isCanceled();


    /**
     * a_2.a builds an e_2 from a b0_2 request.
     */
    public interface a_2 {
        e_2 a(b0_2 request);
    }

}
