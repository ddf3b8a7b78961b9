package platform;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Placed first in the adapter list. No service of this app returns another async type than
 * Call, so it declines every type and the ExecutorDelegate answers.
 */
final class DefaultCallAdapterFactory extends CallAdapter.Factory {
    static final DefaultCallAdapterFactory INSTANCE = new DefaultCallAdapterFactory();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
