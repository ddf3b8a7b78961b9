package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * A gallery thumbnail that remembers its uri and, while selected, shows its place in the
 * selection.
 */
public class MyPickerImageView extends PickerImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Uri uri;
    private int number;

    public MyPickerImageView(Context context) {
        this(context, null);
    }

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected() && number > 0) {
            float r = textPaint.getTextSize();
            float cx = getWidth() - r * 1.2f;
            float cy = r * 1.2f;
            canvas.drawCircle(cx, cy, r, circlePaint);
            canvas.drawText(String.valueOf(number), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
