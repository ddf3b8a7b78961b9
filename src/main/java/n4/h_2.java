/*
 * Extends b_2 with lateinit and const flags; the nested a_2 extends f_2.
 */
package n4;

public interface h_2 extends b_2 {

    interface a_2 extends f_2 {
    }

    boolean isLateinit();

    boolean isConst();
}
