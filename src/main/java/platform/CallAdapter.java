package platform;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Adapts a Call with body type R to the type T that a service method returns.
 */
public interface CallAdapter<R, T> {
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {
        /**
         * An adapter for the return type, or null when this factory does not handle it.
         */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);
    }
}
