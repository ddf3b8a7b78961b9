package disposables;

import java.util.concurrent.atomic.AtomicReference;

import core.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Keeps a Disposable in an AtomicReference, where DISPOSED marks one let go of for good: what is
 * set after that is disposed at once.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    @Override
    public void dispose() {
        // Already let go of.
    }

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    /** Puts d in place of the current one, which is disposed; false when the field is disposed. */
    public static boolean set(AtomicReference field, Disposable d) {
        while (true) {
            Object current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    ((Disposable) current).dispose();
                }
                return true;
            }
        }
    }

    /** Marks the field disposed and disposes what it held; false when it was disposed already. */
    public static boolean dispose(AtomicReference field) {
        Object current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    ((Disposable) current).dispose();
                }
                return true;
            }
        }
        return false;
    }

    /** True when next may be taken on: it is given and nothing was set before. */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            RxJavaPlugins.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            RxJavaPlugins.onError(new IllegalStateException("Disposable already set!"));
            return false;
        }
        return true;
    }
}
