package app.dispose;

import core.Disposable;
import disposables.DisposableHelper;

/**
 * Disposables that stand for nothing to let go of.
 */
public final class Disposables {

    private Disposables() {
    }

    public static Disposable disposed() {
        return DisposableHelper.DISPOSED;
    }
}
