package gesture;

import android.content.Context;

/**
 * Reports the focus of the fingers on each move, for a caller that follows a swipe itself.
 */
public class SwipeDetector extends MoveDetector {

    public interface SwipeListener {
        boolean onMove(SwipeDetector detector);
    }

    /** A listener to extend that overrides only what it needs. */
    public static class SwipeGestureListener implements SwipeListener {
        @Override
        public boolean onMove(SwipeDetector detector) {
            return false;
        }
    }

    public SwipeDetector(Context context, SwipeListener listener) {
        super(context, detector -> listener.onMove((SwipeDetector) detector));
    }
}
