/*
 * An h_2 that is also a Function1, whose value and delegate are read per receiver, with a j_2.a_2
 * getter.
 */
package n4;

import kotlin.jvm.functions.Function1;

public interface j_2 extends h_2, Function1 {
    Object get(Object receiver);
    Object getDelegate(Object receiver);
    j_2.a_2 getGetter();
    interface a_2 extends h_2.a_2, Function1{}
}
