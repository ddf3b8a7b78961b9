/*
 * Keeps an on-screen outline of the selected material in step with its transform and turns touch
 * gestures into changes of that transform: one-finger drags translate it, two-finger pinches scale
 * it and two-finger twists rotate it. Each gesture goes from the GestureHandler, ScaleHandler or
 * RotateHandler through a confirm check into an onPost method that edits the material's
 * AnimatedMatrix, then asks the project to re-render. onUpdate and keyframed draws rebuild
 * screenShape through VertexMapper. Subclasses supply the drawing, the panel hit path and the
 * reference-line reaction. onInit must run before any drawing, gesture or update, because it
 * creates the shape, mapper and handlers.
 */
package biz.renvania.ffplayerlibx.view.panel;

import app.timeline.KeyframeUtils;
import app.timeline.PointPolygon;
import app.timeline.VertexMapper;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;

import gesture.RotateDetector;

import java.util.List;

public abstract class TransformPanel extends BasePanel {

    /**
     * Which centre guides to show; chosen in showCenterLine from whether each translation
     * component is exactly zero.
     */
    public enum ReferenceLine {NONE, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL}

    // 是否显示参考线
    private boolean isDrawReferenceLine = true;

    /**
     * Reference-line state that is currently shown; set back to NONE when the finger lifts.
     */
    protected ReferenceLine orientationEnum = ReferenceLine.NONE;

    /**
     * Maps the selected material's vertices into the parent's space; stays null until onInit.
     */
    protected VertexMapper measure;

    /**
     * Root part from the touch view, used as the reference space for the outline vertices.
     */
    protected Material parentPart;

    // 手势
    private GestureHandler gestureListener;

    private ScaleHandler scaleListener;

    private RotateHandler rotateListener;

    // 事件
    private MotionEvent event;

    // 素材形状
    protected PointPolygon screenShape;


    /**
     * Rotation applies only while the selected material is present at the current play time and
     * the last touch event seen by onTouchEvent has at least two pointers.
     */
    protected boolean confirmRotate(RotateDetector detector) {
        if (event == null) {
            return false;
        }
        long playTime = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(playTime) && event.getPointerCount() >= 2;
    }

    protected boolean confirmScale(ScaleGestureDetector detector) {
        long playTime = touchView.getPlayTime().getTimestamp();
        if (event == null) {
            return false;
        }
        return selectMaterial.contains(playTime) && event.getPointerCount() >= 2;
    }


    /**
     * Drags translate only with exactly one pointer, so a two-finger pinch does not also move the
     * material; e1 can be null when the gesture start was not delivered, and that case is
     * rejected.
     */
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null) {
            return false;
        }
        long playTime = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(playTime) && e2.getPointerCount() == 1;
    }


    /**
     * Taps count once onTouchEvent has stored at least one event; the tap itself is not inspected.
     */
    protected boolean confirmSingleTapUp(MotionEvent e) {
        if (event == null) {
            return false;
        }
        return true;
    }


    /**
     * Hit-tests a point against a path by filling a Region clipped to the path's bounds;
     * coordinates are truncated to int, so a touch at x = 10.9 is tested as 10. A null path always
     * reports a miss.
     */
    public boolean containsTouchPath(Path touchPath, float x, float y) {
        Region touchRegion = new Region();
        if (touchPath != null) {
            RectF rectF = new RectF();
            touchPath.computeBounds(rectF, true);
            Region pathRegion = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            touchRegion.setPath(touchPath, pathRegion);
            return touchRegion.contains((int) x, (int) y);
        }
        return false;
    }

    @Override
    public RotateDetector.RotateListener getRotateListener() {
        return rotateListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    public PointPolygon getScreenShape() {
        return screenShape;
    }

    /**
     * 触发重新渲染画面
     */
    protected void notifyRequestRender() {
        // Copied to a local so the null check and the call see the same reference.
        MaterialTouchView touchView = this.touchView;
        if (touchView != null) {
            touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before a play time exists or while the shape is inactive at that
        // timestamp.
        if (touchView.getPlayTime() == null) {
            return;
        }
        if (!screenShape.containsTimestamp(touchView.getPlayTime().getTimestamp())) {
            return;
        }

        // With keyframes the transform changes with time and not only on project events, so the
        // outline is recomputed every frame.
        if (KeyframeUtils.hasKeyframes(selectMaterial)) {
            updateTransformPanel();
        }

        // Guides and interior are clipped to playRect; the state is restored before the exterior
        // is drawn, so border parts outside the play area stay visible.
        int sc = canvas.save();
        canvas.clipRect(playRect);
        // 绘画参考线
        drawReferenceLine(canvas);
        // 绘画边框内部
        drawBorderInterior(canvas);
        canvas.restoreToCount(sc);

        // 绘画边框外部
        drawBorderExterior(canvas);
    }

    /**
     * 初始化配置
     */
    @Override
    protected void onInit() {
        // Order matters only in that all of these must exist before onDraw or
        // updateTransformPanel; both of those return early or fail otherwise.
        screenShape = new PointPolygon(selectMaterial);
        parentPart = this.touchView.getRootPart();
        measure = new VertexMapper(selectMaterial);

        gestureListener = new GestureHandler();
        scaleListener = new ScaleHandler();
        rotateListener = new RotateHandler();
    }

    /**
     * Rotation goes through the generic delta unless a small step lands near a right angle.
     */
    protected void onPostRotate(float rotation) {
        AnimatedMatrix animatedMatrix = selectMaterial.getTransform();

        // Only deltas of at most 1 degree in magnitude are eligible, so a fast twist is never
        // caught by the right-angle check.
        float angle = Math.abs(rotation);
        boolean flag = false;
        // 角度接近90度的倍数时吸附
        if (angle <= 1) {
            float currentAngle = animatedMatrix.getRotation();

            // Candidates are the nine multiples of 90 from -360 to 360; they are 90 apart, so at
            // most one can be within 2 degrees. For currentAngle 91 the match is i = 90, and
            // rotate receives 1 instead of the gesture delta.
            for (int i = -360; i <= 360; i += 90) {
                if (Math.abs(i - currentAngle) < 2) {
                    animatedMatrix.rotate(currentAngle - i);
                    flag = true;
                }
            }
        }
        // When no candidate matched, or the delta was larger, the raw gesture rotation is applied.
        if (!flag) {
            animatedMatrix.rotate(rotation);
        }

    }

    /**
     * Both factors come from the same pinch factor in ScaleHandler, so scaling stays uniform.
     */
    protected void onPostScale(float sx, float sy) {
        selectMaterial.getTransform().scale(sx, sy);
    }

    /**
     * 平移逻辑，接近中心时吸附到中心
     */
    protected void onPostTranslate(float dx, float dy) {
        // Each axis is handled separately: a slow step (under 15) while that axis is within 20 of
        // zero is replaced by the negated current offset. For example, tx = 12 with dx = 5 passes
        // -12 instead of 5, while dx = 30 passes 30 unchanged.
        AnimatedMatrix animatedMatrix = selectMaterial.getTransform();
        float[] beforeTranslate = animatedMatrix.getTranslate();
        if (Math.abs(dx) < 15 && Math.abs(beforeTranslate[0]) < 20) {
            animatedMatrix.translate(-beforeTranslate[0], 0);
        } else {
            animatedMatrix.translate(dx, 0);
        }
        if (Math.abs(dy) < 15 && Math.abs(beforeTranslate[1]) < 20) {
            animatedMatrix.translate(0, -beforeTranslate[1]);
        } else {
            animatedMatrix.translate(0, dy);
        }
    }

    /**
     * Hook called after every rotate event, whether or not it was applied.
     */
    protected void onRotate(RotateDetector detector) {

    }

    /**
     * Stores every event so the scale and rotate checks can read its pointer count; always returns
     * true so the whole gesture stream keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.event = event;
        // Lifting the last finger clears the guides shown during a drag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isDrawReferenceLine) {
                orientationEnum = ReferenceLine.NONE;
                onReferenceLineChange(orientationEnum);
                notifyRequestRender();
            }
        }
        return true;
    }

    /**
     * Every project event rebuilds the outline, whatever its type.
     */
    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
        updateTransformPanel();
    }

    /**
     * 设置参考线状态
     */

    protected void setReferenceLineState(boolean drawReferenceLine) {
        isDrawReferenceLine = drawReferenceLine;
    }

    /**
     * Guides show only when a translation component is exactly 0; a value such as 0.01 gives no
     * line. A zero x offset means a vertical guide and a zero y offset means a horizontal one, so
     * both zero gives HORIZONTAL_AND_VERTICAL.
     */
    protected void showCenterLine() {
        AnimatedMatrix animatedMatrix = selectMaterial.getTransform();
        float dxSum = animatedMatrix.getTranslate()[0];
        float dySum = animatedMatrix.getTranslate()[1];
        if (isDrawReferenceLine) {
            boolean horizontalFlag = false;
            boolean verticalFlag = false;
            if (dxSum == 0) {
                verticalFlag = true;
            }
            if (dySum == 0) {
                horizontalFlag = true;
            }
            onReferenceLineChange(horizontalFlag && verticalFlag ?
                    ReferenceLine.HORIZONTAL_AND_VERTICAL
                    : (horizontalFlag ?
                    ReferenceLine.HORIZONTAL :
                    verticalFlag ? ReferenceLine.VERTICAL
                            : ReferenceLine.NONE));
        }
    }

    /**
     * 视素材属性改变而改变
     */

    protected void updateTransformPanel() {
        // A material with no parent, or a panel not yet initialised, keeps its previous outline.
        if (selectMaterial.getParent() == null) {
            return;
        }

        if (measure == null || screenShape == null) {
            return;
        }

        // 获取相对父类的shape
        List<Vertex2d> mapShape = measure.getShapeVertices(parentPart);

        // The polygon is refilled in full, so the point order follows getShapeVertices.
        screenShape.clearPoints();
        for (Vertex2d point : mapShape) {
            // Vertices are normalised against the canvas rect width, then offset by the rect's
            // top-left corner to get screen coordinates.
            Vertex2d normalize = measure.normalize(shapeCanvasRect.width(), point);
            float[] first = normalize.toArrays();

            // 初始化接下来的变换矩阵
            Matrix matrix = new Matrix();
            // The matrix holds only a translation, so this is the same as adding left and top to
            // each point.
            matrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
            matrix.mapPoints(first);

            screenShape.addPoint(new Vertex2d(first[0], first[1]));
        }
    }

    @Override
    public GestureHandler getGestureListener() {
        return gestureListener;
    }

    /**
     * 当前显示面板的路径
     */
    protected abstract Path getShowPanelPath();

    protected abstract void drawReferenceLine(Canvas canvas);

    protected abstract void drawBorderInterior(Canvas canvas);

    protected abstract void drawBorderExterior(Canvas canvas);

    /**
     * Hook called after every scale event, whether or not it was applied.
     */
    protected void onScale(ScaleGestureDetector detector) {

    }

    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    /**
     * Called with the new guide state from showCenterLine and with NONE on finger lift.
     */
    protected abstract void onReferenceLineChange(ReferenceLine referenceLine);

    /**
     * Return true to keep this panel; false makes the tap switch the touch view to the material
     * chooser.
     */
    protected boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    protected void onDoubleTap(MotionEvent e) {
    }

    /**
     * Routes Android gesture callbacks to the panel and keeps a single tap apart from a double tap
     * by using timed posts on one Handler.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set on onDown and cleared after each single tap, so a tap is handled only after a down
         * was seen.
         */
        boolean isDown = false;
        /**
         * Held true for 300 ms after a double tap; it blocks further double taps and cancels any
         * delayed single tap that runs in that window.
         */
        boolean doubleTapLocked = false;
        /**
         * Created with the looper of the thread that constructs the handler, which is the thread
         * that runs onInit.
         */
        android.os.Handler handler = new android.os.Handler();

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!doubleTapLocked) {
                doubleTapLocked = true;
                TransformPanel.this.onDoubleTap(e);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleTapLocked = false;
                    }
                }, 300);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            isDown = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector reports distance as previous minus current position, hence the
            // negation. The coefficient turns pixels into transform units: for a 500 px wide
            // canvas it is 4, so a 10 px drag gives 40.
            if (confirmScroll(e1, e2, distanceX, distanceY)) {
                float coefficient = 2f * 1000 / shapeCanvasRect.width();
                onPostTranslate(-distanceX * coefficient, -distanceY * coefficient);
                showCenterLine();
                notifyRequestRender();
            }
            // The subclass hook runs for every scroll, even when the translation was rejected.
            TransformPanel.this.onScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap outside the panel path acts at once; a tap inside waits 150 ms and is dropped
            // if a double tap locked in the meantime. A null path takes the delayed route.
            if (confirmSingleTapUp(e) && isDown) {
                Path touchPath = getShowPanelPath();
                if (touchPath != null && !containsTouchPath(touchPath, e.getX(), e.getY())) {
                    if (!TransformPanel.this.onSingleTapUp(e)) {
                        touchView.setNowPanel(touchView.getMaterialChooser());
                    }
                } else {
                    // 延迟处理，以区分双击
                    handler.postDelayed(() -> {
                        if (!doubleTapLocked) {
                            if (!TransformPanel.this.onSingleTapUp(e)) {
                                touchView.setNowPanel(touchView.getMaterialChooser());
                            }
                        }
                    }, 150);
                }
            }
            isDown = false;
            return true;
        }
    }

    /**
     * Applies the pinch factor uniformly once confirmScale passes, then always calls the subclass
     * hook.
     */
    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (confirmScale(detector)) {
                float scale = detector.getScaleFactor();
                onPostScale(scale, scale);
                notifyRequestRender();
            }
            TransformPanel.this.onScale(detector);
            return true;
        }
    }

    /**
     * Applies the twist angle once confirmRotate passes, then always calls the subclass hook.
     */
    private class RotateHandler extends RotateDetector.RotateGestureListener {
        @Override
        public boolean onRotate(RotateDetector detector) {
            if (confirmRotate(detector)) {
                float rotation = detector.getRotation();
                onPostRotate(rotation);
                notifyRequestRender();
            }
            TransformPanel.this.onRotate(detector);
            return true;
        }
    }
}
