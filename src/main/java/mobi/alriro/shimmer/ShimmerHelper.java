/*
 * Draws a moving highlight across a view by putting a horizontal LinearGradient on the view's
 * Paint and sliding it with a translation matrix. The gradient runs edge color, reflection color,
 * edge color over one view width, from -width to 0, so at translateX 0 the bright band sits just
 * left of the view. start() must run before updateShader() is called with enabled true, because
 * gradient stays null until createGradient() builds it. setTranslateX() only stores the offset and
 * invalidates the view; updateShader() is what applies it to the shader.
 */
package mobi.alriro.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ShimmerHelper {

    private View view;
    private Paint paint;
    private Matrix matrix;
    private LinearGradient gradient;
    private float translateX;
    /**
     * Never set here, so it stays 0 (fully transparent) until setEdgeColor is called.
     */
    private int edgeColor;
    private int reflectionColor;
    private boolean enabled;
    private boolean started;

    public ShimmerHelper(View v, Paint p, AttributeSet attrs) {
        view = v;
        paint = p;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // White is kept when attrs is null or the attribute is absent.
        reflectionColor = Color.WHITE;

        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            if (a != null) {
                try {
                    reflectionColor = a.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    a.recycle();
                }
            }
        }

        matrix = new Matrix();
    }

    private void createGradient() {
        // The width is read at call time; a later size change keeps the old span until
        // createGradient() runs again.
        gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
                new int[]{edgeColor, reflectionColor, edgeColor},
                new float[]{0, .5f, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    public void updateShader() {
        if (enabled) {
            // Restores the shader after a disabled pass cleared it.
            if (paint.getShader() == null) {
                paint.setShader(gradient);
            }
            // The offset is doubled: with width 200 and translateX 100 the gradient moves to span
            // 0..200, putting the highlight at x 100.
            matrix.setTranslate(translateX * 2, 0);
            gradient.setLocalMatrix(matrix);
        } else {
            paint.setShader(null);
        }
    }

    public float getTranslateX() {
        return translateX;
    }

    public int getReflectionColor() {
        return reflectionColor;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    protected void start() {
        createGradient();

        if (!started) {
            started = true;
        }
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
        view.invalidate();
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
        // Once started, the color setters rebuild the gradient at once; before that they only
        // store the color for start() to use.
        if (started) {
            createGradient();
        }
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        if (started) {
            createGradient();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(final ShimmerListener listener) {

    }

    public interface ShimmerListener {

    }
}
