/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Every touch event is fed to
 * a gesture detector, whose listener finds the child under the touch point and passes its
 * ViewHolder to the abstract onItemClick or onItemLongClick that a subclass provides.
 */
package mobi.alriro.systextlib;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 实现 RecyclerView 的单击、长按事件
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetector;

    private RecyclerView recyclerView;

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // Touches that land between items find no child and are ignored.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (null != child) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                OnRecyclerItemClickListener.this.onItemLongClick(viewHolder);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (null != child) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                OnRecyclerItemClickListener.this.onItemClick(viewHolder);
            }
            // Returns true even when no child was hit. This result only matters to the detector,
            // because onInterceptTouchEvent ignores it.
            return true;
        }
    }


    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Returning false means the listener only watches, so RecyclerView keeps scrolling and its
        // children still receive the events.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        // This is only reached after an intercept returns true, which this class never does, so
        // detection relies on the intercept path.
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) { }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);
}
