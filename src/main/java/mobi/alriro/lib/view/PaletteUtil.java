package mobi.alriro.lib.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Finds the colour of a drawable resource: the mean of its pixels.
 */
public class PaletteUtil {

    public interface OnPaletteListener {
        void onPaletteColor(Drawable drawable, int color);
    }

    private static final PaletteUtil instance = new PaletteUtil();

    public static PaletteUtil getInstance() {
        return instance;
    }

    /**
     * Calls the listener at once with the drawable and its colour; a resource that can't be read
     * gives no call.
     */
    public void loadPaletteColor(Resources res, int drawableId, OnPaletteListener listener) {
        Drawable drawable;
        try {
            drawable = res.getDrawable(drawableId);
        } catch (Resources.NotFoundException e) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 16, 16);
        drawable.draw(canvas);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) == 0) continue;
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        bitmap.recycle();
        int color = n == 0 ? Color.TRANSPARENT : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        if (listener != null) listener.onPaletteColor(drawable, color);
    }
}
