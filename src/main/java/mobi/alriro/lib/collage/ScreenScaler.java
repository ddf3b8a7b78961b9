/*
 * Fits a target aspect ratio inside a maximum area and derives a scale relative to a 1000-unit
 * reference, which sizes the small and large values. create stores each new instance in a static
 * field that getInstance returns. The static scaleCoordinate maps a coordinate by an
 * output-to-screen ratio and needs no instance.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

public class ScreenScaler {

    public static float referenceSize = 1000f;


    private static ScreenScaler instance;
    private Context context;
    private float scaledWidth;
    private float scaledHeight;
    private float smallSize = 50.0f;
    private float largeSize = 72.0f;
    private float scale = 1.0f;

    private ScreenScaler(final Context context, float targetAspectR, float maxWidth, float maxHeight) {
        this.context = context;
        computeScale(targetAspectR, maxWidth, maxHeight);
    }

    public static ScreenScaler getInstance() {
        // Returns null until create has been called at least once.
        return instance == null ? (ScreenScaler) null : instance;
    }

    private void computeScale(float targetAspectR, float maxWidth, float maxHeight) {
        // Example: aspect 0.75 in 1000x800 is below 1.25, giving 600x800; aspect 2 is above 1.25,
        // giving 1000x500.
        if(targetAspectR == 1.0f) {
            scaledWidth = maxWidth > maxHeight ? maxHeight : maxWidth;
            scaledHeight = scaledWidth;
        }else if(targetAspectR < (maxWidth / maxHeight)) {
            scaledHeight = maxHeight;
            scaledWidth = maxHeight * targetAspectR;
        } else {
            scaledWidth = maxWidth;
            scaledHeight = maxWidth / targetAspectR;
        }
        float scaledMaxSize = Math.max(scaledWidth, scaledHeight);
        // The scale is the larger fitted side over 1000; a 600x800 fit gives 0.8, so smallSize 50
        // becomes 40 and largeSize 72 becomes 57.6.
        scale = (scaledMaxSize / referenceSize);
        smallSize = scaleDp(smallSize);
        largeSize = scaleDp(largeSize);
    }

    public static ScreenScaler create(final Context context, float targetAspectR, float maxWidth, float maxHeight) {
        // Returns a new instance on every call; getInstance returns the latest one.
        instance = new ScreenScaler(context, targetAspectR, maxWidth, maxHeight);
        return instance;
    }
    
    /**
     * 按照比例缩放，主要用于RECT做缩放
     */
    public static float scaleCoordinate(float screenCoordinate, float outMaxSize, float screenMaxSize) {
    	
    	// A zero screenMaxSize gives an infinite or NaN scale under float division rather than an
    	// exception.
    	float scale = outMaxSize / screenMaxSize;
    	Log.e("screen2out", "scale="+scale+"------outMaxSize="+outMaxSize+"------screenMaxSize="+screenMaxSize);
        return screenCoordinate * scale;
    }

    public float getSmallSize() {
        return smallSize;
    }

    public float getScaledHeight() {
        return scaledHeight;
    }

    public float getScaledWidth() {
        return scaledWidth;
    }
    
    public float scaleDp(float dpSize) {
        return dpSize * scale;
    }

    /**
     * Uses the given maxDimension instead of the instance's scale; 20 with a dimension of 500
     * gives 10.
     */
    public float scaleRelative(float deltaReference, float maxDimension) {
        return deltaReference * (maxDimension / referenceSize);
    }

    /**
     * Scales in place, with mu applied to the x edges and alpha to the y edges.
     */
    public void scaleRect(RectF sourceRect, float mu, float alpha) {
        sourceRect.left = scaleBy(sourceRect.left, mu);
        sourceRect.right = scaleBy(sourceRect.right, mu);
        sourceRect.top = scaleBy(sourceRect.top, alpha);
        sourceRect.bottom = scaleBy(sourceRect.bottom, alpha);
    }

    public float scaleBy(float sourceValue, float multiplier) {
        return sourceValue * multiplier;
    }
}
