/*
 * Reverse map lookup: getKeyByValue returns the first key, in the map's iteration order, whose
 * value equals the given one (null included), or null if no entry matches.
 */
package mobi.alriro.systextlib.utils;

import java.util.Map;
import java.util.Objects;

public class MapUtil {
    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null; // Return null if value is not found
    }
}
