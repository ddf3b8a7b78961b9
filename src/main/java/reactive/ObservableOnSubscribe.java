package reactive;

/**
 * The source of a created Observable: emits its items through the emitter.
 */
public interface ObservableOnSubscribe {

    void subscribe(ObservableEmitter emitter) throws Exception;
}
