/*
 * Draws a horizontal strip of colour swatches that the user drags sideways, selecting the swatch
 * under the middle of the view. The hex list is parsed once per instance. Drags reach postXScroll
 * through the gesture detector; postXScroll clamps the scroll offset, calls testSelectPos to pick
 * and report the centred swatch, then redraws. The scroll offset xScroll, the centring offset
 * drawLeft and selectPos are shared by onDraw, onSizeChanged and the setters. A fixed frame,
 * optionally crossed by a diagonal, marks the selection slot.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

public class ImageColorSelectView extends View{

    private float padding;
    private float itemWidth,itemHeight;
    private int [] colors;
    /**
     * Shared by every instance; each entry must be a string Color.parseColor accepts, or iniView
     * throws when a view is created.
     */
    public static final String [] colorStrs = getColor();
    /**
     * Subtracted from every swatch's left edge, so positive values move the strip left;
     * postXScroll keeps it between getxScrollForSelet(0) and getxScrollForSelet(colors.length).
     */
    private float xScroll;
    private float barWidth;
    /**
     * Set by onSizeChanged: centres a bar narrower than the view, or goes negative so the bar's
     * middle lines up with the view's middle.
     */
    private float drawLeft;
    /**
     * -1 means nothing selected; any other value is used as an index into colors.
     */
    private int selectPos = -1;

    private GestureDetector mGesture;

    private Paint paint;
    private float touchX = -1;
    private TextColorSelectView.TextColorSelectListener listener;
    private Paint seletPaint,notPaint;
    private float round;
    private float dip1;

    private RectF itemRect;

    private static String[] getColor(){
        // Splitting one newline-joined string gives one entry per line; the last line has no
        // trailing newline, so no empty entry follows it.
        return ("#6c3a00\n" +
                "#925617\n" +
                "#bd8a56\n" +
                "#dcb292\n" +
                "#38302b\n" +
                "#594a40\n" +
                "#a6937d\n" +
                "#ddd1c2\n" +
                "#fededc\n" +
                "#fbd1f0\n" +
                "#ffadce\n" +
                "#ff94ff\n" +
                "#eb73d4\n" +
                "#ff4aa4\n" +
                "#fe01f3\n" +
                "#cb0090\n" +
                "#a0017c\n" +
                "#6c015c\n" +
                "#5e0212\n" +
                "#6c0223\n" +
                "#85020f\n" +
                "#ad012a\n" +
                "#fe0200\n" +
                "#fc3a43\n" +
                "#fd6404\n" +
                "#fe9d00\n" +
                "#fdcc49\n" +
                "#fef201\n" +
                "#fbfa98\n" +
                "#000001\n" +
                "#333233\n" +
                "#626262\n" +
                "#aaaba8\n" +
                "#fdfdfe\n" +
                "#e9ffb0\n" +
                "#beea86\n" +
                "#97ce28\n" +
                "#8dde00\n" +
                "#4a9102\n" +
                "#226200\n" +
                "#1f4300\n" +
                "#003200\n" +
                "#002a29\n" +
                "#003d2e\n" +
                "#016e61\n" +
                "#01b16c\n" +
                "#02c67f\n" +
                "#0ac0ad\n" +
                "#00e6c8\n" +
                "#0afdfe\n" +
                "#99fcfc\n" +
                "#d3edfe\n" +
                "#00c7fd\n" +
                "#019dfd\n" +
                "#0081fe\n" +
                "#0035b0\n" +
                "#050191\n" +
                "#0d0050\n" +
                "#13013a\n" +
                "#2a066b\n" +
                "#5327ad\n" +
                "#8971cc\n" +
                "#d8c5f5\n").split("\\n");
    }

    public ImageColorSelectView(Context context) {
        super(context);
        iniView();
    }
    /**
     * Only read by onDraw, which then strikes the selection frame with a diagonal; the setter does
     * not invalidate, so a change appears on the next redraw.
     */
    private boolean isNoneSelect;
    public boolean isNoneSelect(){
        return isNoneSelect;
    }
    public void setNoneSelect(boolean isNoneSelect){
        this.isNoneSelect = isNoneSelect;
    }

    public ImageColorSelectView(Context context, AttributeSet set) {
        super(context,set);
        iniView();
    }

    private void  iniView(){
        colors = new int[colorStrs.length];
        for(int i = 0 ; i < colorStrs.length ;i ++){
            colors[i] = Color.parseColor(colorStrs[i]);
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        padding = DensityUtil.dipToPx(getContext(),2);
        itemWidth = DensityUtil.dipToPx(getContext(),35);
        itemHeight = DensityUtil.dipToPx(getContext(),35);
        drawLeft = DensityUtil.dipToPx(getContext(),4);
        round = DensityUtil.dipToPx(getContext(),8);
        dip1 = DensityUtil.dipToPx(getContext(),2);
        // Total strip length, on which the centring in onSizeChanged and the scroll limits in
        // postXScroll depend.
        barWidth = colors.length * itemWidth;

        seletPaint = new Paint();
        seletPaint.setStyle(Paint.Style.STROKE);
        seletPaint.setColor(Color.parseColor("#1A1A1A"));
        seletPaint.setStrokeWidth(dip1);
        seletPaint.setAntiAlias(true);
        notPaint = new Paint();
        notPaint.setStyle(Paint.Style.STROKE);
        notPaint.setColor(Color.parseColor("#1A1A1A"));
        notPaint.setStrokeWidth(dip1);
        notPaint.setAntiAlias(true);
        itemRect = new RectF();

        mGesture = new GestureDetector(this.getContext(), new MyGestureListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int len = colors.length;
        //draw bar
        float left = padding + drawLeft - xScroll;
        float top = (getHeight() - itemHeight) /2f;
        for (int i = 0 ; i < len ; i ++) {
            itemRect.set(left,top,left+itemWidth,top+itemHeight);
            left += itemWidth;
            paint.setColor(colors[i]);

            // The first swatch is drawn rounded, then a plain rect starting round pixels in covers
            // its right side, so only its left corners stay rounded; the last swatch mirrors this
            // for its right corners.
            if (i == 0){
                canvas.drawRoundRect(itemRect,round,round,paint);
                canvas.drawRect(itemRect.left + round,itemRect.top ,itemRect.right, itemRect.bottom , paint);
            }else if (i == len - 1){
                canvas.drawRoundRect(itemRect,round,round,paint);
                canvas.drawRect(itemRect.left,itemRect.top ,itemRect.right - round, itemRect.bottom , paint);
            }else{
                canvas.drawRect(itemRect , paint);
            }
        }
        //draw select
        if (selectPos != -1) {
            // Placed from the view width alone, not from xScroll, so the frame stays still while
            // the strip moves beneath it.
            left = (getWidth() - (padding + itemWidth)) / 2f;
            itemRect.set(left,top,left + itemWidth,top + itemHeight);
            paint.setColor(colors[selectPos]);
            if (isNoneSelect){
                canvas.drawLine(itemRect.left,itemRect.bottom,itemRect.right,itemRect.top,notPaint);
            }
            canvas.drawRoundRect(itemRect , 0, 0 , seletPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: with barWidth 2000 and w 1000, drawLeft becomes -500; together with
        // getxScrollForSelet this puts the selected swatch's left edge at padding + w/2.
        if (barWidth < w){
            drawLeft = (w - barWidth) /2f;
        }else{
            drawLeft = -(barWidth / 2f - w / 2f);
        }
        // Recomputed because drawLeft has just changed, so the selected swatch stays under the
        // middle after a resize.
        xScroll = getxScrollForSelet(selectPos);
    }

    /**
     * Example: pos 3, itemWidth 35 and barWidth 2000 give 105 - 1000 = -895; with drawLeft -500
     * that swatch's left edge is padding - 500 + 895 + 105 = padding + 500. For -1 the offset is
     * 0.
     */
    private float getxScrollForSelet(int pos){
        float _xScroll = 0;
        if (pos != -1){
            _xScroll = pos * itemWidth - barWidth / 2f;
        }
        return _xScroll;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGesture.onTouchEvent(event);
        // Returning true claims the whole gesture, so the detector receives the move events that
        // follow the down event.
        return true;
    }

    /**
     * dx is onScroll's distanceX, which is positive when the finger moves left, so the strip
     * follows the finger.
     */
    private void postXScroll(float dx){
        xScroll += dx;
        // The upper bound uses colors.length, one past the last index, so the strip can scroll one
        // swatch width beyond the last swatch's position.
        float maxX = getxScrollForSelet(colors.length);
        float minX = getxScrollForSelet(0);

        if (xScroll > maxX){
            xScroll = maxX;
        }

        if (xScroll < minX){
            xScroll = minX;
        }
        testSelectPos();
        invalidate();
    }

    /**
     * Walks the swatches and takes the one whose rect contains the point at half the view width
     * and half itemHeight. Only when that swatch differs from selectPos is the listener called and
     * selectPos updated; if no swatch covers the point, nothing changes.
     */
    private void testSelectPos(){
        int len = colors.length;
        float left = padding + drawLeft - xScroll;
        for(int i =0 ; i < len ; i ++) {
            itemRect.set(left,padding,left+itemWidth,getHeight() - padding);
            if (itemRect.contains(getWidth() / 2f,itemHeight / 2f) && selectPos != i) {
                if (listener != null) {
                    listener.onSelectColor(colors[i]);
                }
                selectPos = i;
                return;
            }
            left += itemWidth;
        }
    }


    class MyGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed without moving the strip, so scrolling stops as soon as the
            // finger lifts.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            postXScroll(distanceX);
            return true;
        }
    }

    public int getSelectPos(){
        return selectPos;
    }
    /**
     * Must be -1 or a valid index into colors, because onDraw reads colors[selectPos]. This
     * does not notify the listener.
     */
    public void setSelectPos(int pos){
        if (selectPos != pos) {
            selectPos = pos;
            // Uses the same offset as onSizeChanged, so a selection set in code lines up exactly
            // as one kept across a resize.
            xScroll = getxScrollForSelet(pos);
            invalidate();
        }
    }
    /**
     * Returns 0 while nothing is selected.
     */
    public int getNowColor(){
        int color = 0;
        if (selectPos != -1){
            color = colors[selectPos];
        }
        return color;
    }
    /**
     * Called from testSelectPos with the newly centred colour, once for each change of swatch
     * during a drag.
     */
    public void setListener(TextColorSelectView.TextColorSelectListener listener){
        this.listener = listener;
    }
    public interface TextColorSelectListener{
        void onSelectColor(int color);
    }
}
