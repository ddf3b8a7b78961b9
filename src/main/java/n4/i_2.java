/*
 * An h_2 that is also a Function0, whose value is read through get() with no arguments.
 */
package n4;

import kotlin.jvm.functions.Function0;

public interface i_2 extends h_2, Function0 {

    Object get();
}
