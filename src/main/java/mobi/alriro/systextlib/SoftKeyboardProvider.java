/*
 * Measures the soft keyboard's height with an invisible popup that has zero width and fills the
 * window's height, and listens to the popup's layouts. Each global layout reads the visible
 * display frame. The bottom seen at the first layout becomes the reference, and later layouts
 * report the gap between that reference and the current bottom. Callers set a listener, call init
 * to show the popup, and call dismiss to stop the callbacks.
 */
package mobi.alriro.systextlib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class SoftKeyboardProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener{
    private final View rootView;
    private final WeakReference<Activity> weakActivity;
    private int heightMax;

    public SoftKeyboardProvider(Activity activity) {
        super(activity);
        weakActivity = new WeakReference<>(activity);
        rootView = new View(activity);
        setContentView(rootView);
        // Registered here and removed only in dismiss, so every layout of the popup reaches
        // onGlobalLayout until then.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public int getHeightMax() {
        return heightMax;
    }

    public SoftKeyboardProvider init() {
        if (!isShowing()) {
            Activity activity = weakActivity.get();
            View view = activity.getWindow().getDecorView();
            // Posted to the decor view's queue, so the popup is shown after the current call
            // returns, not inside it.
            view.post(() -> showAtLocation(view, Gravity.NO_GRAVITY, 0, 0));
        }
        return this;
    }

    private boolean firstGlobal = true;

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        if(firstGlobal){
            // Example: a first bottom of 2000 and a later bottom of 1200 give a reported height of
            // 800.
            heightMax = rect.bottom;
            if(listener!=null)listener.onFirstGlobalLayout();
            firstGlobal = false;
        }
        // Computed after heightMax is set, so the first layout reports 0.
        int keyboardHeight = heightMax -rect.bottom;
        if(listener!=null)listener.onHeightChanged(keyboardHeight);
    }
    private SoftKeyboardHeightListener listener;
    public SoftKeyboardProvider setListener(SoftKeyboardHeightListener listener) {
        this.listener = listener;
        return this;
    }
    public interface SoftKeyboardHeightListener{ void onFirstGlobalLayout(); void onHeightChanged(int height); }
}
