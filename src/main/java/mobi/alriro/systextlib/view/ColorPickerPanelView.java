/*
 * Keeps the picked colour as one HSV triple that the drawing and touch code of the inner
 * PickerView both read and write. The upper area of PickerView is a square of saturation, left to
 * right, by brightness, top to bottom, for the current hue. The bottom sixth is a hue bar, with a
 * gap of half a bar between them. A touch in the square sets saturation and brightness, a touch in
 * the bar sets hue, and each one redraws and reports the resulting colour to the listener.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Free colour picker: a saturation and brightness square over a hue bar, and a done button.
 * Each touch reports the colour to the listener; done closes the panel.
 */
public class ColorPickerPanelView extends LinearLayout {

    public interface ColorPickerPanelViewListener {
        void done();

        void onColorChanged(int color);
    }

    private ColorPickerPanelViewListener panelViewListener;
    /**
     * Hue in degrees from 0 to under 360, saturation and value from 0 to 1; the start value 0, 0,
     * 1 is white.
     */
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private final PickerView pickerView;

    public ColorPickerPanelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF222222);
        // Taps on the panel do not reach the views underneath.
        setClickable(true);
        TextView done = new TextView(context);
        done.setText(android.R.string.ok);
        done.setTextColor(Color.WHITE);
        done.setGravity(Gravity.END);
        // 12 dp in pixels, truncated rather than rounded.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(v -> {
            if (panelViewListener != null) {
                panelViewListener.done();
            }
        });
        addView(done, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pickerView = new PickerView(context);
        // Height 0 with weight 1 gives the picker all the height left under the done button.
        addView(pickerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setPanelViewListener(ColorPickerPanelViewListener panelViewListener) {
        this.panelViewListener = panelViewListener;
    }

    /**
     * Shows the given colour as the picked one, without reporting it.
     */
    public void setColor(int color) {
        // The alpha of color is not kept, so getColor returns the same colour fully opaque.
        Color.colorToHSV(color, hsv);
        pickerView.invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    private class PickerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PickerView(Context context) {
            super(context);
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(4);
            markPaint.setColor(Color.WHITE);
        }

        private float barHeight() {
            // A view 600 px tall gives a bar 100 px high.
            return getHeight() / 6f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            // The square ends one and a half bars above the bottom: height 600 gives 600 - 150 =
            // 450, leaving a 50 px gap above the bar at 500 to 600.
            float squareBottom = getHeight() - barHeight() * 1.5f;
            // Before layout the size is 0, so nothing is drawn.
            if (w <= 0 || squareBottom <= 0) {
                return;
            }
            int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            Shader sat = new LinearGradient(0, 0, w, 0, Color.WHITE, hue, Shader.TileMode.CLAMP);
            Shader val = new LinearGradient(0, 0, 0, squareBottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            // Multiplying the vertical white-to-black ramp by the horizontal white-to-hue ramp
            // varies saturation across and brightness down; the bottom row comes out black
            // everywhere.
            paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(0, 0, w, squareBottom, paint);
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                // Stops at 0, 60, ..., 300 degrees, and 360 % 360 = 0 for the last, so the bar
                // ends on the colour it starts with.
                hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
            }
            paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - barHeight(), w, getHeight(), paint);
            paint.setShader(null);
            // The marker sits at saturation * width and (1 - value) * square height: s 0.5 and v
            // 0.25 on a 400 by 450 square give (200, 337.5).
            canvas.drawCircle(hsv[1] * w, (1 - hsv[2]) * squareBottom, 12, markPaint);
            float hx = hsv[0] / 360f * w;
            canvas.drawRect(hx - 4, getHeight() - barHeight(), hx + 4, getHeight(), markPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Clamped to at least 1 so the divisions below never divide by zero before layout.
            float w = Math.max(1, getWidth());
            float squareBottom = Math.max(1, getHeight() - barHeight() * 1.5f);
            float x = Math.min(Math.max(event.getX(), 0), w);
            if (event.getY() >= getHeight() - barHeight()) {
                // Hue is capped below 360: x at the full width gives 360, which becomes 359.9.
                hsv[0] = Math.min(x / w * 360f, 359.9f);
            } else if (event.getY() <= squareBottom) {
                hsv[1] = x / w;
                // With a square 450 px tall, y 225 gives value 1 - 225 / 450 = 0.5, and a drag
                // above or below the square clamps to 1 or 0.
                hsv[2] = 1 - Math.min(Math.max(event.getY(), 0), squareBottom) / squareBottom;
            } else {
                // A touch in the gap changes nothing but is still consumed, so the rest of the
                // gesture keeps arriving here.
                return true;
            }
            invalidate();
            if (panelViewListener != null) {
                panelViewListener.onColorChanged(getColor());
            }
            // Returning true for the down event is what lets the move events of a drag reach this
            // view.
            return true;
        }
    }
}
