package store;

import java.util.List;
import java.util.Map;

/**
 * What the sticker menu returns with result 4098: the chosen names in order, and each name's
 * resource.
 */
public class SelectedStickers {
    public static List names;
    public static Map stickers;
}
