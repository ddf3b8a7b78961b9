package exceptions;

/**
 * Lets errors that no code can recover from go up at once.
 */
public final class ErrorPlugins {

    private ErrorPlugins() {
    }

    /** Throws t again when it is fatal (a VirtualMachineError, a LinkageError); else returns. */
    public static void onError(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
