/*
 * Exposes one static hook that receives a ColorSelectorAdapterNew listener without storing it.
 */
package mobi.alriro.systextlib.adapter;

public abstract class ColorSelectorListeners {
    // Intentionally does nothing.
    public static void attachColorSelectorListener(ColorSelectorAdapterNew.TextColorSelectorListener listener) {}
}
