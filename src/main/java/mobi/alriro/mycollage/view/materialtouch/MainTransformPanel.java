/*
 * Base selection panel that draws a dashed rounded border around the selected material and blue
 * reference ticks along the play area. updateTransformPanel rebuilds the border path from the
 * screen shape, its padding and animScale. animShowPanel fades the border in while shrinking
 * animScale to 1, and animHidePanel fades it out, then hands the panel to the touch view for
 * removal. Both animations rely on myTouchView, which onInit sets only when the touch view is a
 * MyMaterialTouchView.
 */
package mobi.alriro.mycollage.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import util.DensityUtil;

import mobi.alriro.mycollage.activity.BaseProjectX;

public abstract class MainTransformPanel extends TransformPanel {

    protected BaseProjectX projectX;

    protected Context context;

    private MyMaterialTouchView myTouchView;

    protected Paint interiorPaint;

    protected float lineWidth;
    protected float lineHeight;
    protected Paint linePaint;

    /**
     * Endpoints of the four reference-tick segments, recomputed from playRect on each
     * drawReferenceLine call.
     */
    private float topStartX;
    private float topStartY;
    private float topStopX;
    private float topStopY;

    private float bottomStartX;
    private float bottomStartY;
    private float bottomStopX;
    private float bottomStopY;

    private float leftStartX;
    private float leftStartY;
    private float leftStopX;
    private float leftStopY;

    private float rightStartX;
    private float rightStartY;
    private float rightStopX;
    private float rightStopY;

    protected Path path;

    /*虚线*/
    private float fullLine;
    /**
     * Dash and gap lengths for the border's DashPathEffect.
     */
    private float dottedLine;

    protected float round;
    protected float padding;

    /**
     * Extra size in pixels the border appears to start from in animShowPanel, turned into a
     * starting scale there.
     */
    protected float animSize;
    /**
     * Scale applied to the border path about its midpoint; 1 means no enlargement.
     */
    protected float animScale = 1.2f;

    protected float touchTestSize;

    private boolean isEnableAnim = true;

    public MainTransformPanel(BaseProjectX projectX) {
        this.projectX = projectX;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // touchView must already be attached when onInit runs, since every density conversion
        // below needs its context.
        context = touchView.getContext();

        fullLine = DensityUtil.dip2px(context,5);
        dottedLine = DensityUtil.dip2px(context,5);

        /*外部*/
        interiorPaint = new Paint();
        interiorPaint.setStyle(Paint.Style.STROKE);
        interiorPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        interiorPaint.setColor(Color.parseColor("#AFAFAF"));
        interiorPaint.setAntiAlias(true);
        // The border starts invisible; only animShowPanel or the no-animation branch makes it
        // opaque.
        interiorPaint.setAlpha(0);
        interiorPaint.setPathEffect(new DashPathEffect(new float[]{fullLine,dottedLine,fullLine,dottedLine},0));

        path = new Path();

        round = DensityUtil.dip2px(context,9);
        padding = DensityUtil.dip2px(context,4);
        animSize = DensityUtil.dip2px(context,10);
        touchTestSize = DensityUtil.dip2px(context,11);
        if(touchView instanceof MyMaterialTouchView){
            myTouchView = (MyMaterialTouchView) touchView;
        }

        lineWidth = DensityUtil.dip2px(context,2);
        lineHeight = DensityUtil.dip2px(context,40);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        linePaint.setColor(Color.parseColor("#4AC5FF"));
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onScale(ScaleGestureDetector detector) {
        super.onScale(detector);
    }

    @Override
    protected Path getShowPanelPath() {
        return path;
    }

    @Override
    protected void iniShapeCanvasRect() {
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    protected boolean isMoved;
    /**
     * isMoved is true from the first ACTION_MOVE until ACTION_UP. The method returns true whatever
     * the base class returns, so the panel keeps receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            isMoved = true;
        }

        if(event.getAction() == MotionEvent.ACTION_UP){
            isMoved = false;
        }
        return true;
    }

    @Override
    protected void updateTransformPanel() {
        // A material with no parent is skipped, so the base class does not update and the path is
        // left unchanged.
        if(selectMaterial.getParent() == null) {
            return;
        }
        super.updateTransformPanel();

        if (path != null){
            path.reset();

            // The border is the screen shape's unrotated rectangle grown by padding on every side,
            // rounded, then rotated and scaled about the same midpoint. Both transforms are about
            // the centre, so their order does not shift the border.
            Vertex2d vertex2d = screenShape.getMidpoint();
            float mw = vertex2d.getX();
            float mh = vertex2d.getY();
            float w = screenShape.getWidth() / 2 + padding;
            float h = screenShape.getHeight() / 2 + padding;

            RectF rectF = new RectF(mw - w, mh - h, mw + w, mh + h);
            path.addRoundRect(rectF,round,round, Path.Direction.CCW);

            Matrix matrix = new Matrix();
            matrix.postRotate(screenShape.getAngle(),mw,mh);
            matrix.postScale(animScale,animScale, vertex2d.getX(), vertex2d.getY());
            path.transform(matrix);
            path.close();
        }
    }

    /**
     * 隐藏动画
     */
    public void animHidePanel() {
        if (!isEnableAnim) {
            return;
        }
        // The runnable records its start on the first run and re-posts itself until 150 ms have
        // passed. It then asks the touch view to drop this panel.
        myTouchView.runInMainAndRepaint(new Runnable() {
            long startTime = -1;
            final long durationMs = 150L;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                double now = Math.min(durationMs, (System.currentTimeMillis() - startTime));
                // Alpha runs from 255 at the start to 0 at 150 ms. At 75 ms easeOut gives 255 ×
                // 0.875 ≈ 223, so f is 31.
                int f = (int) (255 - easeOut(now, 0, 255, durationMs));
                interiorPaint.setAlpha(f);
                if (now < durationMs) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    myTouchView.delHideAnimPanel(MainTransformPanel.this);
                }
            }
        });
    }

    /**
     * 弹出动画
     */
    public void animShowPanel() {
        if (!isEnableAnim) {
            // With animation disabled, the border is shown at once at full opacity and true scale.
            interiorPaint.setAlpha(255);
            animScale = 1;
            updateTransformPanel();
            return;
        }

        float screenSize = Math.max(screenShape.getWidth(), screenShape.getHeight());
        // Starting scale that makes the border look animSize pixels larger. For example,
        // screenSize 200 and animSize 30 give val 1.15.
        double val = (animSize + screenSize) / screenSize;

        interiorPaint.setAlpha(0);
        myTouchView.runInMainAndRepaint(new Runnable() {
            long startTime = -1;
            final long durationMs = 300L;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                double now = Math.min(durationMs, (System.currentTimeMillis() - startTime));
                float alpha = (float) easeOut(now, 0, 255, durationMs);
                // The scale eases from val down to 1 while alpha eases from 0 to 255 over 300 ms.
                // The path is rebuilt each frame so the new scale is drawn.
                animScale = (float) (val - easeOut(now, 0, val - 1, durationMs));

                updateTransformPanel();
                interiorPaint.setAlpha((int) alpha);
                if (now < durationMs) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    // The final frame pins alpha and scale to their exact end values, so rounding
                    // cannot leave the border slightly off.
                    interiorPaint.setAlpha(255);
                    animScale = 1;
                    updateTransformPanel();
                }
            }
        });
    }

    /**
     * Cubic ease-out in which end is the total change added to start. time 0 gives start, time
     * equal to duration gives start + end, and half the duration gives start + 0.875 × end.
     */
    public double easeOut(double time, double start, double end, double duration) {
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    public void setEnableAnim(boolean enableAnim) {
        isEnableAnim = enableAnim;
    }

    @Override
    protected void onReferenceLineChange(ReferenceLine newEnum) {
        this.orientationEnum = newEnum;
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        // The border path is drawn here with interiorPaint, so its alpha controls what the fade
        // animations show.
        canvas.drawPath(path,interiorPaint);
    }

    @Override
    public void drawBorderInterior(Canvas canvas) {
    }

    @Override
    protected void drawReferenceLine(Canvas canvas) {
        // Each tick is lineHeight long and runs inward from the midpoint of one playRect edge.
        int left = playRect.left;
        int right = playRect.right;
        int top = playRect.top;
        int bottom = playRect.bottom;

        topStartX = (right + left) / 2f;
        topStartY = top;
        topStopX = (right + left) / 2f;
        topStopY = top + lineHeight;

        bottomStartX = (right + left) / 2f;
        bottomStartY = bottom;
        bottomStopX = (right + left) / 2f;
        bottomStopY = bottom - lineHeight;

        leftStartX = left;
        leftStartY = (bottom + top) / 2f;
        leftStopX = left + lineHeight;
        leftStopY = (bottom + top) / 2f;

        rightStartX = right - lineHeight;
        rightStartY = (bottom + top) / 2f;
        rightStopX = right;
        rightStopY = (bottom + top) / 2f;

        // Horizontal draws the left and right ticks, vertical draws the top and bottom ticks. Any
        // other value draws nothing.
        if(orientationEnum == ReferenceLine.HORIZONTAL_AND_VERTICAL) {
            drawHorizontalReferenceLine(canvas);
            drawVerticalReferenceLine(canvas);
        }else if(orientationEnum == ReferenceLine.HORIZONTAL) {
            drawHorizontalReferenceLine(canvas);
        }else if(orientationEnum == ReferenceLine.VERTICAL) {
            drawVerticalReferenceLine(canvas);
        }
    }

    protected void drawHorizontalReferenceLine(Canvas canvas){

        canvas.drawLine(leftStartX,leftStartY,leftStopX,leftStopY,linePaint);
        canvas.drawLine(rightStartX,rightStartY,rightStopX,rightStopY,linePaint);
    }

    protected void drawVerticalReferenceLine(Canvas canvas){
        canvas.drawLine(topStartX,topStartY,topStopX,topStopY,linePaint);
        canvas.drawLine(bottomStartX,bottomStartY,bottomStopX,bottomStopY,linePaint);
    }
}
