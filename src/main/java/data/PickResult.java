package data;

import java.util.List;
import java.util.Map;

/**
 * What a sticker picker returns with result 4097: the chosen names in order, and each name's
 * resource.
 */
public class PickResult {
    public static List selectedList;
    public static Map selectedMap;
}
