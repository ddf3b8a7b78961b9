package platform;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Placed first in the adapter list. No service of this app returns another async type than
 * Call, so it declines every type and the ExecutorDelegate answers. Platform names it where
 * retrofit2's Platform names retrofit2's CompletableFutureCallAdapterFactory, which is
 * package-private.
 */
final class DefaultCallAdapterFactory extends CallAdapter.Factory {
    static final DefaultCallAdapterFactory INSTANCE = new DefaultCallAdapterFactory();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
