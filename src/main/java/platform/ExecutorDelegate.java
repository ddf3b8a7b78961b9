package platform;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * Adapts Call&lt;T&gt; so that its callbacks run on the callback executor (the main thread on
 * Android); with no executor the call is returned as it is.
 */
final class ExecutorDelegate extends CallAdapter.Factory {
    private final Executor callbackExecutor;

    ExecutorDelegate(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (ConverterUtils.getRawType(returnType) != Call.class) {
            return null;
        }
        final Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(final Call<Object> call) {
                if (callbackExecutor == null) {
                    return call;
                }
                return callback -> call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> c, Response<Object> response) {
                        callbackExecutor.execute(() -> callback.onResponse(c, response));
                    }

                    @Override
                    public void onFailure(Call<Object> c, Throwable t) {
                        callbackExecutor.execute(() -> callback.onFailure(c, t));
                    }
                });
            }
        };
    }
}
