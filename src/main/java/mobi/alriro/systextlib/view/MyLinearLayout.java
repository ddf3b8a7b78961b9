/*
 * LinearLayout that reports the press and release of each touch dispatched to it to a listener
 * before its children see the event, and does not consume the event.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class MyLinearLayout extends LinearLayout {
    /**
     * This type is separate from View.OnTouchListener, so the setOnTouchListener below is an
     * overload and does not replace the view's own touch listener.
     */
    public interface OnTouchListener {
        void onDown(MotionEvent event);

        void onUp(MotionEvent event);
    }

    private OnTouchListener onTouchListener;

    public MyLinearLayout(Context context) {
        this(context, null);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (onTouchListener != null) {
                    onTouchListener.onDown(ev);
                }
                break;
            }
            // CANCEL is also reported as onUp, so the listener sees a release even when a parent
            // takes over the gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (onTouchListener != null) {
                    onTouchListener.onUp(ev);
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
