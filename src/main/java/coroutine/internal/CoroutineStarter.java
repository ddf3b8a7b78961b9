/*
 * Starts a coroutine body, or resumes an existing continuation, by intercepting it and then
 * resuming it with a Unit result through the cancellable dispatch path. If creating, intercepting
 * or dispatching throws, the failure is first delivered to the completion continuation as a failed
 * result. It is then rethrown unchanged, so the caller sees it as well. The $default variant fills
 * in the optional cancellation handler from a bit mask before delegating.
 */
package coroutine.internal;

import base.Result;
import base.Results;
import base.UnitValue;

import coroutine.Continuation;

import dispatch.DispatchedContinuations;

import functions.Function1;
import functions.Function2;

import intrinsics.CoroutineIntrinsics;

public abstract class CoroutineStarter {

    public static void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object handler) {
        // The 4 bit of the mask marks the handler as omitted. For example, mask 4 replaces it with
        // null and mask 0 keeps what was passed.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    // 把异常交给 completion 之后再原样抛出
    private static final void resumeWithException(Continuation<?> continuation, Throwable th) {
        Result.Companion companion = Result.COMPANION;
        continuation.resumeWith(Result.wrap(Results.createFailure(th)));
        // sneakyThrow never returns normally. The throw keyword only tells the compiler that this
        // method ends here.
        throw sneakyThrow(th);
    }

    public static final <R, T> void startCoroutineCancellable(Function2 receiver, R r, Continuation<? super T> completion, Function1 onCancellation) {
        try {
            // The coroutine is created without an interceptor, then wrapped by intercepted so that
            // resuming goes through the context's dispatcher.
            Continuation<?> intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(receiver, r, completion));
            Result.Companion companion = Result.COMPANION;
            DispatchedContinuations.resumeCancellableWith(intercepted, Result.wrap(UnitValue.INSTANCE), onCancellation);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static final void resumeIntercepted(Continuation<? super UnitValue> receiver, Continuation<?> completion) {
        try {
            Continuation<?> intercepted = CoroutineIntrinsics.intercepted(receiver);
            Result.Companion companion = Result.COMPANION;
            Object result = Result.wrap(UnitValue.INSTANCE);
            DispatchedContinuations.resumeCancellableWith$default(intercepted, result, null, 2, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // 不声明 throws 也能抛出受检异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original Throwable, checked or unchecked,
        // propagates as it is.
        throw (E) thrown;
    }
}
