/*
 * Base class for shapes whose vertices lie on a canvas whose longer side is 2000 units. It keeps
 * the original vertices, a separately assignable transformed copy, the shape and source sizes, and
 * cached corner vertices. Subclasses supply the pivot, copying, per-vertex updates and corner
 * rebuilding. updateShape calls refreshCorners and then resynchronises vertexCount, aspectRatio
 * and the transformed copy from vertices; setSize and setSourceSize both end by calling it.
 * getNormalizedVertices turns four corners into an 8-float array scaled by 0.001.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制矩形
 */
public abstract class VertexShape {

    private final Object lock = new Object();
    /**
     * 顶点
     */
    protected final List<Vertex3d> vertices = new ArrayList<>();
    //变形后的真实坐标，默认0-2000
    protected final List<Vertex3d> transformedVertices = new ArrayList<>();
    /**
     * Set to vertices.size() by setVertices and updateShape; getVertex and setVertex check an
     * index against both this count and the list size.
     */
    protected int vertexCount;

    protected float width; //此width以2000*2000像素画布计算，换成openGL向量后以1000*1000单位向量
    protected float height;
    /**
     * Recomputed only in updateShape as width / height; a zero height gives Infinity or NaN.
     */
    protected float aspectRatio;//宽高比

    protected float sourceWidth;
    protected float sourceHeight;

    /**
     * Cached by getNormalizedVertices and kept while vertices does not hold exactly four non-null
     * entries.
     */
    protected Vertex3d[] cornerVertices;

    protected VertexShape() {
    }

    /**
     * Both size pairs are fitted to the 2000-unit canvas, but updateShape is not called, so
     * aspectRatio stays 0 until it runs.
     */
    protected VertexShape(float _width, float _height, float _sourceW, float _sourceH) {
        PointF size = fitToCanvas(_width, _height);
        width = size.x;
        height = size.y;

        size = fitToCanvas(_sourceW, _sourceH);
        sourceWidth = size.x;
        sourceHeight = size.y;
    }

    /**
     * 按视频长宽自适应画布的以达到最大显示 达到以2000px做边显示
     */
    public static PointF fitToCanvas(float _videoW, float _videoH) {
        PointF size = new PointF();
        if (_videoW > _videoH) {
            size.set(2000f, (_videoH / _videoW) * 2000);
        } else {
            size.set((_videoW / _videoH) * 2000, 2000f);
        }
        return size;
    }

    /**
     * 返回一个形状对象
     */
    public abstract VertexShape copy();

    /**
     * 枢轴点
     */
    public abstract Vertex3d getPivotVertex();

    /**
     * 获取对应顶点坐标
     */
    public Vertex3d getVertex(int _index) {
        // A negative index passes both checks, throws from get, and is caught. That case and any
        // out-of-range index return a fresh zero vertex instead of null, and writing to it does
        // not affect the shape.
        try {
            if ((_index < vertexCount) && (_index < vertices.size())) {
                return vertices.get(_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Vertex3d(0, 0, 0);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getHeight() {
        return height;
    }

    public float getComputedAspectRatio() {
        float vWidth = getVertexWidth();
        float vHeight = getVertexHeight();
        // Falls back to the stored aspectRatio when either measured side is zero.
        if (vHeight == 0 || vWidth == 0) return aspectRatio;
        return vWidth / vHeight;
    }

    public float getVertexHeight() {
        float vHeight = 0;
        if (transformedVertices.size() >= 4) {
            // Height is taken as |y0 - y3| of the transformed vertices. It falls back to height
            // when there are fewer than four transformed vertices or when the difference is 0.
            vHeight = Math.abs(transformedVertices.get(0).getY() - transformedVertices.get(3).getY());
        }
        if (vHeight > 0) return vHeight;
        return height;
    }

    public List<Vertex3d> getVertices() {
        return vertices;
    }

    /**
     * @return 第一个顶点（左上角）
     */
    public Vertex2d getOrigin() {
        // Returns a zero vertex when the shape has no vertices.
        return getVertex(0);
    }

    public List getTransformedVertices() {
        return transformedVertices;
    }

    public float getVertexWidth() {
        float vWidth = 0;
        if (transformedVertices.size() >= 2) {
            // Width is taken as |x1 - x0| of the transformed vertices, with the same fallback to
            // width.
            vWidth = Math.abs(transformedVertices.get(1).getX() - transformedVertices.get(0).getX());
        }
        if (vWidth > 0) return vWidth;
        return width;
    }

    public float getSourceHeight() {
        return sourceHeight;
    }

    public float getSourceWidth() {
        return sourceWidth;
    }

    /**
     * 返回顶点数
     */
    public int getVertexCount() {
        return vertexCount;
    }

    public float getWidth() {
        return width;
    }

    /**
     * 设置对应顶点坐标
     */
    public void setVertex(int _index, float _x, float _y, float _z) {
        // Out-of-range indices are ignored without error. transformedVertices is not updated here;
        // only the subclass hook updateVertex sees the change.
        if ((_index < vertexCount) && (_index < vertices.size())) {
            vertices.set(_index, new Vertex3d(_x, _y, _z));
            updateVertex(_index, _x, _y, _z);
        }
    }

    /**
     * 通过计算后的变形点赋值
     */
    public void setTransformedVertices(List list) {
        // Clones every element, so later changes to the caller's objects do not reach this list. A
        // non-Vertex3d element throws ClassCastException after the list has already been cleared.
        transformedVertices.clear();
        for (Object obj : list) {
            Vertex3d vertex3d = (Vertex3d) obj;
            transformedVertices.add(vertex3d.clone());
        }
    }

    /**
     * 设置宽高
     */
    public void setSize(float _width, float _height) {
        // Unlike the constructor, these setters store the sizes without fitting them to the
        // canvas.
        width = _width;
        height = _height;
        updateShape();
    }

    /**
     * 设置宽高及源宽高
     */
    public void setSourceSize(float _width, float _height, float _sourceW, float _sourceH) {
        width = _width;
        height = _height;
        sourceWidth = _sourceW;
        sourceHeight = _sourceH;
        updateShape();
    }

    @Override
    public String toString() {
        return "VertexShape{" +
                "vertex3ds=" + vertices +
                ", vertexCount=" + vertexCount +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    /**
     * 设置所有顶点坐标
     */
    public void setVertices(List _data) {
        // Does not call updateShape, so transformedVertices and cornerVertices stay as they were
        // until updateShape or getNormalizedVertices runs.
        vertices.clear();
        for (Object obj : _data) {
            Vertex3d vertex3d = (Vertex3d) obj;
            vertices.add(vertex3d.clone());
        }
        vertexCount = vertices.size();
    }

    /**
     * 将4个顶点坐标按 0.001 缩放为单位向量坐标
     *
     * @return 位置数组 长度为8
     */
    public float[] getNormalizedVertices() {
        // The corner cache is refreshed only when there are exactly four vertices and all are
        // non-null; otherwise the previous corners, or four zero vertices, are used.
        if (vertices.size() == 4) {
            Vertex3d[] corners = new Vertex3d[] {
                    vertices.get(0),
                    vertices.get(1),
                    vertices.get(2),
                    vertices.get(3)
            };
            if (corners[0] != null && corners[1] != null && corners[2] != null && corners[3] != null) {
                cornerVertices = corners;
            }
        }
        if (cornerVertices == null) {
            cornerVertices = new Vertex3d[] {
                    new Vertex3d(0, 0, 0),
                    new Vertex3d(0, 0, 0),
                    new Vertex3d(0, 0, 0),
                    new Vertex3d(0, 0, 0)
            };
        }

        // Output order is x,y of vertex 3, then 2, then 0, then 1, and z is dropped; e.g. vertex 1
        // at (2000, 0) becomes (2.0, 0.0).
        return new float[]{
                cornerVertices[3].getX() * 0.001f, cornerVertices[3].getY() * 0.001f,
                cornerVertices[2].getX() * 0.001f, cornerVertices[2].getY() * 0.001f,
                cornerVertices[0].getX() * 0.001f, cornerVertices[0].getY() * 0.001f,
                cornerVertices[1].getX() * 0.001f, cornerVertices[1].getY() * 0.001f
        };
    }

    /**
     * 更新顶点坐标系
     */
    protected abstract void updateVertex(int _index, float _x, float _y, float _z);

    /**
     * 记录顶点数据
     */
    public void updateShape() {
        // refreshCorners runs first so the subclass can rebuild vertices from the new size before
        // vertexCount and the transformed copy are taken from them.
        refreshCorners();
        vertexCount = vertices.size();
        aspectRatio = width / height;
        transformedVertices.clear();
        for (Object obj : vertices) {
            Vertex3d vertex3d = (Vertex3d) obj;
            transformedVertices.add(vertex3d.clone());
        }
    }

    protected abstract void refreshCorners();
}
