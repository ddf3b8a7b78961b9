/*
 * Holds app-wide static color values and shared touch state. Only the overlay and shadow colors
 * have getters. The pointer and touch fields are public statics, so every class that uses them
 * reads and writes the same values.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.PointF;

public abstract class ThemeColors {
    private static int overlayColor = Color.parseColor("#7F000000");
    private static int shadowColor = Color.parseColor("#55000000");
    private static int durationMs = 300;
    private static int backgroundColor = Color.parseColor("#121212");
    private static int dragMode = 0;
    public static int activePointer = 0;

    public static int pointerCount = 0;

    public static PointF touchPoint = null;
    public static int getOverlayColor() {
        return overlayColor;
    }

    public static int getShadowColor() {
        return shadowColor;
    }
}
