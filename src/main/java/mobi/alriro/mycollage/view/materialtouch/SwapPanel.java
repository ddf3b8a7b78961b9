/*
 * Runs the drag step of swapping content between the slot children of the selected collage
 * material. startSwapMediaMaterial lifts the first child out of a source slot, wraps it in a
 * semi-transparent SwapMaterial on the root, and scales and places it under the finger. Each MOVE
 * or UP event hit-tests the finger against one outline path per slot, highlights the slot under it
 * and shifts the wrapper by the finger delta. UP or CANCEL calls finishSwap, which puts the
 * content into the target slot, moving that slot's old content back to the source, or returns it
 * to the source if no slot is hit. updateTransformPanel rebuilds the outline paths whenever the
 * canvas rect changes or the project reports an update.
 */
package mobi.alriro.mycollage.view.materialtouch;

import app.timeline.VertexMapper;
import app.timeline.PointPolygon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import swap.SwapMaterial;
import wrappers.SwapMaterialWrapper;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;

import gesture.RotateDetector;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.activity.BaseProjectX;
import util.DensityUtil;

/**
 * 交换图片时的变换面板
 */

public class SwapPanel extends BasePanel {

    protected BaseProjectX projectX;

    protected VertexMapper measure;

    private MyGestureListener gestureListener;
    private ScaleListener scaleListener;
    private RotateListener rotateListener;

    protected Context context;
    /**
     * Child index in selectMaterial of the highlighted target slot, or -1 for none; set by
     * startSwap and onMove, and read by finishSwap to pick the destination.
     */
    private int touchIndex = -1;

    /**
     * Slot the dragged content was taken from; it gets the content back on a cancelled or missed
     * drop, and receives the target's old content on a swap.
     */
    private Material fromSpaceMaterial;
    //selectMaterial的父容器
    protected Material parentPart;

    //屏幕上的轮廓shape
    protected PointPolygon screenShape;

    //容器可以切换的位置
    private List<Path> spacePaths;

    /**
     * Dashed stroke used to outline only the highlighted slot.
     */
    private Paint paint;

    /**
     * Lengths of the dash and of the gap in the pattern, both 5dp.
     */
    private float fullLine;
    private float dottedLine;
    /**
     * Last finger position, so each onMove applies only the delta since the previous event.
     */
    private PointF touchPoint;

    private SwapPanelListener swapPanelListener;

    private SwapMaterialWrapper swapWrapper;

    /**
     * Parent's x scale, refreshed by updateTransformPanel; onMove divides drag deltas by it.
     */
    private float layoutScale;// 布局的缩放

    /**
     * Accepts a tap only while the current play time falls inside the selected material's time
     * range.
     */
    protected boolean confirmSingleTapUp(MotionEvent e) {
        long time = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(time);
    }

    /**
     * Builds a Region from the path, clipped to its bounds cast to int, and tests the point after
     * truncating it to int; a null path never contains a point.
     */
    protected boolean contains(Path path, float x, float y) {
        Region region = new Region();
        if (path != null) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            return region.contains((int) x, (int) y);
        } else {
            return false;
        }
    }

    public SwapPanel(BaseProjectX projectX) {
        this.projectX = projectX;
    }

    @Override
    public RotateDetector.RotateListener getRotateListener() {
        return rotateListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    @Override
    public MyGestureListener getGestureListener() {
        return gestureListener;
    }

    /**
     * The slot paths are in screen coordinates, so they are rebuilt whenever the canvas rect is
     * recomputed.
     */
    @Override
    protected void iniShapeCanvasRect() {
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (touchView.getPlayTime() != null) {

            // Path i belongs to the i-th SpaceMaterial child, so it is mapped to a child index
            // before being compared with touchIndex.
            for (int i = 0; i < spacePaths.size(); i++) {
                if (spaceChildIndex(i) == touchIndex) {
                    Path path = spacePaths.get(i);
                    if (path != null) {
                        canvas.drawPath(path, paint);
                    }
                }
            }
        }
    }

    @Override
    protected void onInit() {
        context = touchView.getContext();
        screenShape = new PointPolygon(selectMaterial);
        parentPart = selectMaterial.getParent();

        measure = new VertexMapper(selectMaterial);

        gestureListener = new MyGestureListener();

        scaleListener = new ScaleListener();
        rotateListener = new RotateListener();
        spacePaths = new ArrayList<>();

        fullLine = DensityUtil.dipToPx(context, 5f);
        dottedLine = DensityUtil.dipToPx(context, 5f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4AC5FF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dipToPx(context, 2f));
        paint.setPathEffect(new DashPathEffect(new float[]{fullLine, dottedLine, fullLine, dottedLine}, 0));

    }

    /**
     * If the finger lies in several paths, the last one in the list wins; with no match touchIndex
     * becomes -1, so a release there sends the content back to its source slot.
     */
    protected void onMove(MotionEvent e) {
        int index = -1;
        for (Path path : spacePaths) {
            if (contains(path, e.getX(), e.getY())) {
                index = spacePaths.indexOf(path);
            }
        }
        touchIndex = spaceChildIndex(index);

        float dx = (e.getX() - touchPoint.x);
        float dy = (e.getY() - touchPoint.y);
        // Converts the screen delta into layout units, taking the canvas width as 2000 units and
        // undoing the parent scale. Example: canvas width 1000, layoutScale 0.5, a 10px move gives
        // 10 * 2 / 0.5 = 40.
        float normalScale = 2000f / shapeCanvasRect.width();
        dx = dx * normalScale / layoutScale;
        dy = dy * normalScale / layoutScale;

        if (swapWrapper != null) {
            swapWrapper.getTransform().translate(dx, dy);
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        // Resetting the reference point keeps the deltas incremental rather than cumulative.
        touchPoint.set(e.getX(), e.getY());
    }

    /**
     * Turns the position of a path in spacePaths into a child index by counting only SpaceMaterial
     * children. Example: children [Space, Text, Space] with pathIndex 1: child 0 checks 1 == 0 and
     * drops the count to 0, child 1 is skipped before the count is tested, child 2 matches 0 and
     * returns 2.
     */
    private int spaceChildIndex(int pathIndex) {
        if (pathIndex < 0) {
            return -1;
        }
        for (int i = 0; i < selectMaterial.getChildSize(); i++) {
            if (selectMaterial.getChild(i) instanceof SpaceMaterial && pathIndex-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Always returns true so the panel keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onMove(event);
            touchView.invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // UP runs one last hit-test at the release point; CANCEL clears the target first, so
            // finishSwap returns the content to its source.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onMove(event);
            } else {
                touchIndex = -1;
            }
            finishSwap();
        }
        return true;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
        updateTransformPanel();
    }

    /**
     * Must run after onInit, since startSwap reads selectMaterial, playRect and the project root;
     * the point is copied so later moves do not change the caller's object.
     */
    public void startSwapMediaMaterial(Material material, PointF point, SwapPanelListener listener) {
        fromSpaceMaterial = material;
        swapPanelListener = listener;
        touchPoint = new PointF(point.x, point.y);
        startSwap();
    }

    private void startSwap() {
        // Starts with the source slot highlighted, so releasing without moving drops the content
        // back where it came from.
        for (int i = 0; i < selectMaterial.getChildSize(); i++) {
            if (selectMaterial.getChild(i) == fromSpaceMaterial) {
                touchIndex = i;
                break;
            }
        }

        // Only a slot that has content and a parent can start a drag; otherwise swapWrapper stays
        // unset and finishSwap does nothing.
        if (fromSpaceMaterial != null && fromSpaceMaterial.getChildSize() > 0 && fromSpaceMaterial.getParent() != null) {
            Material material = fromSpaceMaterial.getChild(0);
            fromSpaceMaterial.delChild(0);

            swapWrapper = new SwapMaterial(material);
            projectX.getRootMaterial().addChild(swapWrapper);

            // Converts the touch offset from the center of playRect into interior units of the
            // selected material. Example: playRect 0..1000 wide, interior width 2000, touch at x =
            // 700 gives dx = (700 - 500) * 2 = 400.
            float normalScale = selectMaterial.getInteriorWidth() / playRect.width();

            float dx = ((touchPoint.x - playRect.left) - playRect.width() / 2);
            float dy = ((touchPoint.y - playRect.top) - playRect.height() / 2);
            // playRect具体有多大,再放这里的素材的时候就好计算一点
            dx = dx * normalScale;
            dy = dy * normalScale;

            float maxSize = Math.max(fromSpaceMaterial.getShapeWidth(), fromSpaceMaterial.getShapeHeight());
            float[] scale = fromSpaceMaterial.getParent().getTransform().getScale();
            if (scale != null) {
                maxSize = maxSize * scale[0];
            }
            // Sizes the wrapper so its mean side equals the slot's larger side times the parent's
            // x scale, and keeps the content's own rotation.
            float scaleValue = maxSize / ((swapWrapper.getShapeWidth() + swapWrapper.getShapeHeight()) / 2);
            float angle = material.getTransform().getRotation();
            swapWrapper.getTransform().setTranslate(dx, dy).setScale(scaleValue, scaleValue).setRotate(angle);
            swapWrapper.setAlpha(0.8F);
        }
    }

    private void finishSwap() {
        Material newParent;
        // Does nothing unless a drag was started by startSwap.
        if (swapWrapper != null && swapWrapper.getContent() != null) {
            if (touchIndex != -1 && touchIndex < selectMaterial.getChildSize()) {
                Material spaceMaterial = selectMaterial.getChild(touchIndex);

                // An occupied target hands its current content to the source slot; when the target
                // is the source itself it is already empty, so the content just goes back in.
                if (spaceMaterial.getChildSize() > 0) {
                    Material oldMaterial = spaceMaterial.getChild(0);
                    spaceMaterial.delChild(oldMaterial);

                    fromSpaceMaterial.addChild(oldMaterial);
                }
                projectX.getRootMaterial().delChild(swapWrapper);

                spaceMaterial.addChild(swapWrapper.getContent());
                projectX.getRootMaterial().notifyUpdateChildCount();

                newParent = spaceMaterial;
            } else {
                projectX.getRootMaterial().delChild(swapWrapper);
                fromSpaceMaterial.addChild(swapWrapper.getContent());
                newParent = fromSpaceMaterial;
            }
            // The listener gets whichever slot now holds the dragged content.
            if (swapPanelListener != null) {
                swapPanelListener.onSwapFinish(newParent);
            }
        }
    }

    protected void updateTransformPanel() {

        // Returns early before onInit has created spacePaths and parentPart.
        if (selectMaterial.getParent() == null || spacePaths == null || parentPart == null) {
            return;
        }
        spacePaths.clear();
        for (int i = 0; i < selectMaterial.getChildSize(); i++) {
            Material child = selectMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                // Picks up the source slot's index when no target is set yet.
                if (child == fromSpaceMaterial && touchIndex == -1) {
                    touchIndex = i;
                }
                Path childPathRect = new Path();
                SpaceMaterial spaceMaterial = (SpaceMaterial) child;
                VertexMapper vertexMapper = new VertexMapper(spaceMaterial);
                // 得到空白部分的Vertex
                List<Vertex2d> vertexList = vertexMapper.getShapeVertices(selectMaterial);
                PointPolygon polygon = new PointPolygon(child);
                for (Vertex2d v : vertexList) {
                    Vertex2d vertex2d = vertexMapper.normalize(shapeCanvasRect.width(), v);
                    float[] result = vertex2d.toArrays();
                    Matrix canvasMatrix = new Matrix();
                    canvasMatrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
                    canvasMatrix.mapPoints(result);
                    polygon.addPoint(new Vertex2d(result[0], result[1]));
                }

                Path styledPath = spaceMaterial.getSpaceStyle().getSelectPath();
                Vertex2d centerVertex = polygon.getMidpoint();
                float centerX = centerVertex.getX();
                float centerY = centerVertex.getY();
                float width = polygon.getWidth();
                float height = polygon.getHeight();
                float angle = polygon.getAngle();

                RectF newPathRect = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);

                // With no style path the outline is the polygon's bounding rectangle rotated about
                // its center; a style path is instead scaled by polygon width over slot interior
                // width, moved to the rectangle's top-left corner and rotated the same way.
                if (styledPath == null) {
                    childPathRect.addRoundRect(newPathRect, 0, 0, Path.Direction.CCW);
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate(angle, centerX, centerY);
                    childPathRect.transform(rotateMatrix);
                    childPathRect.close();
                } else {
                    childPathRect.addPath(styledPath);
                    Matrix matrix = new Matrix();
                    float scale = polygon.getWidth() / spaceMaterial.getInteriorWidth();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(newPathRect.left, newPathRect.top);
                    matrix.postRotate(polygon.getAngle(), centerX, centerY);
                    childPathRect.transform(matrix);
                }
                spacePaths.add(childPathRect);
            }
        }
        layoutScale = parentPart.getTransform().getScale()[0];
    }

    /**
     * onDown returns true so the detector keeps tracking the drag; taps and flings are not
     * handled.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }

    /**
     * Called once for each finished drag, with the slot that now holds the content.
     */
    public interface SwapPanelListener {
        void onSwapFinish(Material parent);
    }

    /**
     * Pinch and rotate gestures are ignored during a swap.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }
    }

    private class RotateListener extends RotateDetector.RotateGestureListener {
        @Override
        public boolean onRotate(RotateDetector detector) {
            return false;
        }
    }
}
