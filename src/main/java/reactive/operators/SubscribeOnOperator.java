/*
 * Subscribes to the upstream on a scheduler thread. Downstream receives a SubscribeOnObserver at
 * once, and a SubscribeTask that performs the real subscription is then scheduled. The observer's
 * own reference holds the scheduled task's handle, and the separate upstream field holds
 * upstream's disposable, so dispose cancels both the pending task and a running subscription.
 * Items and terminal signals are passed through unchanged on whatever thread upstream emits them.
 */
package reactive.operators;

import java.util.concurrent.atomic.AtomicReference;

import core.Disposable;
import disposables.DisposableHelper;
import reactive.Observer;
import reactive.ObservableSource;
import reactive.Scheduler;

public final class SubscribeOnOperator extends AbstractUpstreamOperator {

    final Scheduler scheduler;

    public SubscribeOnOperator(ObservableSource source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer observer) {
        SubscribeOnObserver parent = new SubscribeOnObserver(observer);

        // Subscribing first lets downstream cancel even before the scheduled task has run.
        observer.onSubscribe(parent);

        // If downstream has already disposed, DisposableHelper.set disposes the task handle right
        // away.
        parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    final class SubscribeTask implements Runnable {

        private final SubscribeOnObserver parent;

        SubscribeTask(SubscribeOnObserver parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            upstream.subscribe(parent);
        }
    }

    static final class SubscribeOnObserver
            extends AtomicReference
            implements Observer, Disposable {

        private static final long serialVersionUID = 8094547886072529208L;

        final Observer downstream;


        /**
         * Kept apart from this object's own reference, which holds the scheduled task, so each can
         * be disposed on its own.
         */
        final AtomicReference upstream;

        SubscribeOnObserver(Observer downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<Disposable>();
        }

        void setDisposable(Disposable ds) {
            DisposableHelper.set(this, ds);
        }

        @Override
        public void dispose() {
            // Both are disposed, which stops an active upstream and also a task that has not
            // started yet.
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(this);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(Object t) {
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // If the observer was disposed before upstream subscribed, set disposes the incoming
            // disposable immediately.
            DisposableHelper.set(upstream, d);
        }
    }


}
