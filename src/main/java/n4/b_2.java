package n4;

import java.util.List;
import java.util.Map;

/**
 * Supports positional invocation through call and named-argument invocation through callBy.
 */
public interface b_2 extends a_2 {
    Object callBy(Map arguments);

    List getTypeParameters();

    Object call(Object... args);

    List getParameters();

    k_2 getReturnType();

    l_2 getVisibility();

    boolean isFinal();

    boolean isOpen();

    boolean isAbstract();

    boolean isSuspend();
}
