package n4;

public interface i_2 extends h_2, g4.a_2 {

    /**
     * Takes no receiver, unlike j_2.get.
     */
    Object get();
}
