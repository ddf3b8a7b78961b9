/*
 * Draws a horizontal slider with nine snap steps, tick marks and a pill-shaped handle, with a
 * preview image above the handle that depends on the current step. Dragging snaps to the nearest
 * step within half a step spacing. It updates nowPosition at once, notifies the listener through a
 * posted message, and animates handleMove toward the step with an eased scroll; no further
 * snapping happens until that scroll ends. setNowPosition places the handle with no animation and
 * no callback. loadImage must run before the first draw, because onDraw indexes the loaded
 * bitmaps.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.bitmap.BitmapUtils;

import util.DensityUtil;

import easing.CubicEasing;
import easing.Easing;

import mobi.alriro.animtext.R;

public class ShadowSeekBar extends View {
    private onShadowSeekBarListener listener;
    private Handler mHandler = new Handler();
    private Easing mEasing = new CubicEasing();


    /**
     * Number of tick marks: 17 ticks spaced getBarWidth()/16 apart, so every even tick falls on
     * one of the nine snap steps spaced getBarWidth()/8 apart.
     */
    private int lineSum = 17;

    /**
     * These sizes are in dp until iniView converts them to pixels in place, so iniView must run
     * only once per instance.
     */
    private int handleWidth = 3;
    private int handleHeight = 30;
    private int tickMarkHeight = 15;
    private  int microTickMarkHeight = 8;
    private int tickMarkWidth = 1;
    private int barWidth = 2;
    private int barMaxHeight = 30;
    private int promptWidth = 30;
    private int promptHeight = 23;
    private int barMarginTop = 30;

    private Paint paint = new Paint();
    private Paint handlePaint = new Paint();
    private Paint paintC = new Paint();
    private PointF pointStart;
    private PointF pointEnd;
    private RectF handleRect;
    private RectF promptRect;

    private boolean isTouch;
    private int position=0;
    /**
     * Selected step, 0 to 8; it also indexes promptBitmaps in onDraw, so it must stay inside that
     * range.
     */
    private int nowPosition = 0;
    /**
     * Handle centre x in pixels, measured from the bar's left end after onDraw's translate; panBy
     * moves it during animation.
     */
    private int handleMove = 0;
    /**
     * True while a scrollBy animation runs; onTouchEvent picks no new step until it clears.
     */
    private boolean isScrollBy;
    private int slideOffset;
    private Bitmap[] promptBitmaps;

    /**
     * Number of snap steps; positions run from 0 to seekbarsize-1 with spacing getBarWidth()/8,
     * and promptBitmaps holds one image per step.
     */
    private int seekbarsize = 9;
    /**
     * Used only to re-apply the step after a size change; mHandler carries the listener calls and
     * the animation.
     */
    private Handler handler = new Handler();

    private void iniView() {
        handleWidth=DensityUtil.dip2px(getContext(),handleWidth);
        handleHeight=DensityUtil.dip2px(getContext(),handleHeight);
        tickMarkHeight=DensityUtil.dip2px(getContext(),tickMarkHeight);
        microTickMarkHeight=DensityUtil.dip2px(getContext(),microTickMarkHeight);
        tickMarkWidth=DensityUtil.dip2px(getContext(),tickMarkWidth);
        barWidth = DensityUtil.dip2px(getContext(),barWidth);
        barMaxHeight = DensityUtil.dip2px(getContext(),barMaxHeight);
        promptWidth = DensityUtil.dip2px(getContext(),promptWidth);
        promptHeight = DensityUtil.dip2px(getContext(),promptHeight);
        barMarginTop = DensityUtil.dip2px(getContext(),barMarginTop);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color_new));

        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_colornew));

        pointStart = new PointF();
        pointEnd = new PointF();

        handleRect = new RectF();

        promptRect = new RectF();
    }

    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniView();

    }

    /**
     * Bar length is the view width minus promptWidth, leaving half a prompt on each side so a
     * preview centred on either end stays inside the view. Example: a width of 430 px and a
     * promptWidth of 30 px give 400 px.
     */
    private int getBarWidth() {
        return getWidth() - promptWidth ;
    }

    /**
     * Moves the handle by dx, cast to int on each call, so the small parts lost per frame add up;
     * scrollBy sets the exact target at the end. dy is not used.
     */
    private void panBy(double dx, double dy) {
        handleMove = (int) (handleMove+ dx);
        invalidate();
    }

    /**
     * Loads one preview image per step, in step order; the array needs seekbarsize entries because
     * nowPosition indexes it directly.
     */
    public void loadImage() {
        promptBitmaps = new Bitmap[]{
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_01.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_02.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_03.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_04.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_05.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_06.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_07.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_08.png"),
                BitmapUtils.loadAssetBitmap(getResources(),"text/shadows/img_text_shadow_path_09.png")
        };
    }

    @Override
    protected  void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the origin right by half a prompt so that x=0 is the bar's left end and every
        // later x, handleMove included, is bar-relative.
        canvas.translate(promptWidth / 2.0f, 0);

        //draw line
        pointStart.x = 0;
        // The bar runs along the vertical centre of the barMaxHeight band that starts at
        // barMarginTop.
        pointStart.y = barMarginTop + barMaxHeight / 2.0f;
        pointEnd.x = getBarWidth();
        pointEnd.y = barMarginTop + barMaxHeight / 2.0f;
        paint.setStrokeWidth(barWidth);
        canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paint);


        //draw tickMark and microTickMark
        paint.setStrokeWidth(tickMarkWidth);
        for (int i = 0; i < lineSum; i++) {
            // Tick i sits at i/16 of the bar; with a 400 px bar, i=4 gives 100, the same x as step
            // 2.
            float x = getBarWidth() / (float) (lineSum - 1) * i;
            // Even ticks are full height and opaque, odd ticks are shorter at alpha 178 of 255,
            // and each is centred on the bar line.
            if (i % 2 == 0) {
                pointStart.y = barMarginTop + (barMaxHeight - tickMarkHeight) / 2.0f;
                pointEnd.y = pointStart.y + tickMarkHeight;
                paint.setAlpha(255);
            }
            else {
                pointStart.y = barMarginTop + (barMaxHeight - microTickMarkHeight) / 2.0f;
                pointEnd.y = pointStart.y + microTickMarkHeight;
                paint.setAlpha(178);
            }
            pointStart.x = x;
            pointEnd.x = x;
            canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paint);
        }

        // draw handle
        handleRect.set(handleMove - handleWidth / 2.0f, barMarginTop,
                handleMove + handleWidth / 2.0f, barMarginTop+ handleHeight);
        // The handle hangs down from barMarginTop by handleHeight; a corner radius of half its
        // width rounds its ends into a pill.
        canvas.drawRoundRect(handleRect, handleWidth / 2.0f, handleWidth / 2.0f, handlePaint);

        // draw prompt
        promptRect.set(handleMove - promptWidth / 2.0f, 0, handleMove + promptWidth / 2.0f, promptHeight);
        // The prompt rect is centred on handleMove, so it follows the handle while it animates,
        // but its image already shows the new nowPosition. A null or recycled bitmap is skipped,
        // but the array itself must be loaded.
        Bitmap bitmap=promptBitmaps[nowPosition];
        if (bitmap!=null&&!bitmap.isRecycled()){
            Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
            canvas.drawBitmap(bitmap,src,promptRect,null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-applies the step after a short delay so handleMove is recomputed from the new width;
        // a setNowPosition made before layout computed it from a width of 0.
        handler.postDelayed(() -> setNowPosition(nowPosition), 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps the following move and up events coming; on a move
        // the method returns whatever isTouch was last set to.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            isTouch = true;
        }else if(event.getAction()==MotionEvent.ACTION_UP){
            isTouch = false;
        }else if(event.getAction()==MotionEvent.ACTION_MOVE){
            // Converts the touch x into bar coordinates by removing the promptWidth/2 left inset.
            slideOffset = Math.round(event.getX() - promptWidth / 2.0f);
            position=0;
            float x=-1;
            // position ends at seekbarsize when no step is close enough
            for (; position < seekbarsize; position++) {
                // Finds the first step whose x lies strictly within half a step of the touch. With
                // a 400 px bar the steps are 50 apart and the tolerance is 25: an offset of 110
                // matches step 2 at x=100, while exactly 125 matches neither neighbour and leaves
                // x at -1.
                x = getBarWidth() / 8.0f * position;
                float tmp = getBarWidth() / 8.0f/2.0f;
                if (Math.abs(slideOffset - x) < tmp) {
                    break;
                }
                x=-1;
            }
            // Acts only when no animation is running, a step matched, and that step differs from
            // the current one; nowPosition changes at once, so the prompt image switches before
            // the handle arrives.
            if (!isScrollBy && x!=-1&&position!=nowPosition) {
                nowPosition = position;
                final int selected = position;
                // The listener runs from a posted message after this touch event returns, and gets
                // the step captured in selected.
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        if (listener!=null){
                            listener.onChanged(selected);
                        }
                    }
                });
                // Animates over 80 ms from the current handle x to the step x; the rounded step x
                // becomes the exact end position.
                scrollBy( x-handleMove, 0, 80, Math.round(x));
            }
        }
        return isTouch;
    }

    /**
     * Eases handleMove by dx over duration milliseconds, reposting itself on mHandler until the
     * elapsed time reaches duration. It then clears isScrollBy and sets handleMove to target,
     * which removes the drift left by panBy's int casts.
     */
    protected void scrollBy(float dx, float dy, double duration, final int target) {
        final double ddx = dx;
        final double ddy = dy;
        final long startTime = System.currentTimeMillis();
        isScrollBy = true;
        mHandler.post(new Runnable() {
            // The eased offset applied so far; each run pans only by the difference from the
            // previous run.
            double old_x = 0;
            double old_y = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Capping the elapsed time at duration makes the last run use the full eased time
                // and ends the loop.
                double t = Math.min(duration, now - startTime);
                double fx = mEasing.easeOut(t, 0, ddx, duration);
                double fy = mEasing.easeOut(t, 0, ddy, duration);
                panBy(fx - old_x, fy - old_y);
                old_x = fx;
                old_y = fy;
                if (t < duration) {
                    mHandler.post(this);
                } else {
                    isScrollBy = false;
                    handleMove = target;
                    invalidate();
                }
            }
        });
    }

    /**
     * Recycles every loaded preview image and drops the array; loadImage must run again before the
     * view next draws.
     */
    public void releaseImage() {
        if (promptBitmaps!=null){
            for (int i = 0; i <promptBitmaps.length ; i++) {
                if (promptBitmaps[i]!=null&&!promptBitmaps[i].isRecycled()){
                    promptBitmaps[i].recycle();
                }
            }
        }
        promptBitmaps=null;
    }

    public void setListener(onShadowSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Places the handle directly at the step's x, with no animation and no listener call. Example:
     * a 400 px bar and step 3 give handleMove 150.
     */
    public void setNowPosition(int nowPosition) {
        this.nowPosition=nowPosition;
        handleMove=Math.round(getBarWidth() / 8.0f * nowPosition);
        invalidate();
    }

    /**
     * Receives the newly selected step, 0 to 8, each time a drag snaps to a different step.
     */
    public interface onShadowSeekBarListener {
        void onChanged(int i);
    }
}
