/*
 * An ImageView that, once outline clipping is switched on, clips everything it draws to a rounded
 * rectangle the size of the view. setClipOutLines turns the clip on or off and setClipRadius sets
 * the corner radius; neither calls invalidate, so a change shows only on the next draw.
 */
package mobi.alriro.mycollage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    private boolean mClipOutlines;
    private float mRadius;
    private Path mRevealPath;//圆形图片轮廓的数据

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRevealPath = new Path();
        mClipOutlines = false;
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mClipOutlines) {
            // With clipping off the view draws normally, and any error thrown while drawing is
            // printed and swallowed instead of propagating.
            try {
                super.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        // The saved count lets restoreToCount remove the clip afterwards, so it does not affect
        // later drawing on the same canvas.
        int save = canvas.save();

        //重新计算形状
        mRevealPath.reset();
        // The path is rebuilt on every draw from the current size, so resizes need no extra
        // handling; on a square view a radius of half the side gives a circle.
        int cx = getWidth();
        int cy = getHeight();
        mRevealPath.addRoundRect(new RectF(0, 0, cx, cy), mRadius, mRadius, Path.Direction.CW);

        try {
            canvas.clipPath(mRevealPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(save);
    }


    public void setClipOutLines(boolean showCircle) {
        mClipOutlines = showCircle;
    }

    public void setClipRadius(float radius) {
        mRadius = radius;
    }
}
