/*
 * A CollageView whose dispatchTouchEvent returns false, so neither it nor its children handle
 * touches; enclosing views handle them instead.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import mobi.alriro.lib.collage.CollageView;

public class IconCollageView extends CollageView {
    public IconCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
