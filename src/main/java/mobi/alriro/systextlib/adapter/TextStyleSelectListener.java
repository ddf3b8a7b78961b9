/*
 * Callback through which a chosen TextStyleRes is handed to its receiver.
 */
package mobi.alriro.systextlib.adapter;

import mobi.alriro.systextlib.src.TextStyleRes;

public interface TextStyleSelectListener {
    void onSelectAStyle(TextStyleRes res);
}
