package mobi.alriro.lib.swap;

import android.graphics.Bitmap;

/**
 * Hands a bitmap from one screen to the next one it starts: the collage result on its way to
 * sharing.
 */
public class SwapBitmap {
    public static Bitmap swapIn;
}
