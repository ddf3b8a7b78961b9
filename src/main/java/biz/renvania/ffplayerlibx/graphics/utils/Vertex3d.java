/*
 * Extends the 2D point with a z coordinate. It overrides the chaining methods to return the 3D
 * type and exports three values from toArrays.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import androidx.annotation.NonNull;

/**
 * 顶点3D
 */

public class Vertex3d extends Vertex2d {
    private static final long serialVersionUID = 1L;

    private float z;


    public Vertex3d(float x, float y, float z) {
        super(x,y);
        this.z = z;
    }

    public float getZ() {
        return z;
    }

    public Vertex3d postZ(float dz) {
        this.z += dz;
        return this;
    }

    /**
     * Overload that also sets z; the inherited two-argument setVertex leaves z unchanged and
     * returns the 2D type.
     */
    public Vertex3d setVertex(float x, float y, float z) {
        super.setVertex(x,y);
        this.z = z;
        return this;
    }

    @Override
    public float[] toArrays() {
        return new float[]{
                getX(), getY(), getZ()
        };
    }

    @Override
    public String toString() {
        return "{ x=" + getX() +
                " y=" + getY() +
                " z=" + z +
                " }";
    }

    @Override
    public Vertex3d postX(float dx) {
        super.postX(dx);
        return this;
    }

    @Override
    public Vertex3d postY(float dy) {
        super.postY(dy);
        return this;
    }

    @Override
    @NonNull
    public Vertex3d clone() {
        // Keeps z, unlike the inherited clone, which would produce a plain Vertex2d.
        return new Vertex3d(getX() ,getY(), z);
    }
}
