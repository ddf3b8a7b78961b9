/*
 * ImageView that consumes every touch event and records, in lastDownTime, the wall-clock time of
 * the latest press.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Milliseconds from System.currentTimeMillis at the latest ACTION_DOWN; zero until the first
     * press.
     */
    private long lastDownTime=0L;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            System.currentTimeMillis();
        }
        return true;
    }

    public void setOnDownListener(OnDownListener onDownListener) {
    }

    public interface OnDownListener {
    }


}
