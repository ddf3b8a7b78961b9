// Stand-in for it.sephiroth.android.library.imagezoom.ShapeViewTouch: the served imagezoom library
// lacks it. An ImageViewTouch that hands its touches to its own onTouch first and keeps the pinch
// state (start distance oldDist, current distance moveDist, start scale oldScale) for subclasses.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ShapeViewTouch extends ImageViewTouch implements View.OnTouchListener {

    protected float oldDist;
    protected float moveDist;
    protected float oldScale = 1f;

    public ShapeViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    /** The distance between the first two pointers. */
    protected float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
