/*
 * Static helpers that read raw types and annotations reflected from service methods and buffer
 * response bodies; the private constructor keeps the class from being instantiated.
 */
package platform;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The parts of retrofit2's package-private Utils that ConverterFactory and ExecutorDelegate use.
 */
final class ConverterUtils {
    private ConverterUtils() {
    }

    /**
     * A Class is its own raw type and List<String> gives List; wildcards, type variables and
     * generic arrays fall back to Object.
     */
    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    /**
     * isInstance also matches subclasses of cls; an empty array gives false.
     */
    static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> cls) {
        for (Annotation annotation : annotations) {
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole body into memory and returns a body over that copy.
     */
    static ResponseBody buffer(ResponseBody body) {
        // The IOException is wrapped in UncheckedIOException so callers need not declare it; the
        // returned body reports the buffer's size as its length.
        try {
            Buffer buffer = new Buffer();
            body.source().readAll(buffer);
            return ResponseBody.create(body.contentType(), buffer.size(), buffer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
