package mobi.alriro.animtext;

import android.animation.TypeEvaluator;
import android.graphics.Color;

/**
 * Blends two colours given as strings ("#RRGGBB" or "#AARRGGBB") channel by channel and returns
 * the blend as "#AARRGGBB".
 */
public class ColorEvaluator implements TypeEvaluator<String> {

    @Override
    public String evaluate(float fraction, String startValue, String endValue) {
        int start = Color.parseColor(startValue);
        int end = Color.parseColor(endValue);
        int a = Math.round(Color.alpha(start) + (Color.alpha(end) - Color.alpha(start)) * fraction);
        int r = Math.round(Color.red(start) + (Color.red(end) - Color.red(start)) * fraction);
        int g = Math.round(Color.green(start) + (Color.green(end) - Color.green(start)) * fraction);
        int b = Math.round(Color.blue(start) + (Color.blue(end) - Color.blue(start)) * fraction);
        return String.format("#%02X%02X%02X%02X", a, r, g, b);
    }
}
