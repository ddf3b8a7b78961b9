package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point (the mean of all pointers) of a touch and tells its listener how far it
 * moved since the last event.
 */
public class MoveDetector {
    private final MoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;
    private int lastPointerCount;

    public static class MoveGestureListener {
        public boolean onMove(MoveDetector detector) {
            return false;
        }
    }

    public MoveDetector(Context context, MoveGestureListener listener) {
        this.listener = listener;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static PointF focus(MotionEvent event) {
        boolean up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (up && i == event.getActionIndex()) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        return n == 0 ? null : new PointF(x / n, y / n);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastFocus = null;
            return true;
        }
        PointF f = focus(event);
        // A change in the number of pointers moves the focus without a drag.
        if (action == MotionEvent.ACTION_MOVE && lastFocus != null && f != null
                && event.getPointerCount() == lastPointerCount) {
            focusDelta.set(f.x - lastFocus.x, f.y - lastFocus.y);
            listener.onMove(this);
        }
        lastFocus = f;
        lastPointerCount = action == MotionEvent.ACTION_POINTER_UP ? event.getPointerCount() - 1 : event.getPointerCount();
        return true;
    }
}
