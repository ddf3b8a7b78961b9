package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports by how many degrees it turned since
 * the last event: the previous angle less the current one.
 */
public class RotateDetector {

    public interface RotateListener {
        boolean onRotate(RotateDetector detector);
    }

    /** A listener to extend that overrides only what it needs. */
    public static class RotateGestureListener implements RotateListener {
        @Override
        public boolean onRotate(RotateDetector detector) {
            return false;
        }
    }

    private final RotateListener listener;
    private float prevAngle = Float.NaN;
    private float delta;

    public RotateDetector(Context context, RotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            prevAngle = Float.NaN;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        if (Float.isNaN(prevAngle) || action == MotionEvent.ACTION_POINTER_DOWN) {
            prevAngle = angle;
            return true;
        }
        delta = prevAngle - angle;
        // Crossing the -180/180 seam is a small turn, not a whole one.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        prevAngle = angle;
        return listener.onRotate(this);
    }

    /** Degrees turned since the last event. */
    public float getRotationDegreesDelta() {
        return delta;
    }

    public float getRotationDelta() {
        return delta;
    }

    public float getRotateDegrees() {
        return delta;
    }

    public float getRotation() {
        return delta;
    }
}
