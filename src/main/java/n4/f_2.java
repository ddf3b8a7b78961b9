package n4;

public interface f_2 extends b_2, t3.c_2 {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    /**
     * Redeclared with the same signature as in b_2, so implementations supply one method.
     */
    @Override
    boolean isSuspend();
}
