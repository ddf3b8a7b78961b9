/*
 * Maps vertices of a material's shape into the coordinate space of an ancestor, one level at a
 * time. At each level mapToParent scales shape coordinates to the parent's size and moves them to
 * the parent's pivot. It then applies the parent's transform and then the child's. mapToAncestor
 * repeats this up the parent chain, and normalize turns a coordinate centred in a 2000-unit span
 * into the range 0..maxSize.
 */
package app.timeline;

import android.graphics.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.List;

public class VertexMapper {
    private Material material;

    public VertexMapper(Material material) {
        this.material = material;
    }

    private Vertex2d mapToParent(Material child, Vertex2d vertex2d) {
        Material parent = child.getParent();
        // A material with no parent leaves the vertex unchanged.
        if (parent == null) {
            return vertex2d;
        }

        Vertex2d pivotVertex2d = parent.getShape().getPivotVertex();

        // Shape coordinates span 2000 units; scale them to the parent's size
        float scaleRatio = Math.max(parent.getShapeWidth(), parent.getShapeHeight()) / 2000.0F;

        // post operations run in call order. For a parent 1000 wide and 500 high the ratio is 0.5,
        // so the vertex (200,-100) first becomes (100,-50), then is offset by the pivot, then
        // passed through both transforms.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        matrix.postTranslate(pivotVertex2d.getX(), pivotVertex2d.getY());
        matrix.postConcat(parent.getTransform().buildMatrix());
        matrix.postConcat(child.getTransform().buildMatrix());

        float[] array = {0f, 0f};
        // A null vertex yields (0,0) without any mapping.
        if (vertex2d != null) {
            array = vertex2d.toArrays();
            matrix.mapPoints(array);
        }

        return new Vertex2d(array[0], array[1]);
    }

    /**
     * At least one step is always applied. If ancestor is not above the material, including null,
     * mapping continues all the way to the root.
     */
    public Vertex2d mapToAncestor(Material ancestor, Vertex2d vertex2d) {
        Material current = material;
        Material parent = current.getParent();
        Vertex2d vertex1 = mapToParent(current, vertex2d);
        while (parent != null && parent != ancestor) {
            current = parent;
            parent = current.getParent();
            vertex1 = mapToParent(current, vertex1);
        }
        return vertex1;
    }

    public List getShapeVertices(Material ancestor) {
        List vertexList = new ArrayList();

        VertexShape shape = material.getShape();
        if (shape != null) {
            // Vertices are visited from last to first, so the list is in reverse of the shape's
            // order.
            for (int index = shape.getVertexCount() - 1; index >= 0; index--) {
                Vertex2d vertex2d = mapToAncestor(ancestor, shape.getVertex(index));
                vertexList.add(vertex2d);
            }
        }

        return vertexList;
    }

    /**
     * Shifts both axes by +1000, then scales by maxSize/2000; the scale of 1 on the first matrix
     * has no effect. With maxSize 1080, (-1000,-1000) maps to (0,0), (0,0) to (540,540) and
     * (1000,1000) to (1080,1080).
     */
    public Vertex2d normalize(int maxSize, Vertex2d vertex2d) {
        float[] arrays = vertex2d.toArrays();

        Matrix matrix1 = new Matrix();
        matrix1.postScale(1, 1);
        matrix1.postTranslate(
                1000.0F, 1000.0F);
        matrix1.mapPoints(arrays);

        float scaleRatio = maxSize / 2000.0F;
        Matrix matrix2 = new Matrix();
        matrix2.setScale(scaleRatio, scaleRatio);
        matrix2.mapPoints(arrays);

        return new Vertex2d(arrays[0], arrays[1]);
    }
}
