/*
 * The function form of b_2, adding external, infix, inline and operator flags.
 */
package n4;

import kotlin.Function;

public interface f_2 extends b_2, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
