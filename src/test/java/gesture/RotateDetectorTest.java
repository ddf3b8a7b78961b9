/*
 * Checks that the rotation detector reports each move's turn as the change since the previous
 * move, taking the short way round when the angle wraps past 180 degrees. Synthetic two-pointer
 * events are fed in order: a pointer-down sets the start angle, then two moves fire the listener,
 * whose deltas are collected and compared.
 */
package gesture;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RotateDetectorTest {

    /** Two fingers: one at (100,100), the other at the given angle 100 px away. */
    private static MotionEvent twoFingers(int action, double degrees) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        coords[0].x = 100;
        coords[0].y = 100;
        // Pointer 1 sits on a circle of radius 100 around pointer 0, so the line between the two
        // fingers makes the given angle with the x axis.
        coords[1].x = (float) (100 + 100 * Math.cos(Math.toRadians(degrees)));
        coords[1].y = (float) (100 + 100 * Math.sin(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // Both pointers share one timestamp, and the action value passed in carries any pointer
        // index bits unchanged.
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void reportsTheTurnSinceTheLastMoveAcrossTheHalfTurnSeam() {
        List<Float> deltas = new ArrayList<>();
        RotateDetector detector = new RotateDetector(null, new RotateDetector.RotateGestureListener() {
            @Override
            public boolean onRotate(RotateDetector d) {
                deltas.add(d.getRotationDegreesDelta());
                return true;
            }
        });
        // The pointer-down with index 1 in its action bits starts the gesture at 170 degrees; only
        // two deltas are expected afterwards, so this event must not call onRotate.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 170));
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 175));
        // From 175 to -175 degrees is a turn of 10, not of 350.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, -175));

        assertEquals(2, deltas.size());
        // The reported sign is opposite to the angle change: 170 to 175 gives -5, and 175 to -175,
        // taken the short way as +10, gives -10.
        assertEquals(-5f, deltas.get(0), 0.01f);
        assertEquals(-10f, deltas.get(1), 0.01f);
    }
}
