/*
 * An ImageLayout moved by changing its RelativeLayout margins rather than a stored rect. Each move
 * call uses only the delta's magnitude, so the direction is fixed by which edge method is called.
 * It draws its bitmap with another ImageLayout's image matrix and consumes every touch event.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.alriro.lib.collage.core.ImageLayout;

public class SwitchLedsLayout extends ImageLayout {
    public SwitchLedsLayout(Context context) {
        super(context, null);
    }
    /**
     * onDraw reads this layout's matrix whenever a usable bitmap exists, so it has to be set
     * first.
     */
    private ImageLayout imageLayout;

    public ImageLayout getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(ImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    public SwitchLedsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor sets FIT_XY; the one-argument one keeps the default scale type.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void changeTopMobile(float yValue) {
        //vertical
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Math.abs makes this always move up, and the int cast truncates: -7.6 moves it 7 pixels.
        marginLayoutParams.topMargin -= (int) Math.abs(yValue);
        setLayoutParams(marginLayoutParams);
    }

    @Override
    public void changeBottomMobile(float yValue) {
        //vertical
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Shifts the whole view down by the same rule; its size is left unchanged.
        marginLayoutParams.topMargin += (int) Math.abs(yValue);
        setLayoutParams(marginLayoutParams);
    }

    @Override
    public void changeLeftMobile(float xValue) {
        //horizontal
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Always moves left by the truncated magnitude, whatever the delta's sign.
        marginLayoutParams.leftMargin -= (int) Math.abs(xValue);
        setLayoutParams(marginLayoutParams);
    }

    @Override
    public void changeRightMobile(float xValue) {
        //horizontal
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Always moves right, mirroring changeLeftMobile.
        marginLayoutParams.leftMargin += (int) Math.abs(xValue);
        setLayoutParams(marginLayoutParams);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true without calling super, so every touch is consumed here.
        return true;
    }
    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getmBitmap();
        if (bitmap == null || bitmap.isRecycled() || canvas == null) {
            return;
        }
        // A null paint draws the bitmap without filtering or blending options.
        canvas.drawBitmap(bitmap, imageLayout.getImageMatrix(), null);
    }

}
