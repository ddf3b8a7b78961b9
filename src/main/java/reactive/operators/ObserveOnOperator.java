/*
 * Moves an upstream's signals onto a scheduler worker. ObserveOnObserver puts items into a queue,
 * and every onNext, onError or onComplete calls schedule. The inherited atomic counter ensures
 * that only the call that raises it from zero posts run() to the worker; later calls only raise
 * the count, so the running drain loops again. run uses drainOutput when downstream polls the
 * queue itself, and drainAsync otherwise, which polls and forwards each item. onSubscribe has to
 * come before everything else, because it creates the queue or adopts the one upstream offers. A
 * trampoline scheduler skips all of this.
 */
package reactive.operators;

import app.counter.AtomicIntQueue;
import io.reactivex.exceptions.Exceptions;
import disposables.DisposableHelper;
import buffer.SpscArrayQueue;
import io.reactivex.plugins.RxJavaPlugins;
import queue.BaseQueue;
import queue.ExtendedQueue;
import queue.FusibleQueue;
import scheduler.trampoline.TrampolineScheduler;
import core.Disposable;
import reactive.ObservableSource;
import reactive.Observer;
import reactive.Scheduler;

public final class ObserveOnOperator extends AbstractUpstreamOperator {
    final Scheduler scheduler;

    /**
     * When true, a terminal error waits until the queued items have been delivered. When false, an
     * error discards the rest of the queue and is sent at once.
     */
    final boolean delayError;

    /**
     * Capacity of the SpscArrayQueue, used only when upstream does not hand over its own queue.
     */
    final int bufferSize;

    public ObserveOnOperator(ObservableSource source, Scheduler scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    protected void subscribeActual(Observer observer) {
        Scheduler s = scheduler;

        // A trampoline scheduler runs on the current thread, so the observer is subscribed
        // directly, with no worker and no queue.
        if (s instanceof TrampolineScheduler) {
            upstream.subscribe(observer);
        } else {
            Scheduler.Worker w = s.createWorker();
            upstream.subscribe(new ObserveOnObserver(observer, w, delayError, bufferSize));
        }
    }

    static final class ObserveOnObserver
            extends AtomicIntQueue
            implements Observer, Runnable {

        private static final long serialVersionUID = 6576896619930983584L;
        final Observer downstream;
        final Scheduler.Worker worker;
        final boolean delayError;
        final int bufferSize;

        /**
         * Null until onSubscribe, so clear, poll, isEmpty and the drains all require onSubscribe
         * first.
         */
        BaseQueue queue;
        Disposable upstreamDisposable;
        boolean outputFused;
        /**
         * Stays 0 unless upstream's queue was adopted. In mode 2, onNext does not offer: it only
         * triggers a drain, which polls the adopted queue.
         */
        int sourceMode;
        Throwable error;
        /**
         * Volatile because done and cancelled are written on upstream or caller threads and read
         * by the drain on the worker thread.
         */
        volatile boolean done;
        volatile boolean cancelled;

        ObserveOnObserver(Observer observer,
                          Scheduler.Worker worker,
                          boolean delayError, int bufferSize) {
            this.downstream = observer;
            this.worker = worker;
            this.delayError = delayError;
            this.bufferSize = bufferSize;
        }


        @Override
        public int indexOf(int requestedMode) {
            // Any request that contains bit 2 is accepted: run then uses drainOutput, and
            // downstream pulls through poll(). For example, 3 & 2 = 2 is accepted, while 1 gets 0
            // and keeps drainAsync.
            if ((requestedMode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }


        /**
         * Returns true when the drain must stop. Cancellation clears the queue. Completion always
         * waits for an empty queue. An error waits for an empty queue only when delayError is set;
         * otherwise it clears the queue and is delivered immediately.
         */
        boolean checkTerminated(boolean d, boolean empty, Observer observer) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable e = error;
                if (delayError) {
                    if (empty) {
                        if (e != null) {
                            observer.onError(e);
                        } else {
                            observer.onComplete();
                        }
                        worker.dispose();
                        return true;
                    }
                } else {
                    if (e != null) {
                        queue.clear();
                        observer.onError(e);
                        worker.dispose();
                        return true;
                    } else if (empty) {
                        observer.onComplete();
                        worker.dispose();
                        return true;
                    }
                }
            }
            return false;
        }

        void drainOutput() {
            // Counts the schedule calls this pass has handled. If two more calls arrive during a
            // pass, the counter is 3. addAndGet(-1) leaves 2, so the loop runs again, and
            // addAndGet(-2) then leaves 0 and the loop exits.
            int missed = 1;

            Observer observer = downstream;

            for (; ; ) {
                if (cancelled) {
                    return;
                }

                boolean d = done;
                Throwable ex = error;

                if (!delayError && d && ex != null) {
                    observer.onError(ex);
                    worker.dispose();
                    return;
                }

                // The null carries no item: it tells the fused downstream to poll the queue
                // itself.
                observer.onNext(null);

                // With delayError, the error comes after this last poll signal, so downstream can
                // take the remaining items first.
                if (d) {
                    ex = error;
                    if (ex != null) {
                        observer.onError(ex);
                    } else {
                        observer.onComplete();
                    }
                    worker.dispose();
                    return;
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void clear() {
            queue.clear();
        }

        // Run without Fusion optimization.
        void drainAsync() {
            int missed = 1;
            BaseQueue q = queue;
            Observer observer = downstream;
            for (; ; ) {
                // This check comes before polling, so a cancellation or an early error stops the
                // drain without taking another item.
                if (checkTerminated(done, q.isEmpty(), observer)) {
                    return;
                }
                for (; ; ) {
                    // done is read before poll. If it was already true and poll then returns null,
                    // every item has been offered and taken, so finishing is correct.
                    boolean d = done;
                    Object v;
                    try {
                        v = q.poll();
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        upstreamDisposable.dispose();
                        q.clear();
                        observer.onError(ex);
                        worker.dispose();
                        return;
                    }
                    boolean empty = v == null;
                    if (checkTerminated(d, empty, observer)) {
                        return;
                    }
                    if (empty) {
                        // An empty queue ends the inner loop, and the missed count then decides
                        // whether another pass is needed.
                        break;
                    }
                    observer.onNext(v);
                }
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                upstreamDisposable.dispose();
                worker.dispose();
                // Clear the queue only if downstream does not poll it and no drain is running; a
                // running drain sees cancelled and clears it itself.
                if (!outputFused && getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        void schedule() {
            // Only the change from 0 to 1 posts the task. A higher count means a drain is pending
            // or running, and that drain will see this request through the missed count.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void onComplete() {
            // A repeated completion is ignored, so the drain is not scheduled again.
            if (done) {
                return;
            }
            done = true;
            schedule();
        }

        @Override
        public void onError(Throwable ex) {
            if (done) {
                // An error that comes after termination goes to the global RxJavaPlugins handler
                // instead of being lost.
                RxJavaPlugins.onError(ex);
                return;
            }
            // error is written before the volatile done, so a drain that sees done as true also
            // sees the error.
            error = ex;
            done = true;
            schedule();
        }

        @Override
        public void onNext(Object o) {
            if (done) {
                return;
            }
            // In mode 2 the item is not offered; the call only schedules a drain of the adopted
            // queue.
            if (sourceMode != 2) {
                queue.offer(o);
            }
            schedule();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // Only the first subscription is accepted; a repeat is rejected by
            // DisposableHelper.validate.
            if (DisposableHelper.validate(upstreamDisposable, disposable)) {
                upstreamDisposable = disposable;
                if (disposable instanceof ExtendedQueue) {
                    FusibleQueue fusible = (ExtendedQueue) disposable;

                    // Fusion is requested with mask 7. A reply of 1 means the adopted queue is
                    // complete: done is set at once and a drain is scheduled. A reply of 2 means
                    // the drain waits for onNext calls. Any other reply falls through to a private
                    // queue.
                    int m = fusible.indexOf(7);
                    if (m == 1) {
                        sourceMode = m;
                        queue = fusible;
                        done = true;

                        // downstream.onSubscribe is called before the first schedule, so
                        // downstream can request fusion through indexOf before run chooses a
                        // drain.
                        downstream.onSubscribe(this);

                        schedule();
                        return;
                    }
                    if (m == 2) {
                        sourceMode = m;
                        queue = fusible;

                        downstream.onSubscribe(this);

                        return;
                    }
                }

                // Without fusion, a private bounded single-producer queue holds the items between
                // threads.
                queue = new SpscArrayQueue(bufferSize);

                downstream.onSubscribe(this);
            }
        }

        @Override
        public Object poll() {
            // Called by a fused downstream after it receives the null from drainOutput.
            return queue.poll();
        }

        @Override
        public void run() {
            // outputFused is fixed by the time downstream has subscribed, so each run picks the
            // same drain.
            if (outputFused) {
                drainOutput();
            } else {
                drainAsync();
            }
        }
    }
}
