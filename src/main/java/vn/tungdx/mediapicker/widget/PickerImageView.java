/*
 * Draws the image as usual. Only while the view is selected, it then covers the whole view with a
 * translucent black layer and draws a blue, anti-aliased stroke frame that stays inside the view's
 * bounds.
 */
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picker thumbnail: while selected it is dimmed and framed.
 */
public class PickerImageView extends AppCompatImageView {

    private final Paint paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOverlay = new Paint();

    public PickerImageView(Context context) {
        this(context, null);
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
        // The stroke is 4 dp converted with the display density, so the frame keeps the same
        // physical width on every screen.
        paintBorder.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // Alpha 0x66 is 102 of 255, about 40% opacity, so a selected thumbnail is darkened but
        // stays visible.
        paintOverlay.setColor(Color.argb(0x66, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paintOverlay);
            // A stroke is centred on its rectangle's edge, so insetting by half its width keeps
            // the whole frame inside the view. For example, 4 dp at density 2 is an 8 px stroke,
            // inset by 4 px.
            float half = paintBorder.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paintBorder);
        }
    }
}
