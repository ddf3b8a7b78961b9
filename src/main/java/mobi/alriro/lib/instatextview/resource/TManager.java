package mobi.alriro.lib.instatextview.resource;

import mobi.alriro.lib.resource.WBRes;

/**
 * A list of text resources, looked up by position or by name.
 */
public interface TManager {
    int getCount();

    WBRes getRes(int index);

    WBRes getRes(String name);

    boolean isRes(String name);
}
