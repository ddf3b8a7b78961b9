/*
 * Draws the selection outline and drag handles for one cell of a collage layout, and turns touch
 * gestures into edits of that cell. updateTransformPanel rebuilds the screen outline path and the
 * pair of matrices between the parent's 2000-unit shape space and screen pixels; drawing and hit
 * tests both read what it builds. onTouchEvent records the current event and, on a one-finger
 * press, picks the layout bar under the finger. The three inner listeners then either move that
 * bar or move, scale and rotate the material chosen by getTransformMaterial, and most edits end by
 * asking the project to render again.
 */
package mobi.alriro.mycollage.view.materialtouch;

import app.timeline.PointPolygon;
import app.timeline.VertexMapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.PolygonSpace;
import biz.renvania.ffplayerlibx.collage.RectSpace;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.TouchMaterialPanel;

import collage.layout.GroupLayout;
import collage.layout.Layout;
import collage.layout.LayoutGroup;
import collage.layout.LayoutLine;
import collage.layout.LinePathLayout;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;
import gesture.RotateDetector;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.BaseProjectX;
import mobi.alriro.mycollage.activity.MyProjectX;

public class SpacePanel extends BasePanel {

    /**
     * When set, confirmSingleTapUp rejects taps and double taps; scroll, scale and rotate checks
     * do not read this flag.
     */
    private boolean lockSpacePanel;
    /**
     * padding is in shape units and trims each end of a long handle line; shortScale is the
     * fraction cut from each end of a thumb, so 0.42 leaves the middle 16% of the side.
     */
    private float padding = 100, shortScale = 0.42f;
    private RectF locationRect = new RectF();
    /**
     * Horizontal scale of the parent's transform, captured by updateTransformPanel; onScroll
     * divides drag distances by it.
     */
    private float layoutScale;
    /**
     * Refreshed on every onUpdate, and null when the project is not a MyProjectX.
     */
    protected MyProjectX.TouchMode touchMode;
    private SpaceStyle spaceStyle;
    /**
     * First child of the selected material when that child is a RenderHelper; stays null
     * otherwise, which makes the flips and texture-only moves do nothing.
     */
    private RenderHelper textureMaterial;
    private SpacePanelListener spacePanelListener;

    /**
     * Latest event seen by onTouchEvent; the scale and rotate checks read its pointer count
     * because the detector callbacks do not supply the raw event.
     */
    private MotionEvent event;
    private boolean onlyMoveTexturePart;
    /**
     * True for the first 1500 ms after onInit, so handles show briefly when the panel opens.
     */
    private boolean isShowMoveControl;
    /**
     * Set once a gesture moves, scales or rotates the material; while set, a new ACTION_DOWN does
     * not pick a layout bar, and ACTION_UP clears it.
     */
    private boolean isTrnasFlag = false;

    //长线宽
    private float longStrokeWidth = 2.5f;
    //中间短线宽
    private float shortStrokeWidth = 6;
    //前景色宽度
    private float frontStrokeWidth = 4;
    /**
     * Selected material seen as a space; every drawing, hit-test and transform path reads it.
     */
    private SpaceMaterial spaceMaterial;
    /**
     * Selection outline in screen pixels, rebuilt by updateTransformPanel; drawn by onDraw and
     * used by containsTouchPath for taps and long presses.
     */
    protected Path path;
    private Handler handler;

    /**
     * Layout bar being dragged. While non-null, scrolls move the bar instead of the material, and
     * scale and rotate are refused.
     */
    private Layout moveControl;
    protected Material parentPart;
    protected PointPolygon screenShape;
    protected VertexMapper measure;

    /**
     * Maps the parent's shape units to screen pixels; screen2shapeMat is its inverse. Both are
     * rebuilt in updateTransformPanel and stay identity until then.
     */
    private Matrix shape2screenMat;
    private Matrix screen2shapeMat;

    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    /**
     * Screen point of the most recent long press, kept for callers through getLongTouchPoint.
     */
    private PointF longTouchPoint = new PointF();

    private Paint backgroundPaint;
    private Paint thumbPaint;
    private Paint touchPaint;
    private int hintLineColor;
    private Paint paint;
    private int profileWidth;
    protected Context context;
    private MyGestureListener gestureListener;
    private ScaleListener scaleListener;
    private RotateListener rotateListener;
    protected BaseProjectX projectX;

    public SpacePanel(BaseProjectX projectX) {
        this.projectX = projectX;
    }


    @Override
    protected void onInit() {
        context = touchView.getContext();

        // Helpers for the screen outline; updateTransformPanel returns early until both exist.
        screenShape = new PointPolygon(selectMaterial);
        parentPart = selectMaterial.getParent();
        measure = new VertexMapper(selectMaterial);
        gestureListener = new MyGestureListener();
        scaleListener = new ScaleListener();
        rotateListener = new RotateListener();

        // spaceMaterial is assigned only when the selected material is a SpaceMaterial, and the
        // next line and later steps read it, so the panel expects that type.
        if (selectMaterial instanceof SpaceMaterial) {
            spaceMaterial = (SpaceMaterial) selectMaterial;
        }
        spaceStyle = spaceMaterial.getSpaceStyle();

        path = new Path();

        hintLineColor = context.getResources().getColor(R.color.hint_control_line_color);
        // The stroke width fields start as dp values and are converted to pixels here, once,
        // before the paints use them.
        longStrokeWidth = DensityUtil.dip2px(context, longStrokeWidth);
        shortStrokeWidth = DensityUtil.dip2px(context, shortStrokeWidth);
        profileWidth = DensityUtil.dip2px(context, 2.25f);
        frontStrokeWidth = DensityUtil.dip2px(context, frontStrokeWidth);
        //画轮廓
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.select_border_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(profileWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(hintLineColor);
        backgroundPaint.setStrokeWidth(longStrokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(hintLineColor);
        thumbPaint.setStrokeWidth(shortStrokeWidth);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);

        touchPaint = new Paint();
        touchPaint.setAntiAlias(true);
        touchPaint.setColor(context.getResources().getColor(R.color.touch_line_color));
        touchPaint.setStrokeWidth(frontStrokeWidth);
        touchPaint.setStrokeCap(Paint.Cap.ROUND);

        shape2screenMat = new Matrix();
        screen2shapeMat = new Matrix();
        // Handles show on open, then a task posted 1500 ms later hides them and redraws if the
        // view is still attached.
        isShowMoveControl = true;
        handler = new Handler();
        SpacePanel spacePanel = this;
        handler.postDelayed(() -> {
            spacePanel.isShowMoveControl = false;
            if (spacePanel.touchView != null) {
                spacePanel.touchView.invalidate();
            }
        }, 1500);

    }

    @Override
    protected void iniShapeCanvasRect() {
        // The base class computes shapeCanvasRect first; the outline and matrices are derived from
        // it, so they must be rebuilt after it changes.
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    /**************************************************************
     * 触摸绘制及监听
     ***********************************************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.event = event;
        // Only a one-finger press picks a bar, and not while a transform from the same gesture is
        // still active.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            if (!isTrnasFlag) {
                moveControl = getTouchControl(event);
            }
        }
        // Lifting the finger ends both a bar drag and a material transform, so the next press can
        // pick a bar again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            moveControl = null;
            isTrnasFlag = false;
        }

        // Always consumes the event; the gesture detectors are fed elsewhere through the listener
        // getters.
        return true;
    }

    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
        // Project changes may move or reshape the cell, so the outline and matrices are rebuilt
        // before the touch mode is read.
        updateTransformPanel();
        if (project instanceof MyProjectX) {
            touchMode = ((MyProjectX) project).getTouchMode();
        } else {
            touchMode = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the player reports a play time.
        if (touchView.getPlayTime() == null) {
            return;
        }

        // The outline is drawn every frame; handles are drawn only during the opening 1500 ms or
        // while a bar is being dragged.
        canvas.drawPath(path, paint);
        if (!isShowMoveControl && moveControl == null) {
            return;
        }


        // Polygon spaces get tilted handles along their edges; every other style gets straight
        // handles on the rectangle's sides.
        if (spaceStyle instanceof PolygonSpace) {
            drawPolygonSpace(canvas);
        } else {
            drawRectSpace(canvas);
        }
    }

    /**
     * Orders the endpoints left to right by rounded x, breaking ties with the smaller y first,
     * then maps them from shape space to screen and draws the long hint-colored line.
     */
    private void drawBackgroundLine(Canvas canvas, PointF p1, PointF p2) {
        PointF pointF1 = new PointF();
        PointF pointF2 = new PointF();
        if (Math.round(p1.x) < Math.round(p2.x)) {
            pointF1.set(p1);
            pointF2.set(p2);
        } else {
            if (Math.round(p1.x) == Math.round(p2.x)) {
                if (p1.y < p2.y) {
                    pointF1.set(p1);
                    pointF2.set(p2);
                } else {
                    pointF1.set(p2);
                    pointF2.set(p1);
                }
            } else {
                pointF1.set(p2);
                pointF2.set(p1);
            }
        }
        float[] dsts = new float[]{pointF1.x, pointF1.y, pointF2.x, pointF2.y};
        shape2screenMat.mapPoints(dsts);
        canvas.drawLine(dsts[0], dsts[1], dsts[2], dsts[3], backgroundPaint);
    }

    /**
     * Draws the same segment twice, first with the wider thumbPaint and then with the narrower
     * touchPaint on top, so the touch color shows with a hint-colored border.
     */
    private void drawThumbLine(Canvas canvas, PointF p1, PointF p2) {
        float[] dsts = new float[]{p1.x, p1.y, p2.x, p2.y};
        shape2screenMat.mapPoints(dsts);
        canvas.drawLine(dsts[0], dsts[1], dsts[2], dsts[3], thumbPaint);
        canvas.drawLine(dsts[0], dsts[1], dsts[2], dsts[3], touchPaint);
    }

    private void drawPolygonSpace(Canvas canvas) {
        backgroundPaint.setStyle(Paint.Style.FILL);
        PolygonSpace polygonSpace = (PolygonSpace) spaceStyle;
        List<PointF> oriVertexPointList = polygonSpace.getOriVertexPointList();
        List<LayoutLine> lineList = polygonSpace.getLineList();
        // Edge i runs from the previous vertex to vertex i, with vertex 0 pairing with the last
        // one; lineList is indexed in step with the vertex list, and only public edges get a
        // handle.
        for (int i = 0; i < oriVertexPointList.size(); i++) {
            LayoutLine layoutLine = lineList.get(i);
            if (layoutLine.isPublic()) {
                PointF currentPoint = oriVertexPointList.get(i);
                PointF prePoint = i == 0 ? oriVertexPointList.get(oriVertexPointList.size() - 1) : oriVertexPointList.get(i - 1);
                drawTiltControl(canvas, layoutLine.slope, prePoint, currentPoint);
            }
        }
    }

    /**
     * Draws a handle along edge p1–p2 in shape space: a long line inset by padding at each end,
     * then a short thumb around the midpoint. The slope sign chooses whether y moves opposite to x
     * or with it, and a vertical edge with positive slope is handled on y alone.
     */
    private void drawTiltControl(Canvas canvas, float slope, PointF p1, PointF p2) {
        PointF pointF1 = new PointF();
        PointF pointF2 = new PointF();
        if (Math.round(p1.x) < Math.round(p2.x)) {
            pointF1.set(p1);
            pointF2.set(p2);
        } else {
            if (Math.round(p1.x) == Math.round(p2.x)) {
                if (p1.y < p2.y) {
                    pointF1.set(p1);
                    pointF2.set(p2);
                } else {
                    pointF1.set(p2);
                    pointF2.set(p1);
                }
            } else {
                pointF1.set(p2);
                pointF2.set(p1);
            }
        }
        // Example: (0,0) to (1000,0) gives distance 1000 and scale 0.9, so scaleX is 900 and the
        // line runs from x 900 to x 100, inset 100 at each end with its endpoints swapped.
        double distance = Math.sqrt(Math.pow(pointF1.x - pointF2.x, 2) + Math.pow(pointF1.y - pointF2.y, 2));
        double scale = (distance - padding) / distance;
        float scaleX = Math.abs(pointF2.x - pointF1.x) * ((float) scale);
        float scaleY = Math.abs(pointF2.y - pointF1.y) * ((float) scale);
        float[] dsts;
        if (slope <= 0) {
            dsts = new float[]{pointF1.x + scaleX, pointF1.y - scaleY, pointF2.x - scaleX, pointF2.y + scaleY};
        } else {
            if (Math.round(pointF1.x) == Math.round(pointF2.x)) {
                dsts = new float[]{pointF1.x, pointF1.y + padding, pointF2.x, pointF2.y - padding};
            } else {
                dsts = new float[]{pointF1.x + scaleX, pointF1.y + scaleY, pointF2.x - scaleX, pointF2.y - scaleY};
            }
        }
        drawBackgroundLine(canvas, new PointF(dsts[0], dsts[1]), new PointF(dsts[2], dsts[3]));

        // The thumb keeps the middle 16% of the edge: for the 1000-unit edge, scaleX is 420 and
        // the thumb runs from x 420 to x 580.
        scaleX = Math.abs(Math.abs(pointF2.x) - Math.abs(pointF1.x)) * shortScale;
        scaleY = Math.abs(Math.abs(pointF2.y) - Math.abs(pointF1.y)) * shortScale;
        if (slope <= 0) {
            dsts = new float[]{pointF1.x + scaleX, pointF1.y - scaleY, pointF2.x - scaleX, pointF2.y + scaleY};
        } else {
            if (Math.round(pointF1.x) == Math.round(pointF2.x)) {
                dsts = new float[]{pointF1.x, pointF1.y + scaleY, pointF2.x, pointF2.y - scaleY};
            } else {
                dsts = new float[]{pointF1.x + scaleX, pointF1.y + scaleY, pointF2.x - scaleX, pointF2.y - scaleY};
            }
        }
        // Shape coordinates are mapped to screen pixels just before drawing, as drawThumbLine
        // does.
        shape2screenMat.mapPoints(dsts);
        canvas.drawLine(dsts[0], dsts[1], dsts[2], dsts[3], thumbPaint);
        canvas.drawLine(dsts[0], dsts[1], dsts[2], dsts[3], touchPaint);
    }

    /**
     * Draws handles only on the sides that getShowOrientation marks as shared with a layout bar;
     * all coordinates are in shape space until the draw helpers map them.
     */
    private void drawRectSpace(Canvas canvas) {
        // The Rect is used as four flags, not as coordinates; a side holding 1 gets a handle.
        Rect showOrientation = getShowOrientation();
        spaceMaterial.getLocationRect(locationRect);
        if (showOrientation.left == 1) {
            // For a side 1000 units tall, the long line spans top+100 to bottom−100 and the thumb
            // spans top+420 to bottom−420. The same pair of PointF fields is reused for every
            // side.
            startPoint.x = locationRect.left;
            startPoint.y = locationRect.top + padding;
            endPoint.x = locationRect.left;
            endPoint.y = locationRect.bottom - padding;
            drawBackgroundLine(canvas, startPoint, endPoint);

            startPoint.y = locationRect.top + locationRect.height() * shortScale;
            endPoint.y = locationRect.bottom - locationRect.height() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }
        if (showOrientation.right == 1) {
            //右边线
            startPoint.x = locationRect.right;
            startPoint.y = locationRect.top + padding;
            endPoint.x = locationRect.right;
            endPoint.y = locationRect.bottom - padding;
            drawBackgroundLine(canvas, startPoint, endPoint);

            startPoint.y = locationRect.top + locationRect.height() * shortScale;
            endPoint.y = locationRect.bottom - locationRect.height() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }
        if (showOrientation.top == 1) {
            //上线
            startPoint.x = locationRect.left + padding;
            startPoint.y = locationRect.top;
            endPoint.x = locationRect.right - padding;
            endPoint.y = locationRect.top;
            drawBackgroundLine(canvas, startPoint, endPoint);

            startPoint.x = locationRect.left + locationRect.width() * shortScale;
            endPoint.x = locationRect.right - locationRect.width() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);

        }
        if (showOrientation.bottom == 1) {
            //下线
            startPoint.x = locationRect.left + padding;
            startPoint.y = locationRect.bottom;
            endPoint.x = locationRect.right - padding;
            endPoint.y = locationRect.bottom;
            drawBackgroundLine(canvas, startPoint, endPoint);

            startPoint.x = locationRect.left + locationRect.width() * shortScale;
            endPoint.x = locationRect.right - locationRect.width() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);

        }
    }

    @Override
    public MyGestureListener getGestureListener() {
        return gestureListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    @Override
    public RotateDetector.RotateListener getRotateListener() {
        return rotateListener;
    }

    /**
     * 判断双击符合条件
     */
    protected boolean confirmSingleTapUp(MotionEvent event) {
        // Taps count only when the panel is unlocked, a touch has already been recorded and the
        // material is visible at the current play time.
        if (isLockSpacePanel()) {
            return false;
        }

        long playTime = touchView.getPlayTime().getTimestamp();
        if (this.event == null) {
            return false;
        }
        return selectMaterial.contains(playTime);
    }

    /**
     * 判断滚动条件
     *
     * @return true 可以滚动，false 不可滚动
     */
    protected boolean confirmScroll(MotionEvent me1, MotionEvent me2, float distanceX, float distanceY) {
        // Scrolls are accepted only for a gesture that began with a single finger on a material
        // visible at the current play time.
        if (me1 == null) {
            return false;
        }
        long playTime = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(playTime) && me1.getPointerCount() == 1;
    }

    /**
     * 移动位置改变时回调此方法
     */
    protected void onPostTranslate(float dx, float dy) {
        // Dragging a bar: a positive dx moves its right edge and any other dx, zero included, its
        // left edge; dy works the same way for bottom and top.
        if (moveControl != null) {
            if (dx > 0) {
                moveControl.changeRightMobile(dx);
            } else {
                moveControl.changeLeftMobile(dx);
            }

            if (dy > 0) {
                moveControl.changeBottomMobile(dy);
            } else {
                moveControl.changeTopMobile(dy);
            }
            // Lines are re-laid out after every bar move; a render is requested only when the
            // parent is not already drawing the space.
            Material parent = spaceMaterial.getParent();
            if (parent instanceof LayoutMaterial) {
                LayoutMaterial parent1 = (LayoutMaterial) parent;
                parent1.updateLineLayout();
                if (!parent1.isSpaceDrawing()) {
                    touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
            }
            return;
        }
        // Marks the gesture as a transform so a later ACTION_DOWN in the same gesture does not
        // grab a bar.
        isTrnasFlag = true;
        transform(dx, dy);
        touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Moves the material chosen by getTransformMaterial, snapping each axis back to zero when the
     * step and the current offset are both small.
     */
    private void transform(float dx, float dy) {
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial == null) {
            return;
        }

        AnimatedMatrix childMatrix = transformMaterial.getTransform();
        // Children are moved in the space's interior units, so the shape-space step is scaled by
        // interior width over shape width: interior 1000 and shape 2000 turn dx 30 into 15.
        if (!(transformMaterial instanceof SpaceMaterial)) {
            // 其它情况下，需要根据空间材料的缩放比例，对移动距离进行缩放调整
            Matrix nm = new Matrix();
            float spaceShapeWidth = spaceMaterial.getShapeWidth();
            float scale = spaceMaterial.getInteriorWidth() / spaceShapeWidth;
            nm.postScale(scale, scale);
            float[] pts = new float[]{dx, dy};
            nm.mapPoints(pts);
            dx = pts[0];
            dy = pts[1];
        }

        float[] childTranslates = childMatrix.getTranslate();
        // Snap example: a current x offset of 12 and dx of 5 apply −12, leaving the offset at 0. A
        // step of 15 or more, or an offset of 20 or more, moves normally, which is how the
        // material leaves the snapped position.
        if (Math.abs(dx) < 15 && Math.abs(childTranslates[0]) < 20) {
            //为零
            childMatrix.translate(-childTranslates[0], 0);
        } else {
            childMatrix.translate(dx, 0);
        }

        if (Math.abs(dy) < 15 && Math.abs(childTranslates[1]) < 20) {
            childMatrix.translate(0, -childTranslates[1]);
        } else {
            childMatrix.translate(0, dy);
        }
    }

    /**
     * 判断缩放条件
     *
     * @return true 可以缩放，false 不可缩放
     */
    protected boolean confirmScale(ScaleGestureDetector dec) {
        // Pinch scaling is refused while a bar is being dragged and needs two or more fingers on a
        // material visible at the play time.
        if (moveControl != null) {
            return false;
        }
        long playTime = touchView.getPlayTime().getTimestamp();
        if (event == null) return false;

        return selectMaterial.contains(playTime) && event.getPointerCount() >= 2;
    }

    /**
     * 缩放大小改变时回调此方法
     */
    protected void onPostScale(float scaleX, float scaleY) {
        // Scales the material chosen by getTransformMaterial; scaling happens only when the
        // project is a MyProjectX.
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial != null) {
            isTrnasFlag = true;
            if (projectX instanceof MyProjectX) {
                MyProjectX myProjectX = (MyProjectX) projectX;
                if (myProjectX.getTouchMode() == MyProjectX.TouchMode.LAYOUT || myProjectX.getTouchMode() == MyProjectX.TouchMode.SCRAP) {
                    float v = transformMaterial.getTransform().getScale()[0];
                    // In layout and scrap modes a result within 0.015 of 1 snaps to exactly 1:
                    // scale 0.99 times factor 1.005 gives 0.99495, so the scale is set to 1 and
                    // the factor is dropped.
                    if (Math.abs(1 - (v * scaleX)) < 0.015f) {
                        transformMaterial.getTransform().setScale(1f, 1f);
                        return;
                    }
                }

                transformMaterial.getTransform().scale(scaleX, scaleY);
            }
        }
    }

    /**
     * 判断触摸到的布局控制条
     */
    private Layout getTouchControl(MotionEvent event) {
        // Finds the layout bar under the touch, or null when the parent is not a LayoutMaterial or
        // nothing is hit.
        Material parent = spaceMaterial.getParent();
        if (!(parent instanceof LayoutMaterial)) {
            return null;
        }

        LayoutMaterial parentLm = (LayoutMaterial) parent;

        // The touch is mapped into shape space so it can be compared with bar geometry.
        float[] ex = {event.getX(), event.getY()};
        screen2shapeMat.mapPoints(ex);

        List<LayoutGroup> horControls = parentLm.getHorControls();
        Layout l = null;

        // 判断水平方向上的布局条
        for (LayoutGroup horControl : horControls) {
            // Only bars that border this space are candidates; horizontal bars are tested with
            // hitTest.
            List<Layout> layoutList = new ArrayList<>();
            layoutList.addAll(horControl.getTopLayouts());
            layoutList.addAll(horControl.getBottomLayouts());
            if (layoutList.contains(spaceMaterial)) {
                if (horControl.hitTest(ex[0], ex[1])) {
                    l = horControl;
                    break;
                }
            }

        }

        // 判断垂直方向上的布局条
        for (GroupLayout verControl : parentLm.getVerControls()) {
            List<Layout> layoutList = new ArrayList<>();
            layoutList.addAll(verControl.getLeftLayouts());
            layoutList.addAll(verControl.getRightLayouts());

            if (layoutList.contains(spaceMaterial)) {
                if (verControl.contains(ex[0], ex[1])) {
                    l = verControl;
                    break;
                }

            }
        }

        // 判断任意方向上的布局条
        if (parentLm.getTiltControls() != null) {
            for (LinePathLayout tiltControl : parentLm.getTiltControls()) {
                if (tiltControl.hitTest(ex[0], ex[1])) {
                    return tiltControl;
                }
            }
        }

        return l;
    }


    protected void updateTransformPanel() {
        // Skips the rebuild until the material has a parent and onInit has created the helpers.
        if (selectMaterial.getParent() == null || measure == null || screenShape == null) {
            return;
        }
        if (selectMaterial.getChildSize() > 0) {
            Material firstChild = selectMaterial.getChild(0);
            if (firstChild instanceof RenderHelper) {
                textureMaterial = (RenderHelper) firstChild;
            }
        }

        spaceStyle = spaceMaterial.getSpaceStyle();
        List<Vertex2d> shapeVertices = measure.getShapeVertices(parentPart);

        screenShape.clearPoints();
        // Each vertex is normalized to the canvas width and then offset by the canvas's top-left
        // corner to get screen pixels.
        for (Vertex2d vertex2d : shapeVertices) {
            Vertex2d normalize = measure.normalize(shapeCanvasRect.width(), vertex2d);
            float[] arr = normalize.toArrays();
            Matrix mat = new Matrix();
            mat.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
            mat.mapPoints(arr);
            Vertex2d v = new Vertex2d(arr[0], arr[1]);
            screenShape.addPoint(v);
        }

        Path tempSelectPath = spaceStyle.getSelectPath();
        path.reset();
        Vertex2d vertex2d = screenShape.getMidpoint();
        float midX = vertex2d.getX();
        float midY = vertex2d.getY();
        float w = screenShape.getWidth() / 2;
        float h = screenShape.getHeight() / 2;
        RectF rectF = new RectF(midX - w, midY - h, midX + w, midY + h);
        // Without a style-supplied select path the outline is the screen shape's bounding
        // rectangle rotated about its midpoint; otherwise the style's path is scaled from interior
        // units to screen width, moved to the rectangle's corner and rotated the same way.
        if (tempSelectPath == null) {
            path.addRoundRect(rectF, 0, 0, Path.Direction.CCW);
            Matrix mat = new Matrix();
            mat.postRotate(screenShape.getAngle(), midX, midY);
            path.transform(mat);
            path.close();
        } else {
            path.addPath(tempSelectPath);
            Matrix mat = new Matrix();
            // Example: a screen width of 500 over an interior width of 1000 scales the select path
            // by 0.5.
            float scale = screenShape.getWidth() / spaceMaterial.getInteriorWidth();
            mat.setScale(scale, scale);
            mat.postTranslate(rectF.left, rectF.top);
            mat.postRotate(screenShape.getAngle(), midX, midY);
            path.transform(mat);
        }

        // Only the x scale is kept; onScroll divides by it.
        float[] scaleF = parentPart.getTransform().getScale();
        layoutScale = scaleF[0];

        // Both matrices are rebuilt together so that screen2shapeMat stays the inverse of
        // shape2screenMat.
        convertScreenMat(spaceMaterial, shape2screenMat);
        convertShapeMat(spaceMaterial, screen2shapeMat);
    }

    /**
     * Builds shape-to-screen in steps: 2000-unit shape space to parent units, shape origin and
     * layout padding, the parent's own transform, then the player scale and offset.
     */
    private void convertScreenMat(Material mt, Matrix m) {
        Material parent = mt.getParent();
        if (parent == null || parent.getShape() == null) {
            return;
        }
        Vertex2d p0 = parent.getShape().getOrigin();
        float w = parent.getShapeWidth();
        float h = parent.getShapeHeight();
        float iw = parent.getInteriorWidth();
        float ih = parent.getInteriorHeight();

        // The longer side of the parent shape spans 2000 units: a 1000 by 800 shape gives scale
        // 0.5, so shape x 2000 lands 1000 units from the origin.
        float l = Math.max(w, h);
        float scale = l / 2000;
        float shapePadding = 0;
        if (parent instanceof LayoutMaterial) {
            LayoutMaterial lm = (LayoutMaterial) parent;
            shapePadding = lm.getLayoutPadding();
        }

        m.reset();
        m.postScale(scale, scale);
        m.postTranslate(p0.getX(), p0.getY());
        m.postTranslate(shapePadding, shapePadding);

        // 父级的变换需要计算在内
        AnimatedMatrix pmat = parent.getTransform();
        float pr = pmat.getRotation();
        float[] ps = pmat.getScale();
        float[] pt = pmat.getTranslate();
        Matrix ptmat = new Matrix();
        ptmat.postRotate(-pr, iw / 2, ih / 2);
        ptmat.postScale(ps[0], ps[1], iw / 2, ih / 2);
        ptmat.postTranslate(pt[0], -pt[1]);
        m.postConcat(ptmat);

        // Example: a 540-pixel player over a root interior width of 1080 gives playScale 0.5
        // before offsetting by the player's corner.
        float playerWidth = playRect.width();
        float playScale = playerWidth / projectX.getRootMaterial().getInteriorWidth();
        m.postScale(playScale, playScale);
        m.postTranslate(playRect.left, playRect.top);
    }

    /**
     * Builds the inverse of convertScreenMat by undoing its steps in reverse order with reciprocal
     * scales and opposite translations and rotation.
     */
    private void convertShapeMat(Material mt, Matrix m) {
        Material parent = mt.getParent();
        if (parent == null || parent.getShape() == null) {
            return;
        }

        Vertex2d p0 = parent.getShape().getOrigin();
        float w = parent.getShapeWidth();
        float h = parent.getShapeHeight();
        float iw = parent.getInteriorWidth();
        float ih = parent.getInteriorHeight();

        float l = Math.max(w, h);
        float scale = l / 2000;
        float shapePadding = 0;
        if (parent instanceof LayoutMaterial) {
            LayoutMaterial lm = (LayoutMaterial) parent;
            shapePadding = lm.getLayoutPadding();
        }

        m.reset();
        float playerWidth = playRect.width();
        float playScale = playerWidth / projectX.getRootMaterial().getInteriorWidth();
        m.postTranslate(-playRect.left, -playRect.top);
        m.postScale(1 / playScale, 1 / playScale);

        // 父级的变换需要计算在内
        AnimatedMatrix pmat = parent.getTransform();
        float pr = pmat.getRotation();
        float[] ps = pmat.getScale();
        float[] pt = pmat.getTranslate();
        Matrix ptmat = new Matrix();

        ptmat.postTranslate(-pt[0], pt[1]);
        ptmat.postScale(1 / ps[0], 1 / ps[1], iw / 2, ih / 2);
        ptmat.postRotate(pr, iw / 2, ih / 2);
        ptmat.postTranslate(-shapePadding, -shapePadding);
        m.postConcat(ptmat);
        m.postTranslate(-p0.getX(), -p0.getY());
        m.postScale(1 / scale, 1 / scale);
    }


    /**
     * Marks the sides that border a layout bar. Being among a horizontal bar's top layouts puts
     * the bar below the space, so bottom is set; the other three sides follow the same pattern.
     */
    public Rect getShowOrientation() {
        Rect rect = new Rect();
        Material parent = spaceMaterial.getParent();
        if (parent instanceof LayoutMaterial) {
            LayoutMaterial lm = (LayoutMaterial) parent;
            List<LayoutGroup> horControls = lm.getHorControls();
            for (LayoutGroup group : horControls) {
                if (group.getTopLayouts().contains(spaceMaterial)) {
                    rect.bottom = 1;
                }
                if (group.getBottomLayouts().contains(spaceMaterial)) {
                    rect.top = 1;
                }
            }

            List<GroupLayout> verControls = lm.getVerControls();
            for (GroupLayout group : verControls) {
                if (group.getLeftLayouts().contains(spaceMaterial)) {
                    rect.right = 1;
                }
                if (group.getRightLayouts().contains(spaceMaterial)) {
                    rect.left = 1;
                }
            }
        }
        return rect;
    }

    /**
     * Picks what gestures move: the texture child when only the texture may move, the space itself
     * in layout or scrap mode when its style allows free location, otherwise the space's first
     * child; for any other project type, the space.
     */
    private Material getTransformMaterial() {
        if (isOnlyMoveTexturePart()) {
            return textureMaterial;
        }

        if (projectX instanceof MyProjectX) {
            MyProjectX projectX = (MyProjectX) this.projectX;
            if ((projectX.getTouchMode() == MyProjectX.TouchMode.LAYOUT) || (projectX.getTouchMode() == MyProjectX.TouchMode.SCRAP)) {
                if (spaceStyle.isFreedomLocation()) {
                    return spaceMaterial;
                }
                return spaceMaterial.getChild(0);

            } else {
                return spaceMaterial.getChild(0);
            }
        } else {
            return spaceMaterial;
        }

    }

    public PointF getLongTouchPoint() {
        return longTouchPoint;
    }

    /**
     * Toggles rounded and square corners on rectangular spaces only, then reports a material
     * change.
     */
    public void changeRectToCircular() {
        if (spaceStyle instanceof RectSpace) {
            RectSpace rectSpace = (RectSpace) spaceStyle;
            rectSpace.setCircular(!rectSpace.isCircular());
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    public void setOnlyMoveTexturePart(boolean onlyMoveTexturePart) {
        this.onlyMoveTexturePart = onlyMoveTexturePart;
    }


    public boolean isLockSpacePanel() {
        return lockSpacePanel;
    }

    /**
     * Center of the outline's bounding box in screen pixels; the outline is only meaningful after
     * updateTransformPanel has run.
     */
    public PointF getCentScreenPoint() {
        PointF pointF = new PointF();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        pointF.x = rectF.left + rectF.width() / 2;
        pointF.y = rectF.top + rectF.height() / 2;
        return pointF;
    }


    public boolean isOnlyMoveTexturePart() {
        return onlyMoveTexturePart;
    }


    public SpaceMaterial getSpaceMaterial() {
        return spaceMaterial;
    }

    public SpaceStyle getSpaceStyle() {
        return spaceStyle;
    }

    public void setLockSpacePanel(boolean lockSpacePanel) {
        this.lockSpacePanel = lockSpacePanel;
    }

    //旋转==================================================

    /**
     * 判断旋转条件
     */
    protected boolean confirmRotate(RotateDetector scaleDetector) {
        if (event == null) {
            return false;
        }

        if (moveControl != null) {
            return false;
        }

        long playTime = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(playTime) && event.getPointerCount() >= 2;
    }

    /**
     * Applies a rotation step; non-space materials rotate by the negated delta.
     */
    protected void onPostRotate(float rotate1) {
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial != null) {
            float rotate;
            if (transformMaterial instanceof SpaceMaterial) {
                rotate = rotate1;
            } else {
                rotate = -rotate1;
            }
            isTrnasFlag = true;
            // For slow turns of one degree or less, an angle within 2 degrees of a multiple of 90
            // between −360 and 360 is rotated by its gap to that multiple instead of by the
            // gesture delta.
            if (Math.abs(rotate1) <= 1) {
                //特殊角度
                AnimatedMatrix m = transformMaterial.getTransform();
                float rotation = m.getRotation();
                boolean isRotation = false;
                // Example: rotation 91 matches 90 and rotates by 1. Multiples are 90 apart, so at
                // most one can match.
                for (int i = -360; i <= 360; i += 90) {
                    if (Math.abs(i - rotation) < 2) {
                        m.rotate(rotation - i);
                        isRotation = true;
                    }
                }
                if (!isRotation) {
                    m.rotate(rotate);
                }
            } else {
                transformMaterial.getTransform().rotate(rotate);
            }
        }
    }

    /**
     * 水平翻转
     */
    public void flipHorizontal() {
        // Toggles horizontal mirroring of the texture child; a render is requested even when there
        // is no texture child.
        if (textureMaterial != null) {
            textureMaterial.setTextureMirror(!textureMaterial.isTextureMirror());
        }

        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 垂直翻转
     */
    public void flipVertical() {
        if (textureMaterial != null) {
            textureMaterial.setTextureFlip(!textureMaterial.isTextureFlip());
        }

        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }


    /**
     * 将空间材料移到父级的最后一个子节点
     */
    public void toLastNode() {
        // Deleting and re-adding moves the space to the end of its parent's child list.
        if (this.spaceMaterial != null) {
            Material parent = this.spaceMaterial.getParent();
            if (parent != null) {
                parent.delChild(this.spaceMaterial);
                parent.addChild(this.spaceMaterial);
            }
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    /**
     * 自动填满空间
     */
    public void fillSpace() {
        // Lets the space fit its content to fill itself, then requests a render.
        if (this.spaceMaterial != null) {
            this.spaceMaterial.autoFillSpace();
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    /**
     * Each nudge moves 20 units in the chosen direction; negative y is up.
     */
    public void changMobile(CollageView.ScrollDirection changDirection) {
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial != null) {
            switch (changDirection) {
                case TOP:
                    transformMaterial.getTransform().translate(0, -20);
                    break;
                case BOTTOM:
                    transformMaterial.getTransform().translate(0, 20);
                    break;
                case LEFT:
                    transformMaterial.getTransform().translate(-20, 0);
                    break;
                case RIGHT:
                    transformMaterial.getTransform().translate(20, 0);
                    break;
            }
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }


    /**
     * Hit-tests a point against the path by clipping it to its integer bounding box; coordinates
     * are truncated to ints and a null path never contains anything.
     */
    public boolean containsTouchPath(Path path, float x, float y) {
        Region region = new Region();
        if (path != null) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            return region.contains((int) x, (int) y);
        }
        return false;
    }

    public void rotation() {
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial != null) {
            // Each call turns the chosen material a further 90 degrees.
            transformMaterial.getTransform().rotate(90f);
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    public void imageZoomIn() {
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial != null) {
            // Each call grows the chosen material by 5%; imageZoomOut shrinks it by 5%.
            transformMaterial.getTransform().scale(1.05f, 1.05f);
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    public void imageZoomOut() {
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial != null) {
            transformMaterial.getTransform().scale(0.95f, 0.95f);
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);

    }

    /**
     * Passes rotation deltas through confirmRotate and onPostRotate, then requests a render; it
     * always reports the event as handled.
     */
    private class RotateListener extends RotateDetector.RotateGestureListener {
        @Override
        public boolean onRotate(RotateDetector detector) {
            if (confirmRotate(detector)) {
                float rotate = detector.getRotationDelta();
                onPostRotate(rotate);
                touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            return true;
        }
    }

    /**
     * 缩放
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * The same factor is used on both axes, so pinch scaling is always uniform.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (confirmScale(detector)) {
                float scaleX = detector.getScaleFactor();
                float scaleY = detector.getScaleFactor();
                onPostScale(scaleX, scaleY);
                touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            return true;
        }
    }

    /**
     * 滑动/长按
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Set by onDown and cleared once a tap or double tap is handled, so each press is acted on
         * at most once.
         */
        boolean isDown = false;

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            isDown = true;
            return true;
        }

        /**
         * 长按
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // The point is recorded even when no callback fires; the callback needs a listener, a
            // mode other than scrap, and a press inside the outline.
            longTouchPoint.set(e.getX(), e.getY());
            if (null != spacePanelListener && touchMode != MyProjectX.TouchMode.SCRAP && containsTouchPath(path, e.getX(), e.getY())) {
                spacePanelListener.onLongPress(SpacePanel.this, selectMaterial);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap inside the outline returns to the material chooser after 230 ms, giving a
            // double tap time to cancel it; a tap outside lets the chooser try to select a panel
            // there and falls back to the chooser itself.
            if (confirmSingleTapUp(e) && isDown) {

                if (containsTouchPath(path, e.getX(), e.getY())) {
                    handler.postDelayed(() -> {
                        touchView.setNowPanel(touchView.getMaterialChooser());
                        isDown = false;
                    }, 230);
                } else {
                    isDown = false;
                    TouchMaterialPanel materialChooser = touchView.getMaterialChooser();
                    if (materialChooser instanceof MyMaterialChooser) {
                        MyMaterialChooser myMaterialChooser = (MyMaterialChooser) materialChooser;
                        if (!myMaterialChooser.selectPanel(e.getX(), e.getY())) {
                            touchView.setNowPanel(materialChooser);
                        }
                    }
                }
            }
            return true;
        }

        /**
         * 双击事件
         */
        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            if (confirmSingleTapUp(e)) {
                if (isDown) {
                    // Cancels the pending switch to the material chooser; the handler's other
                    // pending task is removed as well.
                    handler.removeCallbacksAndMessages(null);
                    // In scrap mode a double tap moves the space to the end of its parent's
                    // children; otherwise it fills the space.
                    if (touchMode == MyProjectX.TouchMode.SCRAP) {
                        toLastNode();
                    } else {
                        fillSpace();
                    }
                }
            }
            isDown = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (confirmScroll(e1, e2, distanceX, distanceY)) {

                // Converts screen pixels to shape units and removes the parent's scale: a
                // 1000-pixel canvas at layoutScale 1 gives factor 2, so a 10-pixel drag becomes 20
                // units. The height factor also uses the width.
                float x = 2000f / shapeCanvasRect.width() / layoutScale;
                float y = 2000f / shapeCanvasRect.width() / layoutScale;
                // distanceX and distanceY are previous minus current position, so they are negated
                // to follow the finger.
                onPostTranslate(-distanceX * x, -distanceY * y);
            }
            return true;
        }
    }

    public void setSpacePanelListener(SpacePanelListener spacePanelListener) {
        this.spacePanelListener = spacePanelListener;
    }

    /**
     * Callback for a long press inside the selection outline.
     */
    public interface SpacePanelListener {
        /**
         * 长按动作回调
         *
         * @param spacePanel    当前面板
         * @param targetMatdial 可以操作的目标材料
         */
        void onLongPress(SpacePanel spacePanel, Material targetMatdial);
    }
}
