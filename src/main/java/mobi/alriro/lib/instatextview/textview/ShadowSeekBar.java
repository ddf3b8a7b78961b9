/*
 * A custom View that draws a horizontal track, a white filled part from its start to the handle, a
 * round handle, and a prompt bitmap centred above the handle. A drag snaps to one of ten evenly
 * spaced positions. Each new position is posted to the listener, and the handle then eases there
 * over 80 ms. Touch moves are ignored while that animation runs. The prompt bitmaps appear only
 * after loadImage, and releaseImage recycles them. setNowPosition jumps the handle straight to a
 * position, with no animation and no callback.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

import app.bitmap.BitmapUtils;

import easing.CubicEasing;
import easing.Easing;

public class ShadowSeekBar extends View{

    /**
     * Posts listener callbacks and animation frames to the thread that created the view.
     */
    private Handler mHandler = new Handler();
    private Easing mEasing = new CubicEasing();
    private Bitmap[] promptBitmaps;
    private onShadowSeekBarListener listener;
    private int lineSum=37;
    private PointF pointStart;
    private PointF pointEnd;
    private RectF handleRect;
    private RectF promptRect;
    /**
     * The sizes below start in dp and are overwritten with pixel values by iniView. Running that
     * conversion a second time would scale them again.
     */
    private int handleWidth=3;
    private int handleHeight=30;
    private int tickMarkHeight=15;
    private int microTickMarkHeight=8;
    private int tickMarkWidth=1;
    private int barWidth=4;
    private int barMaxHeight=30;
    private int promptWidth=30;
    private int promptHeight=23;
    private int barMarginTop=30;
    private Paint paint = new Paint();
    private Paint linePaint = new Paint();
    private Paint handlePaint = new Paint();
    /**
     * position is left over from the last snap loop. nowPosition is the selected index from 0 to 9
     * and picks the prompt bitmap.
     */
    private int position=0;
    private int nowPosition=0;
    private boolean isTouch;

    /**
     * The handle's x in pixels, measured from the translated origin used in onDraw.
     */
    private int handleMove=0;
    /**
     * True while scrollBy is animating. While it is set, onTouchEvent does not change the
     * selection.
     */
    private boolean isScrollBy;
    private int ovalWidth=0;
    private int marginTop=0;

    public ShadowSeekBar(Context context) {
        this(context,null);
    }
    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ovalWidth= DensityUtil.dp2px(context, 8);
        marginTop=DensityUtil.dp2px(context,4);
        iniView();
    }

    /**
     * Removes half a prompt width at each end, because onDraw shifts the origin right by
     * promptWidth/2. For example, a 330 px view with a 30 px prompt has a 300 px track, with ticks
     * every 300/9 ≈ 33.3 px.
     */
    private int getBarWidth(){
        return getWidth()-promptWidth;
    }

    private void iniView() {
        handleWidth=DensityUtil.dp2px(getContext(), handleWidth);
        handleHeight=DensityUtil.dp2px(getContext(), handleHeight);
        tickMarkHeight=DensityUtil.dp2px(getContext(), tickMarkHeight);
        microTickMarkHeight=DensityUtil.dp2px(getContext(), microTickMarkHeight);
        tickMarkWidth=DensityUtil.dp2px(getContext(), tickMarkWidth);
        barWidth=DensityUtil.dp2px(getContext(), barWidth);
        barMaxHeight=DensityUtil.dp2px(getContext(), barMaxHeight);
        promptWidth=DensityUtil.dp2px(getContext(), promptWidth);
        promptHeight=DensityUtil.dp2px(getContext(), promptHeight);
        barMarginTop=DensityUtil.dp2px(getContext(), barMarginTop);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#5f5f5f"));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#ffffff"));
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.parseColor("#ffffff"));
        handlePaint.setAntiAlias(true);

        pointStart = new PointF();
        pointEnd = new PointF();
        handleRect=new RectF();
        promptRect =new RectF();
    }

    /**
     * Compound assignment to an int truncates each fractional step. The final snap to the target
     * in scrollBy removes the drift this causes. The y value is ignored.
     */
    private void panBy(double x, double y) {
        handleMove+=x;
        invalidate();
    }


    public void loadImage(){
        promptBitmaps = new Bitmap[10];
        promptBitmaps[0] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/01.png");
        promptBitmaps[1] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/02.png");
        promptBitmaps[2] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/03.png");
        promptBitmaps[3] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/04.png");
        promptBitmaps[4] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/05.png");
        promptBitmaps[5] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/06.png");
        promptBitmaps[6] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/07.png");
        promptBitmaps[7] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/08.png");
        promptBitmaps[8] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/09.png");
        promptBitmaps[9] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/10.png");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shifts x=0 half a prompt in from the left edge. onTouchEvent subtracts the same amount
        // from the touch x.
        canvas.translate(promptWidth/2f, 0);
        pointStart.x=0;
        pointStart.y=barMarginTop+barMaxHeight/2f;
        pointEnd.x=getBarWidth();
        pointEnd.y=barMarginTop+barMaxHeight/2f;

        paint.setStrokeWidth(barWidth);
        canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paint);

        paint.setStrokeWidth(tickMarkWidth);
        linePaint.setStrokeWidth(barWidth);
        canvas.drawLine(pointStart.x, pointStart.y, handleMove, pointEnd.y, linePaint);

        canvas.drawCircle(handleMove, getHeight()/2+ovalWidth+marginTop, ovalWidth, handlePaint);

        // The prompt is centred on the handle and sits at the top of the view, promptHeight tall.
        promptRect.set(handleMove-promptWidth/2f, 0, handleMove+promptWidth/2f, promptHeight);
        if(promptBitmaps!=null&&promptBitmaps.length>0){
            Bitmap bitmap = promptBitmaps[nowPosition];
            if(bitmap!=null&&!bitmap.isRecycled()){
                Rect src=new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, src, promptRect, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true after ACTION_DOWN keeps the following MOVE events coming. ACTION_UP
        // returns false.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            isTouch=true;
        }else if(event.getAction()== MotionEvent.ACTION_UP){
            isTouch=false;
        }else if(event.getAction()== MotionEvent.ACTION_MOVE){
            // Example: with a 300 px track, each tick covers ±16.7 px. An offset of 45 matches
            // tick 1 at 33.3. An offset of -30 matches none, so the loop ends with position 10 and
            // x stays -1.
            slideOffset=Math.round(event.getX()-promptWidth/2f);
            // snap to the nearest of the 10 tick positions; -1 when none is within half a step
            float x=-1f;
            for (position=0; position<10; position++){
                float tick=(getBarWidth()/9f)*position;
                if(Math.abs(slideOffset-tick)<getBarWidth()/9f/2){
                    x=tick;
                    break;
                }
            }
            // A change is taken only when no animation is running, a tick matched, and the index
            // differs from the current one. The listener runs after this event returns, and the
            // handle animates from its current x to the tick.
            if(!isScrollBy&&x!=-1f&&position!=nowPosition){
                nowPosition =position;
                final int selected=position;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onChanged(selected);
                        }
                    }
                });
                scrollBy(x-handleMove, 0, 80d, Math.round(x));
            }
        }
        return isTouch;
    }

    private int slideOffset;

    public void releaseImage(){
        if(promptBitmaps!=null){
            for (Bitmap bitmap : promptBitmaps) {
                if(bitmap!=null&&!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
        promptBitmaps=null;
    }

    /**
     * Each frame computes the eased displacement for the elapsed time, clamped to durationMs, and
     * applies only the change since the previous frame. Frames repost themselves until the time is
     * up. The last frame clears isScrollBy and sets handleMove to target exactly.
     */
    protected void scrollBy(final float distanceX, final float distanceY, final double durationMs, final int target) {
        final double durationMs1 = durationMs;
        final long startTime = System.currentTimeMillis();
        isScrollBy=true;
        mHandler.post(new Runnable() {
            double old_x = 0;
            double old_y = 0;

            @Override
            public void run() {
                long tt = System.currentTimeMillis();
                double t = Math.min(durationMs1,
                        (double) (tt - startTime));

                double x = mEasing.easeOut(t, 0, distanceX, durationMs1);
                double y = mEasing.easeOut(t, 0, distanceY, durationMs1);
                panBy(x - old_x, y - old_y);
                old_x = x;
                old_y = y;
                if (t < durationMs1) {
                    mHandler.post(this);
                }else{
                    isScrollBy=false;
                    handleMove=target;
                    invalidate();
                }
            }
        });
    }

    public interface onShadowSeekBarListener {
        void onChanged(int position);
    }

    public void setListener(onShadowSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the current width, so the handle lands on the right tick only after the view has been
     * laid out. The listener is not called.
     */
    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        handleMove=Math.round((getBarWidth()/9f*nowPosition));
        invalidate();
    }



}
