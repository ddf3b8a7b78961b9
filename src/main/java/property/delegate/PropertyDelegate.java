/*
 * Kotlin's ReadOnlyProperty with a setter added, so one delegate object can both read and write a
 * property.
 */
package property.delegate;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public interface PropertyDelegate extends  ReadOnlyProperty {
     Object getValue(Object thisRef, KProperty property) ;

     void setValue(Object thisRef, KProperty property, Object value) ;
}
