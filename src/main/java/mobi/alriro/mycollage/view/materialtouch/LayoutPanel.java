/*
 * Selection panel for a layout cell that adds two behaviours to the shared transform panel: a
 * scale that lands near 1 snaps back to exactly 1, and a lone single-finger lift asks the listener
 * to close the panel if no further touch arrives for about three seconds.
 */
package mobi.alriro.mycollage.view.materialtouch;

import android.os.Handler;
import android.view.MotionEvent;

import mobi.alriro.mycollage.activity.BaseProjectX;

public class LayoutPanel extends MainTransformPanel {

    /**
     * Wall-clock time of the latest touch event of any kind, which the delayed cancel check reads.
     */
    private long touchTimestamp = 0;

    protected LayoutPanelListener layoutPanelListener;
    public LayoutPanel(BaseProjectX myProjectX) {
        super(myProjectX);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onPostScale(float sx, float sy) {
        // Snap to the original scale when the result is close enough to it
        if(Math.abs(1 - sx * selectMaterial.getTransform().getScale()[0]) < 0.008f){
            // Only the x factor is tested. For example, a current scale of 1.005 times sx 0.997
            // gives 1.002, which is within 0.008 of 1, so the scale is reset to (1,1) instead of
            // applied.
            selectMaterial.getTransform().setScale(1,1);
            return;
        }

        selectMaterial.getTransform().scale(sx, sy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchTimestamp = System.currentTimeMillis();

        // Cancel the panel when no further touch follows within the delay
        if(layoutPanelListener != null && event.getPointerCount() == 1
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)){
            new Handler().postDelayed(() -> {
                // Any later touch resets the timestamp. If one comes 500 ms after the lift, the
                // check 3000 ms later sees 2500 ms and skips the cancel. The 2800 threshold leaves
                // slack for the delay.
                if(System.currentTimeMillis() - touchTimestamp >= 2800) {
                    layoutPanelListener.onCancelPanel();
                }
            }, 3000);
        }
        return super.onTouchEvent(event);
    }

    public interface LayoutPanelListener{
        /*在画布上点击取消Panel*/
        void onCancelPanel();
    }

    public void setLayoutPanelListener(LayoutPanelListener layoutPanelListener) {
        this.layoutPanelListener = layoutPanelListener;
    }
}
