/*
 * Describes a callable annotated element that can be invoked with positional or mapped arguments.
 * It reports its parameters, return type, l_2 visibility and modifier flags.
 */
package n4;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KType;

public interface b_2 extends KAnnotatedElement {
    Object callBy(Map arguments);

    List getTypeParameters();

    Object call(Object... args);

    List getParameters();

    KType getReturnType();

    l_2 getVisibility();

    boolean isFinal();

    boolean isOpen();

    boolean isAbstract();

    boolean isSuspend();
}
