/*
 * ScrollView whose interception of child touch events can be switched on and off through
 * setScroll.
 */
package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	/**
	 * Starts false, so until setScroll(true) the view never intercepts and children receive every
	 * gesture, drags included.
	 */
	private boolean isScroll;
	
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScroll ? super.onInterceptTouchEvent(ev) : false;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

}
