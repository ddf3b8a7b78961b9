package reactive;

/**
 * Something an Observer can subscribe to.
 */
public interface ObservableSource {

    void subscribe(Observer observer);
}
