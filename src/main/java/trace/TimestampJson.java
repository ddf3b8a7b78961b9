/*
 * Builds a JSON object with one key, ts, holding the given timestamp or, when it is null, the
 * current time in epoch milliseconds.
 */
package trace;

import org.json.JSONObject;

import settings.TraceSettings;

public abstract class TimestampJson {
    private static final TraceHolder holder = new TraceHolder(TimestampJson.class.getName(), TraceSettings.defaultOptions());

    public static JSONObject buildTimestamp(Long optionalCustomTimestamp) {
        Long timestamp = optionalCustomTimestamp == null ? Long.valueOf(System.currentTimeMillis()) : optionalCustomTimestamp;
        try {
            return new JSONObject().put("ts", timestamp);
        } catch (Exception e) {
            // Falls back to an empty object if put throws.
            return new JSONObject();
        }
    }
}
