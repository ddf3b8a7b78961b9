package settings;

/**
 * The options a trace is made with.
 */
public class TraceSettings {

    /** No options are set: a trace takes the defaults. */
    public static final class Options {
    }

    public static Options defaultOptions() {
        return new Options();
    }
}
