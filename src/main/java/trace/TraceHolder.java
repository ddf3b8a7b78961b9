/*
 * Pairs a label with a set of trace options, both fixed at construction.
 */
package trace;

import settings.TraceSettings;

public class TraceHolder {
    private final String label;
    public final TraceSettings.Options settings;

    public TraceHolder(String label, TraceSettings.Options settings) {
        this.label = label;
        this.settings = settings;
    }
}
