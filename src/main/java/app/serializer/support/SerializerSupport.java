/*
 * Reports every Serializer, including null, as unsupported by returning false.
 */
package app.serializer.support;

import com.google.auto.value.extension.serializable.serializer.interfaces.Serializer;

public abstract class SerializerSupport {
    public static boolean supportsSerializer(Serializer serializer) {
        return false;
    }

}
