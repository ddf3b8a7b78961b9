/*
 * Supplies Retrofit with converters for bodies that need no real serialization. A request
 * parameter whose raw type is RequestBody or a subtype passes through unchanged. A ResponseBody
 * response is handed over live when the method carries @Streaming, or read fully into memory
 * otherwise. Void and Kotlin Unit responses close the body and yield null or Unit.INSTANCE.
 * Returning null tells Retrofit this factory has no converter, so it moves on to the next
 * registered one.
 */
package platform;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Streaming;
import kotlin.Unit;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

final class ConverterFactory extends Converter.Factory {
  /**
   * Cleared the first time touching Unit.class throws NoClassDefFoundError, so later lookups skip
   * the Kotlin check when Kotlin isn't on the classpath.
   */
  private boolean kotlinUnitAvailable = true;

  ConverterFactory() {
  }

  @Override public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    Class<?> c = ConverterUtils.getRawType(type);
    // Any RequestBody subtype is returned unchanged.
    if (RequestBody.class.isAssignableFrom(c)) {
      return BodyPassConverter.INSTANCE;
    }
    return null;
  }

  @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    // Compared by identity, so only the exact ResponseBody type matches, not a subclass.
    if (type == ResponseBody.class) {
      return ConverterUtils.isAnnotationPresent(annotations, Streaming.class)
          ? IdentityConverter.INSTANCE
          : BufferingConverter.INSTANCE;
    }
    if (type == Void.class) {
      return VoidConverter.INSTANCE;
    }
    if (kotlinUnitAvailable) {
      try {
        if (type == Unit.class) return UnitConverter.INSTANCE;
      } catch (NoClassDefFoundError ignored) {
        kotlinUnitAvailable = false;
      }
    }
    return null;
  }

  static final class VoidConverter implements Converter<ResponseBody, Void> {
    static final VoidConverter INSTANCE = new VoidConverter();

    @Override public Void convert(ResponseBody value) {
      // Closing releases the connection, since the content is never read.
      value.close();
      return null;
    }
  }

  static final class UnitConverter implements Converter<ResponseBody, Unit> {
    static final UnitConverter INSTANCE = new UnitConverter();

    @Override public Unit convert(ResponseBody value) {
      value.close();
      return Unit.INSTANCE;
    }
  }

  static final class BodyPassConverter implements Converter<RequestBody, RequestBody> {
    static final BodyPassConverter INSTANCE = new BodyPassConverter();

    @Override public RequestBody convert(RequestBody value) {
      return value;
    }
  }

  static final class IdentityConverter implements Converter<ResponseBody, ResponseBody> {
    static final IdentityConverter INSTANCE = new IdentityConverter();

    @Override public ResponseBody convert(ResponseBody value) {
      return value;
    }
  }

  static final class BufferingConverter implements Converter<ResponseBody, ResponseBody> {
    static final BufferingConverter INSTANCE = new BufferingConverter();

    @Override public ResponseBody convert(ResponseBody value) {
      try {
        // Buffer the entire body to avoid future I/O.
        return ConverterUtils.buffer(value);
      } finally {
        // The original body is closed in finally even if buffering throws; the caller receives the
        // in-memory copy.
        value.close();
      }
    }
  }

  static final class StringConverter implements Converter<Object, String> {
    static final StringConverter INSTANCE = new StringConverter();

    @Override public String convert(Object value) {
      return value.toString();
    }
  }
}
