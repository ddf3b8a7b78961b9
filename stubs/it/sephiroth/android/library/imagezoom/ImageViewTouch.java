// Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouch, under the imagezoom library's
// names; its single-tap listener here also hears of scrolls and long presses, which the library's
// does not. Turns touches into scrolls and tells that listener of taps, scrolls and long presses;
// only the members the collage calls.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ImageViewTouch extends ImageViewTouchBase {

    /** Tap and scroll listener. */
    public interface OnImageViewTouchSingleTapListener {
        /** A single tap. */
        void onSingleTapConfirmed();

        /** A scroll started. */
        void onScrollStart();

        /** A scroll ended. */
        void onScrollEnd();

        /** A long press, with the number of pointers down. */
        void onLongPress(int pointerCount);
    }

    private OnImageViewTouchSingleTapListener listener;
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
                    listener.onSingleTapConfirmed();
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
                        listener.onScrollStart();
                    }
                }
                panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(e.getPointerCount());
                }
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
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
                listener.onScrollEnd();
            }
        }
        return handled;
    }
}
