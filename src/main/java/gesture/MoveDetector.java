package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus (the mean point of the fingers down) and reports how far it moved since the
 * last event. A finger going down or up starts afresh, so the focus does not jump.
 */
public class MoveDetector {

    public interface MoveListener {
        boolean onMove(MoveDetector detector);
    }

    /** A listener to extend that overrides only what it needs. */
    public static class MoveGestureListener implements MoveListener {
        @Override
        public boolean onMove(MoveDetector detector) {
            return false;
        }
    }

    private final MoveListener listener;
    private final PointF focus = new PointF();
    private final PointF focusDelta = new PointF();
    private boolean tracking;

    public MoveDetector(Context context, MoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
            return false;
        }
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        if (!tracking || action != MotionEvent.ACTION_MOVE) {
            tracking = true;
            focus.set(x, y);
            return true;
        }
        focusDelta.set(x - focus.x, y - focus.y);
        focus.set(x, y);
        return listener.onMove(this);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    public float getFocusX() {
        return focus.x;
    }

    public float getFocusY() {
        return focus.y;
    }
}
