/*
 * Turns a cyclic list of LayoutLine boundaries into the clip path of one collage cell, where each
 * line meets the next one (the last wraps to the first) at a vertex. rebuildPath does the work: it
 * intersects the original lines, then scales and shifts cloned copies, can move them inward by the
 * padding, and intersects them again to get the final vertices. Their bounds become
 * showLocationRect and the location rect, and the path is redrawn relative to that rect's top-left
 * corner, with quadratic corners when layoutRound is nonzero. The same Path object is passed to
 * the PullBtnDrawExecutor, so rebuilding it in place changes what that executor clips. The scale
 * and padding setters rebuild and invalidate, but setLineList, setLayoutRound and
 * setPaddingOrientation only store their value, so rebuildPath must be called after them.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import handler.HandlerRecycler;
import collage.layout.LayoutLine;
import mobi.alriro.lib.collage.PullBtnDrawExecutor;

public class LinePathImageLayout extends ImageLayout {
    /**
     * Boundary lines in walking order around the polygon, because vertex i is the meeting point of
     * line i and line i+1.
     */
    protected List<LayoutLine> lineList;
    /**
     * Objects released through HandlerRecycler when the padding changes or clearHandlers runs;
     * null when there are none.
     */
    private List<Object> handlers;
    /**
     * Final vertices in parent coordinates, after scaling, translation and padding have been
     * applied.
     */
    private List<PointF> vertexPointList;
    /**
     * With rounded corners, three points per vertex in parent coordinates: arc start, control
     * point (the vertex itself) and arc end.
     */
    private List<PointF> bezierPointList;
    /**
     * Intersections of the unmodified lines, which rebuildPath then scales and translates in
     * place.
     */
    private List<PointF> oriVertexPointList;
    /**
     * Holds coordinates relative to showLocationRect's top-left corner, not parent coordinates.
     */
    private Path path;
    /**
     * Scale factors accumulate by multiplication across calls, while the translate values are
     * replaced on each call.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float translateX = 0.0F;
    private float translateY = 0.0F;
    /**
     * Distance by which padded lines are moved; zero turns the padding step off.
     */
    private float paddingLayout2 = 0.0F;
    /**
     * Maps a line name to "top", "left", "bottom" or "right", which picks the side a padded line
     * is moved toward.
     */
    private Map paddingOrientation;
    /**
     * Corner radius given as a fraction of half the view height.
     */
    private float layoutRound;
    /**
     * Bounds of the final polygon in parent coordinates; touch events and the path are offset by
     * its left and top.
     */
    private RectF showLocationRect = new RectF();
    private int layoutMode = 0;
    private int layoutState = 0;
    private boolean enabled = true;

    private PullBtnDrawExecutor layoutDraw2;

    public LinePathImageLayout(Context context) {
        super(context);
        init();
    }

    public LinePathImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The path has to exist before the executor is created, because the executor receives this
     * same instance.
     */
    private void init() {
        lineList = new ArrayList<>();
        path = new Path();
        layoutDraw2 = new PullBtnDrawExecutor(this, path);
        setLayoutDraw(layoutDraw2);
        vertexPointList = new ArrayList<PointF>();
        bezierPointList = new ArrayList<PointF>();
        oriVertexPointList = new ArrayList<PointF>();
    }

    private void useSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Lines take the form A·x + B·y + C = 0, solved by Cramer's rule; for x = 100 (1,0,-100) and y
     * = 50 (0,1,-50) the denominator is 1, which gives (100, 50). Parallel lines give a zero
     * denominator and infinite or NaN coordinates rather than an exception.
     */
    private PointF intersect(LayoutLine line1, LayoutLine line2) {
        float x = (line1.coefficientB * line2.coefficientC - (line2.coefficientB * line1.coefficientC)) / (line1.coefficientA * line2.coefficientB - (line2.coefficientA * line1.coefficientB));
        float y = (line1.coefficientC * line2.coefficientA - (line2.coefficientC * line1.coefficientA)) / (line1.coefficientA * line2.coefficientB - (line2.coefficientA * line1.coefficientB));
        return new PointF(x, y);
    }

    // 辅助函数，检查点是否位于线段的范围内
    private boolean isWithinBounds(PointF start, PointF end, PointF point) {
        // An axis-aligned box that includes its edges; for a vertical or horizontal segment one
        // range collapses, so that coordinate must match exactly.
        float minX = Math.min(start.x, end.x);
        float maxX = Math.max(start.x, end.x);
        float minY = Math.min(start.y, end.y);
        float maxY = Math.max(start.y, end.y);
        return point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY;
    }

    @Override
    public void changeLeftMobile(float offset) {

    }

    public List<Object> getHandlers() {
        return this.handlers;
    }

    /**
     * Hit-tests against the clip path, not just the rectangle: the event is first checked against
     * showLocationRect, then shifted into path coordinates.
     */
    @Override
    public boolean isTouchInside(float eventX, float eventY) {
        Region region = new Region();
        if (path != null) {
            RectF mBound = new RectF();
            if (showLocationRect.contains(eventX, eventY)) {
                // The path is stored relative to the rect's corner, so the event has to be moved
                // into the same space.
                eventX = eventX - showLocationRect.left;
                eventY = eventY - showLocationRect.top;
                path.computeBounds(mBound, true);
                // A Region needs a clip region, so the path's own bounds are used; the int casts
                // truncate fractional edges.
                region.setPath(path, new Region((int) mBound.left, (int) mBound.top, (int) mBound.right, (int) mBound.bottom));
                return region.contains((int) eventX, (int) eventY);
            }
        }
        return false;
    }

    @Override
    public void changeRightMobile(float offset) {

    }

    @Override
    public float getPaddingLayout() {

        return paddingLayout2;
    }

    @Override
    public void changeTopMobile(float offset) {

    }

    @Override
    public void changeBottomMobile(float offset) {

    }

    /**
     * Changing the padding releases all handlers first, then rebuilds the path with the new offset
     * and redraws.
     */
    @Override
    public void setPaddingLayout(float paddingLayout2) {
        float padding = paddingLayout2;
        this.paddingLayout2 = padding;
        if (this.handlers != null) {
            Iterator<Object> iterator = this.handlers.iterator();
            while (iterator.hasNext()) {
                HandlerRecycler.recycle(iterator.next());
            }
            this.handlers = null;
        }
        clearHandlers();
        rebuildPath();
        invalidate();
        return;
    }

    @Override
    public void getPaddedRect(RectF rect) {
        rect.set(showLocationRect);
    }

    public List<PointF> getBezierPointList() {
        return this.bezierPointList;
    }

    public void setHandlers(List<Object> handlers) {
        this.handlers = handlers;
    }

    /**
     * Returns each handler to HandlerRecycler and drops the list; it does nothing when the list is
     * already null.
     */
    public void clearHandlers() {
        if (this.handlers != null) {
            Iterator<Object> iterator = this.handlers.iterator();
            while (iterator.hasNext()) {
                HandlerRecycler.recycle(iterator.next());
            }
            this.handlers = null;
        }
    }

    public float getLayoutRound() {
        return this.layoutRound;
    }

    /**
     * 设置圆角
     *
     * @param layoutRound
     * @hide
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    public List<LayoutLine> getLineList() {
        return this.lineList;
    }

    /**
     * 设置边框实例
     *
     * @param lineList
     * @hide
     */
    public void setLineList(List<LayoutLine> lineList) {
        // Stores the list reference; rebuildPath later adds crossover points to these same line
        // objects.
        this.lineList = lineList;
    }

    public List<PointF> getOriVertexPointList() {
        return this.oriVertexPointList;
    }

    public Path getPath() {
        return this.path;
    }

    /**
     * Keeps the executor's clip in sync; later rebuilds write into this new path.
     */
    public void setPath(Path path) {
        this.path = path;
        layoutDraw2.setClipPath(path);
    }

    public List<PointF> getVertexPointList() {
        return this.vertexPointList;
    }

    /**
     * Recomputes all vertex lists, showLocationRect and the path from lineList, using the current
     * scale, translation, padding, orientation map and corner radius.
     */
    public void rebuildPath() {
        this.vertexPointList.clear();
        this.bezierPointList.clear();
        this.oriVertexPointList.clear();
        this.path.reset();
        boolean ismm = true;

        // First pass over the original lines, with no scaling applied.
        for (int i = 0; i < lineList.size(); i++) {
            LayoutLine line = lineList.get(i);
            LayoutLine nextLine = null;
            // 获取下一个点
            if (i == lineList.size() - 1) {
                nextLine = lineList.get(0);
            } else {
                nextLine = lineList.get(i + 1);
            }
            PointF point = intersect(line, nextLine);
            Log.e("buildPath", "pointx =" + point.x + "-------pointy=" + point.y);

            // Each vertex is stored on both lines that meet there, each as its own PointF copy.
            line.addCrossover(new PointF(point.x, point.y));
            nextLine.addCrossover(new PointF(point.x, point.y));
            vertexPointList.add(point);
            // A separate copy, so the scaling below leaves the point in vertexPointList unchanged.
            oriVertexPointList.add(new PointF(point.x, point.y));
        }

        // For example, (100, 50) with scale 2 and translate (10, 10) becomes (210, 110).
        for (PointF pointF : oriVertexPointList) {
            float x = pointF.x;
            float y = pointF.y;
            pointF.x = x * scaleX;
            pointF.y = y * scaleY;
            pointF.x += translateX;
            pointF.y += translateY;
        }
        // Lines are cloned so that scaling and padding never change lineList; if a clone throws,
        // the loops below see only the lines cloned before it.
        List<LayoutLine> oribtList = new ArrayList<>();
        try {
            for (LayoutLine line : lineList) {
                oribtList.add(line.clone());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < oribtList.size(); i++) {
            LayoutLine line = oribtList.get(i);
            // Both endpoints get the same scale and translation as the vertices.
            line.setPoints(line.getPointStart().x * scaleX + translateX, line.getPointStart().y * scaleY + translateY, line.getPointEnd().x * scaleX + translateX, line.getPointEnd().y * scaleY + translateY);
            line.setWeight(scaleX);
            Log.e("MM", "padding=" + paddingLayout2);
            if (paddingLayout2 != 0) {
                PointF pointA;
                PointF pointB;
                PointF aa = null;


                // The midpoint of the line anchors the padding offset.
                PointF vertex = new PointF((line.getPointEnd().x - line.getPointStart().x) / 2 + line.getPointStart().x, (line.getPointEnd().y - line.getPointStart().y) / 2 + line.getPointStart().y);
                Log.e("MM", "midpoint x=" + vertex.x + "--------y=" + vertex.y + "--------line.getPointStart().x=" + line.getPointStart().x
                        + "--------line.getPointStart().y=" + line.getPointStart().y + "--------line.getPointEnd().x=" + line.getPointEnd().x
                        + "--------line.getPointEnd().y=" + line.getPointEnd().y);
                // For axis-aligned lines, pointA moves by the padding up and left and pointB moves
                // down and right: with padding 5 and midpoint (100, 200) this gives (95, 195) and
                // (105, 205).
                if (line.getPointStart().x == line.getPointEnd().x) {
                    // 垂直线
                    pointA = new PointF(vertex.x - paddingLayout2, vertex.y - paddingLayout2);
                    pointB = new PointF(vertex.x + paddingLayout2, vertex.y + paddingLayout2);
                } else if (line.getPointStart().y == line.getPointEnd().y) {
                    // 水平线
                    pointA = new PointF(vertex.x - paddingLayout2, vertex.y - paddingLayout2);
                    pointB = new PointF(vertex.x + paddingLayout2, vertex.y + paddingLayout2);
                } else {
                    // sin(90°) is 1, so sinc equals the padding; a = |cos(angle)|·p and b =
                    // |sin(angle)|·p, so angle 30 with padding 10 gives a ≈ 8.66 and b = 5.
                    double sinc = paddingLayout2 / Math.sin(Math.toRadians(90));
                    double a = Math.abs(Math.sin(Math.toRadians(90 - line.angle)) * sinc);
                    double b = Math.abs(Math.sin(Math.toRadians(line.angle)) * sinc);
                    aa = vertex;
                    Log.e("sinc", "sinc=" + sinc + "------a=" + a + "------b=" + b);
                    // In both branches pointA has the smaller y and pointB the larger y; the slope
                    // sign only decides which x offset goes with each.
                    if (line.slope < 0) {
                        pointA = new PointF(aa.x - (float) b, aa.y - (float) a);
                        pointB = new PointF(aa.x + (float) b, aa.y + (float) a);
                    } else {
                        //斜点：上右 下左
                        pointB = new PointF(aa.x - (float) b, aa.y + (float) a);
                        pointA = new PointF(aa.x + (float) b, aa.y - (float) a);
                    }

                }

                // Without an orientation map the lines are not moved, even when the padding is
                // nonzero.
                if (paddingOrientation != null) {

                    String mm = (String) paddingOrientation.get(line.getName());
                    Log.e("MM", "midpoint ---" + mm);
                    PointF endpoint;
                    // Top or left picks the upper point and bottom or right the lower one; a name
                    // with no mapping passes null to updateEndpoints.
                    if ("top".equals(mm) || "left".equals(mm)) {
                        endpoint = pointA;
                    } else if ("bottom".equals(mm) || "right".equals(mm)) {
                        endpoint = pointB;
                    } else {
                        endpoint = null;
                    }
                    line.updateEndpoints(endpoint);
                }
            }
        }


        //根据新线段，计算并更新焦点
        vertexPointList.clear();
        path.reset();
        for (int i = 0; i < oribtList.size(); i++) {
            LayoutLine line = oribtList.get(i);
            LayoutLine nextLine = null;
            // 获取下一个点
            if (i == oribtList.size() - 1) {
                nextLine = oribtList.get(0);
            } else {
                nextLine = oribtList.get(i + 1);
            }
            PointF point = intersect(line, nextLine);
            if (point != null) {
                vertexPointList.add(point);
                if (ismm) {
                    Log.e("LinePath", "moveTo point.x=" + point.x + "---- point.y=" + point.y);
                    path.moveTo(point.x, point.y);
                    ismm = false;
                } else {

                    Log.e("LinePath", "lineTo  point.x=" + point.x + "---- point.y=" + point.y);
                    path.lineTo(point.x, point.y);
                }
            }

        }
        // This parent-space path is built only to measure its bounds and is reset right after.
        path.close();

        showLocationRect.set(0.0F, 0.0F, 0.0F, 0.0F);
        // With exact false the bounds come from the path points, which are the vertices themselves
        // since this path has only straight segments.
        path.computeBounds(showLocationRect, false);
        setLocationRect(this.showLocationRect);
        // The path is rebuilt below relative to showLocationRect's left and top.
        path.reset();
        ismm = true;
        Log.e("MM", "layoutRound=" + layoutRound);
        if (layoutRound != 0) {
            // Integer half-height; before layout getHeight() is 0, which makes the radius zero.
            int height = getHeight() / 2;
            for (int i = 0; i < oribtList.size(); i++) {
                LayoutLine currentLine = oribtList.get(i);
                PointF vertexStart = new PointF(vertexPointList.get(i).x - showLocationRect.left, vertexPointList.get(i).y - showLocationRect.top);
                LayoutLine nextLine;
                PointF currentVertex;
                PointF lastVertex;
                PointF nextVertex;
                PointF centerlongt;
                PointF centerlongt2;
                if (i == oribtList.size() - 1) {
                    nextLine = oribtList.get(0);
                    nextVertex = new PointF(vertexPointList.get(0).x - showLocationRect.left, vertexPointList.get(0).y - showLocationRect.top);
                } else {
                    nextLine = oribtList.get(i + 1);
                    nextVertex = new PointF(vertexPointList.get(i + 1).x - showLocationRect.left, vertexPointList.get(i + 1).y - showLocationRect.top);
                }
                if (i == 0) {
                    lastVertex = new PointF(vertexPointList.get(vertexPointList.size() - 1).x - showLocationRect.left, vertexPointList.get(vertexPointList.size() - 1).y - showLocationRect.top);
                } else {
                    lastVertex = new PointF(vertexPointList.get(i - 1).x - showLocationRect.left, vertexPointList.get(i - 1).y - showLocationRect.top);
                }

                centerlongt = new PointF(-1, -1);
                currentVertex = new PointF(vertexPointList.get(i).x - showLocationRect.left, vertexPointList.get(i).y - showLocationRect.top);

                centerlongt2 = new PointF(-1, -1);
                // Radius = layoutRound × half height, limited to half the distance to the previous
                // vertex: 0.1 × 200 = 20, but a neighbour 30 away cuts it to 15.
                float currentRadius = layoutRound * height;
                double distanceStartLast = Math.sqrt(Math.pow(vertexStart.x - lastVertex.x, 2) + Math.pow(vertexStart.y - lastVertex.y, 2));
                if (distanceStartLast / 2 < currentRadius) {
                    currentRadius = (float) distanceStartLast / 2;
                }

                // Both sides of this comparison read the same line, so this tests whether the
                // current line is vertical.
                if (currentLine.getPointStart().x == oribtList.get(i).getPointEnd().x) {
                    centerlongt.x = currentVertex.x;
                    // The arc starts one radius above the vertex and flips below when that falls
                    // outside the half-open span toward the previous vertex.
                    centerlongt.y = currentVertex.y - currentRadius;
                    float minY = Math.min(vertexStart.y, lastVertex.y);
                    float maxY = Math.max(vertexStart.y, lastVertex.y);
                    if (!(minY <= centerlongt.y && centerlongt.y < maxY)) {
                        centerlongt.y = currentVertex.y + currentRadius;
                    }

                } else if (currentLine.getPointStart().y == oribtList.get(i).getPointEnd().y) {
                    centerlongt.y = currentVertex.y;
                    centerlongt.x = currentVertex.x - currentRadius;
                    float minX = Math.min(vertexStart.x, lastVertex.x);
                    float maxX = Math.max(vertexStart.x, lastVertex.x);
                    if (!(minX <= centerlongt.x && centerlongt.x < maxX)) {
                        centerlongt.x = currentVertex.x + currentRadius;
                    }

                } else {
                    // For slanted lines, a = |cos|·r and b = |sin|·r; one diagonal offset is tried
                    // first and reversed if it leaves the box spanned by the vertex and the
                    // previous vertex.
                    double sinc = currentRadius / Math.sin(Math.toRadians(90f));
                    double a = Math.abs(Math.sin(Math.toRadians(90 - currentLine.angle)) * sinc);
                    double b = Math.abs(Math.sin(Math.toRadians(currentLine.angle)) * sinc);
                    if (currentLine.slope < 0) {
                        centerlongt.x = currentVertex.x - (float) a;
                        centerlongt.y = currentVertex.y + (float) b;
                    } else {
                        centerlongt.x = currentVertex.x - (float) a;
                        centerlongt.y = currentVertex.y - (float) b;
                    }

                    boolean cent1Isok = isWithinBounds(vertexStart, lastVertex, centerlongt);
                    if (!cent1Isok) {
                        if (currentLine.slope < 0) {
                            centerlongt.x = currentVertex.x + (float) a;
                            centerlongt.y = currentVertex.y - (float) b;
                        } else {
                            centerlongt.x = currentVertex.x + (float) a;
                            centerlongt.y = currentVertex.y + (float) b;
                        }

                    }
                }

                // The radius is clamped again, separately, for the side toward the next vertex.
                currentRadius = layoutRound * height;
                double distanceStartNext = Math.sqrt(Math.pow(vertexStart.x - nextVertex.x, 2) + Math.pow(vertexStart.y - nextVertex.y, 2));
                if (distanceStartNext / 2 < currentRadius) {
                    currentRadius = (float) distanceStartNext / 2;
                }

                // Arc end on the next line, chosen the same way; the slanted candidates start with
                // +a, the opposite sign from the arc start.
                if (nextLine.getPointStart().x == nextLine.getPointEnd().x) {
                    centerlongt2.x = currentVertex.x;
                    centerlongt2.y = currentVertex.y - currentRadius;
                    float minY = Math.min(vertexStart.y, nextVertex.y);
                    float maxY = Math.max(vertexStart.y, nextVertex.y);
                    if (!(minY <= centerlongt2.y && centerlongt2.y < maxY)) {
                        centerlongt2.y = currentVertex.y + currentRadius;
                    }

                } else if (nextLine.getPointStart().y == nextLine.getPointEnd().y) {
                    centerlongt2.y = currentVertex.y;
                    centerlongt2.x = currentVertex.x - currentRadius;
                    float minX = Math.min(vertexStart.x, nextVertex.x);
                    float maxX = Math.max(vertexStart.x, nextVertex.x);
                    if (!(minX <= centerlongt2.x && centerlongt2.x < maxX)) {
                        centerlongt2.x = currentVertex.x + currentRadius;
                    }

                } else {
                    double sinc = currentRadius / Math.sin(Math.toRadians(90f));
                    double a = Math.abs(Math.sin(Math.toRadians(90 - nextLine.angle)) * sinc);
                    double b = Math.abs(Math.sin(Math.toRadians(nextLine.angle)) * sinc);
                    if (nextLine.slope < 0) {
                        centerlongt2.x = currentVertex.x + (float) a;
                        centerlongt2.y = currentVertex.y - (float) b;
                    } else {
                        centerlongt2.x = currentVertex.x + (float) a;
                        centerlongt2.y = currentVertex.y + (float) b;
                    }

                    boolean cent1Isok = isWithinBounds(vertexStart, nextVertex, centerlongt2);
                    if (!cent1Isok) {
                        if (nextLine.slope < 0) {
                            centerlongt2.x = currentVertex.x - (float) a;
                            centerlongt2.y = currentVertex.y + (float) b;
                        } else {
                            centerlongt2.x = currentVertex.x - (float) a;
                            centerlongt2.y = currentVertex.y - (float) b;
                        }

                    }
                }

                // Straight edges come from the lineTo between corners; the segment from the last
                // arc end back to the first arc start comes from close().
                if (ismm) {
                    path.moveTo(centerlongt.x, centerlongt.y);
                    ismm = false;
                } else {
                    path.lineTo(centerlongt.x, centerlongt.y);
                }
                // A quadratic curve with the sharp vertex as control point rounds the corner.
                path.quadTo(currentVertex.x, currentVertex.y, centerlongt2.x, centerlongt2.y);
                // The arc points are stored back in parent coordinates by adding the rect offset
                // again.
                bezierPointList.add(new PointF(centerlongt.x + showLocationRect.left, centerlongt.y + showLocationRect.top));
                bezierPointList.add(new PointF(currentVertex.x + showLocationRect.left, currentVertex.y + showLocationRect.top));
                bezierPointList.add(new PointF(centerlongt2.x + showLocationRect.left, centerlongt2.y + showLocationRect.top));
            }
        } else {
            // Without rounding, the path is a plain polygon through the vertices, shifted to
            // rect-relative coordinates.
            boolean is3 = true;
            for (PointF point : vertexPointList) {
                if (is3) {
                    path.moveTo(point.x - showLocationRect.left, point.y - showLocationRect.top);
                    Log.e("vertexPointList", "moveTo point.x=" + point.x + "------left=" + showLocationRect.left + "------top=" + showLocationRect.top + "---- point.y=" + point.y);
                    is3 = false;
                } else {
                    path.lineTo(point.x - showLocationRect.left, point.y - showLocationRect.top);
                    Log.e("vertexPointList", "lineTo point.x=" + point.x + "------left=" + showLocationRect.left + "------top=" + showLocationRect.top + "---- point.y=" + point.y);
                }
            }
        }

        path.close();
        // The view is switched to a software layer on every rebuild.
        useSoftwareLayer(this);
    }

    /**
     * Scales multiply into the current values while the offsets replace them; scaleX 1 after calls
     * with 2 and then 1.5 becomes 3.
     */
    public void scaleAndTranslate(float factorX, float factorY, float offsetX, float offsetY) {
        this.scaleY *= factorY;
        this.scaleX *= factorX;
        this.translateX = offsetX;
        this.translateY = offsetY;
        rebuildPath();
        invalidate();
    }

    /**
     * Changes only the x scale and rebuilds at once; the three scale methods below differ only in
     * which factors they multiply.
     */
    public void scaleHorizontally(float factor) {
        this.scaleX *= factor;
        rebuildPath();
        invalidate();
    }

    public void scaleBoth(float factorX, float factorY) {
        this.scaleY *= factorY;
        this.scaleX *= factorX;
        rebuildPath();
        invalidate();
    }

    public void scaleVertically(float factor) {
        this.scaleY *= factor;
        rebuildPath();
        invalidate();
    }

    public void setPaddingOrientation(Map<String, String> stringPadding) {
        this.paddingOrientation = stringPadding;
    }

    /**
     * Replaces the reference, so rebuildPath later writes the new bounds into the caller's rect
     * object.
     */
    public void setShowLocationRect(RectF showLocationRect) {
        this.showLocationRect = showLocationRect;
    }


}
