/*
 * Holds one static list and one static map shared process-wide; abstract.
 */
package app.sticker2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StickerRegistry {
    public static List items = new ArrayList();
    public static Map lookup = new HashMap();
}
