/*
 * Exposes one static hook that receives a TextColorSelectorAdapter2 listener without storing it.
 */
package mobi.alriro.systextlib.adapter;

public abstract class TextColorListeners {
    // Intentionally does nothing.
    public static void attachTextColorListener(TextColorSelectorAdapter2.TextColorSelectorListener listener) {}
}
