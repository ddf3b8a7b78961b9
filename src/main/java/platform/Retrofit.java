package platform;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Builds service interfaces whose methods (annotated @GET, with the path in the annotation or in
 * an @Url parameter) return Calls sent through the OkHttp client against the base URL.
 */
public final class Retrofit {
    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;

    Retrofit(HttpUrl baseUrl, OkHttpClient client, List<Converter.Factory> converterFactories,
            List<CallAdapter.Factory> callAdapterFactories) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.converterFactories = converterFactories;
        this.callAdapterFactories = callAdapterFactories;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        final Platform platform = Platform.get();
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    if (platform.isDefaultMethod(method)) {
                        return platform.invokeDefaultMethod(method, service, proxy, args);
                    }
                    return invoke(method, args);
                });
    }

    @SuppressWarnings("unchecked")
    private Object invoke(Method method, Object[] args) {
        Annotation[] annotations = method.getAnnotations();
        CallAdapter<Object, ?> adapter = null;
        for (CallAdapter.Factory factory : callAdapterFactories) {
            adapter = (CallAdapter<Object, ?>) factory.get(method.getGenericReturnType(), annotations, this);
            if (adapter != null) break;
        }
        if (adapter == null) {
            throw new IllegalArgumentException("No call adapter for " + method);
        }
        Converter<ResponseBody, Object> converter = null;
        for (Converter.Factory factory : converterFactories) {
            converter = (Converter<ResponseBody, Object>) factory.responseConverter(adapter.responseType(), annotations, this);
            if (converter != null) break;
        }
        if (converter == null) {
            throw new IllegalArgumentException("No converter for " + adapter.responseType());
        }
        String path = method.getAnnotation(GET.class).value();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            if (ConverterUtils.isAnnotationPresent(parameterAnnotations[i], Url.class)) {
                path = String.valueOf(args[i]);
            }
        }
        Request request = new Request.Builder().url(baseUrl.resolve(path)).get().build();
        return adapter.adapt(new HttpCall<>(client.newCall(request), converter));
    }

    /**
     * Sends one OkHttp call; a 2xx body goes through the converter, any other status keeps a null body.
     */
    private static final class HttpCall<T> implements Call<T> {
        private final okhttp3.Call rawCall;
        private final Converter<ResponseBody, T> converter;

        HttpCall(okhttp3.Call rawCall, Converter<ResponseBody, T> converter) {
            this.rawCall = rawCall;
            this.converter = converter;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            rawCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.onFailure(HttpCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response rawResponse) {
                    Response<T> response;
                    try {
                        if (rawResponse.isSuccessful()) {
                            response = new Response<>(rawResponse, converter.convert(rawResponse.body()));
                        } else {
                            rawResponse.close();
                            response = new Response<>(rawResponse, null);
                        }
                    } catch (IOException | UncheckedIOException e) {
                        callback.onFailure(HttpCall.this, e instanceof UncheckedIOException ? e.getCause() : e);
                        return;
                    }
                    callback.onResponse(HttpCall.this, response);
                }
            });
        }
    }

    public static final class Builder {
        private HttpUrl baseUrl;
        private OkHttpClient client;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            Platform platform = Platform.get();
            OkHttpClient callClient = client != null ? client : new OkHttpClient();
            Executor callbackExecutor = platform.defaultCallbackExecutor();
            List<Converter.Factory> converters = new ArrayList<>();
            converters.add(new ConverterFactory());
            converters.addAll(platform.defaultConverterFactories());
            List<CallAdapter.Factory> adapters = new ArrayList<>(platform.createCallAdapterFactories(callbackExecutor));
            return new Retrofit(baseUrl, callClient, converters, adapters);
        }
    }
}
