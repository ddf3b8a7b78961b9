/*
 * Given a service method's return type, get() accepts only Call<X> and builds an adapter whose
 * response type is X; any other type gets null, so Retrofit asks the next factory. adapt() wraps
 * the call in ExecutorCallbackCall when there is an executor, so enqueue callbacks are posted to
 * it. execute(), cancel() and the query methods go straight to the wrapped call. clone() wraps the
 * copy with the same executor, so copies deliver on that executor as well.
 */
package platform;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts Call&lt;T&gt; so that its callbacks run on the callback executor (the main thread on
 * Android); with no executor the call is returned as it is. Platform names it where retrofit2's
 * Platform names retrofit2's DefaultCallAdapterFactory, which is package-private.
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
        // Index 0 is Call's single type argument: for Call<User> the response type is User, which
        // Retrofit uses to pick the body converter.
        final Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(final Call<Object> call) {
                // Without an executor, callbacks run on whatever thread the wrapped call uses.
                if (callbackExecutor == null) {
                    return call;
                }
                return new ExecutorCallbackCall<>(callbackExecutor, call);
            }
        };
    }

    /**
     * Hands the results of the delegate to the callback executor; the other methods are the
     * delegate's.
     */
    private static final class ExecutorCallbackCall<T> implements Call<T> {
        private final Executor callbackExecutor;
        private final Call<T> delegate;

        ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, Response<T> response) {
                    // The response is handed over unchanged; only the thread that calls the
                    // callback differs.
                    callbackExecutor.execute(() -> callback.onResponse(c, response));
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    callbackExecutor.execute(() -> callback.onFailure(c, t));
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            // Synchronous, so it runs on the caller's thread and the executor is not used.
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone is wrapped again, so a retried call still delivers through the executor.
            return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
