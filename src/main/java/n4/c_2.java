/*
 * An annotated declaration container with a boolean value test b and string accessors c and d.
 */
package n4;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KDeclarationContainer;

public interface c_2 extends KDeclarationContainer, KAnnotatedElement {

    boolean b(Object value);

    String c();

    String d();
}
