/*
 * Draws charSequence three times with one shared paint at 40 px text size: yellow at baseline 40,
 * black rotated 45° around (540, 300), and blue at baseline 130 after the rotation is undone.
 * Nothing is drawn while charSequence is null.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ShowTextView extends View {

    public Paint paint = new Paint();
    /**
     * A public field with no setter, so an assignment shows only on the next onDraw.
     */
    public CharSequence charSequence;

    public ShowTextView(Context context) {
        super(context);
    }

    public ShowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        if (charSequence != null) {
            paint.setColor(Color.YELLOW);
            canvas.drawText(charSequence, 0, charSequence.length(), 0, 40, paint);
            canvas.rotate(45, 540, 300);
            paint.setColor(Color.BLACK);
            canvas.drawText(charSequence, 0, charSequence.length(), 0, 40, paint);
            // Undoes the rotation so the blue line below is drawn unrotated.
            canvas.rotate(-45, 540, 300);

            paint.setColor(Color.BLUE);
            canvas.drawText(charSequence, 0, charSequence.length(), 0, 130, paint);

        }

    }
}
