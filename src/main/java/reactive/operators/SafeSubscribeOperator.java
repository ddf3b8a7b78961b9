/*
 * Adapts an ObservableOnSubscribe callback into an Observable. Each subscription creates a
 * SafeEmitter and hands it to the observer as its disposable, and only then runs the callback with
 * it. Exceptions thrown by the callback become onError through reportError. The emitter stops
 * forwarding items once it is disposed, turns null items or errors into NullPointerExceptions, and
 * delivers at most one error before disposing itself.
 */
package reactive.operators;

import java.util.concurrent.atomic.AtomicReference;

import core.Disposable;
import io.reactivex.exceptions.Exceptions;
import disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import reactive.Observable;
import reactive.ObservableEmitter;
import reactive.ObservableOnSubscribe;
import reactive.Observer;

public final class SafeSubscribeOperator extends Observable {

    final ObservableOnSubscribe source;

    public SafeSubscribeOperator(ObservableOnSubscribe source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer observer) {
        SafeEmitter parent = new SafeEmitter(observer);

        // Subscribing before the callback runs lets the observer dispose before any item is
        // emitted.
        observer.onSubscribe(parent);

        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // A non-fatal exception becomes onError; if the emitter is already disposed, it goes
            // to the global RxJavaPlugins handler.
            parent.reportError(ex);
        }
    }

    static final class SafeEmitter
            extends AtomicReference
            implements ObservableEmitter, Disposable {

        private static final long serialVersionUID = -3434801548987643227L;
        final Observer downstream;

        SafeEmitter(Observer downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        public boolean isDisposed() {
            // The disposed state is whatever this AtomicReference holds; dispose swaps in the
            // disposed marker.
            return DisposableHelper.isDisposed((Disposable) get());
        }

        @Override
        public void onNext(Object t) {
            // A null item turns into an error rather than being forwarded.
            if (t == null) {
                reportError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
                return;
            }

            if (!isDisposed()) {
                downstream.onNext(t);
            }
        }

        public void reportError(Throwable error) {
            if (!tryOnError(error)) {
                // An error that tryOnError refuses because the emitter is already disposed still
                // reaches the global handler.
                RxJavaPlugins.onError(error);
            }
        }

        public boolean tryOnError(Throwable error) {
            if (error == null) {
                error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            if (!isDisposed()) {
                try {
                    downstream.onError(error);
                } finally {
                    dispose();
                }
                return true;
            }
            // false tells the caller the error was not delivered, because the emitter was already
            // disposed.
            return false;
        }
    }
}
