package n4;

public interface c_2 extends e_2, a_2 {

    boolean b(Object value);

    String c();

    String d();
}
