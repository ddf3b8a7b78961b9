/*
 * Picks the runtime-specific behaviour once, when the class loads: an Android variant when the VM
 * name is Dalvik, otherwise a platform with default-method support. It supplies the built-in
 * converter and call-adapter factories and the callback executor. It also calls interface default
 * methods reflectively through a MethodHandles.Lookup. On Android, default methods are recognised
 * from API 24 and callable from API 26, and callbacks run on the main thread.
 */
package platform;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;

class Platform {
  /**
   * Built eagerly during static initialisation, so get just returns this one instance.
   */
  private static final Platform INSTANCE = findPlatform();

  static Platform get() {
    return INSTANCE;
  }

  private static Platform findPlatform() {
    return "Dalvik".equals(System.getProperty("java.vm.name"))
        ? new AndroidPlatform()
        : new Platform(true);
  }

  /**
   * When true, default methods are handled and the extra built-in factories are added.
   */
  private final boolean allowDefaultMethods;
  private final Constructor<MethodHandles.Lookup> lookupConstructor;

  Platform(boolean allowDefaultMethods) {
    this.allowDefaultMethods = allowDefaultMethods;
    Constructor<MethodHandles.Lookup> lookupConstructor = null;
    if (allowDefaultMethods) {
      try {
        // The private (Class, int) constructor builds a Lookup that unreflectSpecial accepts for
        // interface default methods. If the class or the constructor is missing, the field stays
        // null and invocation falls back to MethodHandles.privateLookupIn(declaringClass, ...).
        lookupConstructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
        lookupConstructor.setAccessible(true);
      } catch (NoClassDefFoundError ignored) {
      } catch (NoSuchMethodException ignored) {
      }
    }
    this.lookupConstructor = lookupConstructor;
  }

  List defaultConverterFactories() {
    return allowDefaultMethods
        ? Collections.singletonList(DefaultConverterFactory.INSTANCE)
        : Collections.EMPTY_LIST;
  }
  /**
   * Counts the factories added beside the executor delegate: 1 with default methods, otherwise 0.
   */
  int countAdapterFactories() {
    return allowDefaultMethods ? 1 : 0;
  }
  List createCallAdapterFactories(Executor callbackExecutor) {
    // The executor delegate always comes last, after the default factory when there is one.
    ExecutorDelegate executor = new ExecutorDelegate(callbackExecutor);
    return allowDefaultMethods
        ? Arrays.asList(new CallAdapter.Factory[] {DefaultCallAdapterFactory.INSTANCE, executor})
        : Collections.singletonList(executor);
  }
  Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object,
      Object... args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
    try {
      Constructor<MethodHandles.Lookup> lookupConstructor = this.lookupConstructor;
      // Passes -1 as the access modes, which sets every mode bit. Without the private constructor,
      // privateLookupIn is found and called by reflection instead.
      final MethodHandles.Lookup lookup = lookupConstructor != null
          ? lookupConstructor.newInstance(declaringClass, -1)
          : (MethodHandles.Lookup) MethodHandles.class
              .getMethod("privateLookupIn", Class.class, MethodHandles.Lookup.class)
              .invoke(null, declaringClass, MethodHandles.lookup());
      // unreflectSpecial runs the interface's own body rather than an override, and bindTo
      // supplies object as the receiver.
      return lookup.unreflectSpecial(method, declaringClass).bindTo(object).invokeWithArguments(args);
    } catch (Throwable throwable) {
      // Every failure, checked or not, escapes unwrapped through sneakyThrow.
      throw sneakyThrow(throwable);
    }
  }
  boolean isDefaultMethod(Method method) {
    return allowDefaultMethods && method.isDefault();
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown as it is; the
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }

  /**
   * No callback executor is provided off Android, so callers get null.
   */
  Executor defaultCallbackExecutor() {
    return null;
  }
  static final class AndroidPlatform extends Platform {
    AndroidPlatform() {
      // Default-method support is enabled from API 24 onward.
      super(Build.VERSION.SDK_INT >= 24);
    }

    @Override 
    public Executor defaultCallbackExecutor() {
      return new MainThreadExecutor();
    }

    @Override 
    Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object,
        Object... args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
      // API 24 and 25 recognise default methods but cannot call them here; API 26 and later use
      // the lookup path.
      if (Build.VERSION.SDK_INT < 26) {
        throw new UnsupportedOperationException("Calling default methods on API 24 and 25 is "
            + "not supported");
      }
      return super.invokeDefaultMethod(method, declaringClass, object, args);
    }

    static final class MainThreadExecutor implements Executor {
      /**
       * Bound to the main looper, so every callback runs on the main thread, whichever thread
       * posts it.
       */
      private final Handler handler = new Handler(Looper.getMainLooper());

      @Override 
      public void execute(Runnable r) {
        handler.post(r);
      }
    }
  }
}
