package n6;

public interface w_2 {
    /**
     * Implementations read chain.request() and can pass it, or another b0_2, on to chain.a.
     */
    d0_2 a(w_2.a_2 chain);

    public interface a_2 {
        b0_2 request();
        d0_2 a(b0_2 request);

        e_2 call();

    }
}
