/*
 * Base Observable that holds the single upstream source; subclasses subscribe to that source
 * inside subscribeActual.
 */
package reactive.operators;

import reactive.Observable;
import reactive.ObservableSource;

abstract class AbstractUpstreamOperator extends Observable {
    protected final ObservableSource upstream;

    AbstractUpstreamOperator(ObservableSource source) {
        this.upstream = source;
    }
}
