/*
 * Declares an abstract base type that adds no members to its superclass.
 */
package layoutbase;

public abstract class LayoutBase extends TypeMirrors {

}
