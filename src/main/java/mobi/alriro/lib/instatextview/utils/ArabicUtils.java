package mobi.alriro.lib.instatextview.utils;

/**
 * Tells text written without spaces between words (Chinese, Japanese), which wraps by characters,
 * from text that wraps by words.
 */
public class ArabicUtils {

    public static boolean isChina(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
