// Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouch: the served imagezoom library
// lacks these names. Turns touches into scrolls and tells a listener of taps, scrolls and long
// presses; only the members the collage calls.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ImageViewTouch extends ImageViewTouchBase {

    /** Tap and scroll listener. */
    public interface c_2 {
        /** A single tap. */
        void b();

        /** A scroll started. */
        void d();

        /** A scroll ended. */
        void a();

        /** A long press, with the number of pointers down. */
        void c(int pointerCount);
    }

    private c_2 listener;
    private boolean doubleClick;
    private boolean scrolling;
    private final GestureDetector detector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.b();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleClick = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    if (listener != null) {
                        listener.d();
                    }
                }
                panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.c(e.getPointerCount());
                }
            }
        });
    }

    public void setSingleTapListener(c_2 listener) {
        this.listener = listener;
    }

    public void setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isDoubleClick() {
        return doubleClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            if (listener != null) {
                listener.a();
            }
        }
        return handled;
    }
}
