package data;

import java.util.List;
import java.util.Map;

/**
 * The stickers a picker screen returned last: their names, and each name with its sticker.
 */
public class PickResult {

    public static List selectedList;

    public static Map selectedMap;
}
