package platform;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Turns a value of type F into one of type T (a response body into the type a service returns).
 */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        /**
         * A converter for a request body parameter, or null when this factory does not handle the type.
         */
        public Converter<?, ?> responseBodyConverter(Type type, Annotation[] annotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return null;
        }

        /**
         * A converter for the response body, or null when this factory does not handle the type.
         */
        public Converter<ResponseBody, ?> responseConverter(Type type, Annotation[] annotations,
                Retrofit retrofit) {
            return null;
        }
    }
}
