package app.dispose;

import core.Collection;
import disposables.DisposableHelper;

/**
 * Collections that stand for nothing to let go of.
 */
public final class CollectionFactory {

    private CollectionFactory() {
    }

    public static Collection disposed() {
        return DisposableHelper.DISPOSED;
    }
}
