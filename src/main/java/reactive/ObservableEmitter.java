package reactive;

/**
 * What an ObservableOnSubscribe hands its items to.
 */
public interface ObservableEmitter {

    void onNext(Object t);
}
