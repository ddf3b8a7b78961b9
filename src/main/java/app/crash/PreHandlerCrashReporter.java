/*
 * Acts as a coroutine exception handler that, only on Android API 26 and 27, passes each exception
 * to the handler returned by Thread's static getUncaughtExceptionPreHandler. findPreHandler looks
 * that method up once by reflection and caches the outcome in _preHandler. handleException then
 * invokes the method and, when the result is an UncaughtExceptionHandler, hands it the current
 * thread and the exception; otherwise nothing is reported.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * 在 API 26-27 上，将异常转交给 Thread 的 UncaughtExceptionPreHandler 处理
 */
public final class PreHandlerCrashReporter extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    // 尚未查找时为 this，查找后缓存结果（可能为 null）
    private volatile Object _preHandler = this;

    public PreHandlerCrashReporter() {
        super(CoroutineExceptionHandler.KEY);
    }

    private final Method findPreHandler() {
        Object localPreHandler = _preHandler;
        // Any value other than the sentinel, including a cached null from a failed lookup, is
        // returned without reflecting again.
        if (localPreHandler != this) {
            return (Method) localPreHandler;
        }
        Method preHandler = null;
        try {
            Method getUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is kept, because handleException invokes it with a null
            // receiver.
            if (Modifier.isPublic(getUncaughtExceptionPreHandler.getModifiers()) && Modifier.isStatic(getUncaughtExceptionPreHandler.getModifiers())) {
                preHandler = getUncaughtExceptionPreHandler;
            }
        } catch (Throwable ignored) {
        }
        _preHandler = preHandler;
        return preHandler;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable throwable) throws InvocationTargetException, IllegalAccessException {
        if ((26 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 28)) {
            Object preHandler = null;
            Method method = findPreHandler();
            if (method != null) {
                preHandler = method.invoke(null);
            }
            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) preHandler).uncaughtException(Thread.currentThread(), throwable);
            }
        }
    }
}
