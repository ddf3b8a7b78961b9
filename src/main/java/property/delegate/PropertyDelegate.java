package property.delegate;

import n4.KProperty;

/**
 * Read and write access to a delegated property, given the object that owns it.
 */
public interface PropertyDelegate extends  Property {
     Object getValue(Object thisRef, KProperty property) ;

     void setValue(Object thisRef, KProperty property, Object value) ;
}
