package reactive;

/**
 * An ObservableSource whose operators say in subscribeActual what a subscription does.
 */
public abstract class Observable implements ObservableSource {

    @Override
    public final void subscribe(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(Observer observer);
}
