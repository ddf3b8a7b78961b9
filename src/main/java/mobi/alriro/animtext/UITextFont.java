package mobi.alriro.animtext;

import android.graphics.Typeface;

/**
 * The typeface of the animated-text panels' labels; null draws them in the default typeface.
 */
public class UITextFont {
    public static Typeface UIFont;
}
