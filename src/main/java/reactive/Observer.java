package reactive;

import core.Disposable;

/**
 * Receives what an ObservableSource emits: first its subscription, then items, then one end.
 */
public interface Observer {

    void onSubscribe(Disposable d);

    void onNext(Object t);

    void onError(Throwable e);

    void onComplete();
}
