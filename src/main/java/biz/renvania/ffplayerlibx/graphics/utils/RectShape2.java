/*
 * A rectangular vertex shape whose four corners sit in a 2000-unit space centred on the origin,
 * with y pointing up. It has two modes: an explicit rectangle used as given, or a width and height
 * placed by gravity inside a 2000x2000 area, then flipped in y and shifted by (-1000, 1000).
 * setRect switches to the first mode; setSize and setSourceSize switch back to the second. Corners
 * are always rebuilt in the order top-left, top-right, bottom-right, bottom-left.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

/**
 * 矩形形状2
 */

public class RectShape2 extends VertexShape {
    /**
     * Android Gravity flags. setRect and the RectF constructor set it to NO_GRAVITY; the size
     * setters reset it to CENTER.
     */
    private int gravity;
    /**
     * Null means size-and-gravity mode. setRect stores the caller's RectF by reference.
     */
    private RectF rect;

    //========================================
    // 构造方法
    //========================================

    public RectShape2() {
        super();
        gravity = Gravity.CENTER;
    }

    //========================================
    // 重写父类方法
    //========================================

    /**
     * 获取顶点中心
     *
     * @return 顶点中心
     */
    @Override
    public Vertex3d getPivotVertex() {
        // Midpoint of vertices 0 and 2, which are opposite corners. Example: (-100,50) and
        // (100,-50) give (0,0). At least three vertices must exist.
        Vertex3d vStart = vertices.get(0);
        Vertex3d vEnd = vertices.get(2);
        float pivotX = (vStart.getX() + vEnd.getX()) / 2;
        float pivotY = (vStart.getY() + vEnd.getY()) / 2;
        return new Vertex3d(pivotX, pivotY, 0);
    }

    /**
     * 设置顶点
     *
     * @param number 顶点索引
     * @param x      X坐标
     * @param y      Y坐标
     * @param z      Z坐标
     */
    @Override
    protected void updateVertex(int number, float x, float y, float z) {
        // Ignores its arguments and rederives the width and height from corners 0, 1 and 3.
        width = vertices.get(1).getX() - vertices.get(0).getX();
        height = Math.abs(vertices.get(0).getY() - vertices.get(3).getY());
    }

    @Override
    protected void refreshCorners() {

        float[] corners;
        // Only a rectangle with positive width and height is used; an empty or inverted one falls
        // back to size mode.
        if (rect != null && rect.width() > 0 && rect.height() > 0) {
            //按照矩阵区域计算
            corners = new float[8];

            // Rect coordinates are used as given, without the y flip or offset of the other
            // branch.
            corners[0] = rect.left;
            corners[1] = rect.top;

            corners[2] = rect.right;
            corners[3] = rect.top;

            corners[4] = rect.right;
            corners[5] = rect.bottom;

            corners[6] = rect.left;
            corners[7] = rect.bottom;

            this.width = rect.width();
            this.height = rect.height();
        } else {
            //计算出顶点数值
            //原始区域
            Rect originalRect = new Rect(0, 0, 2000, 2000);

            Rect refRect = new Rect();
            // Example: width 1000, height 500 centred in 2000x2000 gives (500,750,1500,1250).
            // Sizes are truncated to int first.
            Gravity.apply(Gravity.CENTER, (int) width, (int) height, originalRect, refRect);

            Rect absoluteRect = new Rect();
            Gravity.apply(gravity, (int) width, (int)height, refRect, absoluteRect);

            Matrix matrix = new Matrix();

            //矩形的4个顶点
            corners = new float[8];  // x,y

            corners[0] = absoluteRect.left;
            corners[1] = -absoluteRect.top;

            corners[2] = absoluteRect.right;
            corners[3] = -absoluteRect.top;

            corners[4] = absoluteRect.right;
            corners[5] = -absoluteRect.bottom;

            corners[6] = absoluteRect.left;
            corners[7] = -absoluteRect.bottom;

            matrix.postTranslate(-1000, 1000);

            // Continuing the example, the corners (500,-750) and (1500,-1250) become (-500,250)
            // and (500,-250) after the shift.
            matrix.mapPoints(corners);

            width = absoluteRect.width();
            height = absoluteRect.height();
        }
        //添加顶点
        vertices.clear();
        // The list is cleared and refilled with four new Vertex3d objects, so no vertex is reused
        // between refreshes.
        vertices.add(new Vertex3d(corners[0], corners[1], 0));  //左上角
        vertices.add(new Vertex3d(corners[2], corners[3], 0));  //右上角
        vertices.add(new Vertex3d(corners[4], corners[5], 0));  //右下角
        vertices.add(new Vertex3d(corners[6], corners[7], 0));  //左下角
    }

    /**
     * 设置大小
     *
     * @param width  宽度
     * @param height 高度
     */
    @Override
    public void setSize(float width, float height) {
        // Leaves rectangle mode and restores CENTER before the base class applies the size.
        this.rect = null;
        this.gravity = Gravity.CENTER;
        super.setSize(width, height);
    }

    @Override
    public void setSourceSize(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        this.rect = null;
        this.gravity = Gravity.CENTER;
        super.setSourceSize(sourceWidth, sourceHeight, targetWidth, targetHeight);
    }

    //========================================
    // 其他方法
    //========================================

    @Override
    public RectShape2 copy() {
        // Each vertex and the rectangle are cloned, so the copy shares no mutable object with this
        // shape.
        RectShape2 rectShape2 = new RectShape2();
        for (Vertex3d vertex3d : vertices) {
            rectShape2.vertices.add(vertex3d.clone());
        }
        for (Vertex3d vertex3d : transformedVertices) {
            rectShape2.transformedVertices.add(vertex3d.clone());
        }
        rectShape2.vertexCount = vertexCount;
        rectShape2.sourceWidth = sourceWidth;
        rectShape2.sourceHeight = sourceHeight;
        rectShape2.width = width;
        rectShape2.height = height;
        rectShape2.gravity = this.gravity;
        rectShape2.aspectRatio = aspectRatio;
        if (rect != null) {
            rectShape2.rect = new RectF(rect);
        }
        return rectShape2;
    }

    /**
     * 获取重力
     *
     * @return 重力
     */
    public int getGravity() {
        return gravity;
    }

    @Override
    public Object clone() {
        return copy();
    }

    //========================================
    // 公有方法
    //========================================

    /**
     * 设置重力
     *
     * @param gravity 重力
     */
    public void setGravity(int gravity) {
        // Takes effect only in size mode; when a rectangle is set, refreshCorners never reads
        // gravity.
        this.gravity = gravity;
        updateShape();
    }

    //========================================
    // 构造方法
    //========================================

    public RectShape2(float width, float height) {
        this(width, height, Gravity.CENTER);
    }

    public RectShape2(float width, float height, int gravity){
        // The source area defaults to 2000x2000, matching the corner space.
        this(width, height, 2000, 2000, gravity);
    }

    public RectShape2(float width, float height, float sourceWidth, float sourceHeight, int gravity) {
        super(width, height, sourceWidth, sourceHeight);
        this.gravity = gravity;
        updateShape();
    }

    public RectShape2(RectF rect){
        // Copies the rectangle, so later changes to the argument do not affect this shape.
        super(rect.width(), rect.height(), 2000, 2000);
        this.gravity = Gravity.NO_GRAVITY;
        this.rect = new RectF(rect);
        updateShape();
    }

    public void setRect(RectF rect){
        // Unlike the constructor, this keeps the caller's RectF, so changing it later alters the
        // corners on the next refresh.
        this.rect = rect;
        this.gravity = Gravity.NO_GRAVITY;
        updateShape();
    }

}
