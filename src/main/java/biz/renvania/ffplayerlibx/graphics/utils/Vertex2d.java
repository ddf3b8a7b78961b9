/*
 * A mutable, serializable 2D point. Its post and set methods change it in place and return it for
 * chaining, while clone and the conversion methods return new objects.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Point;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 顶点2D
 */

public class Vertex2d implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public Vertex2d(float x, float y) {
        this.x = x;
        this.y = y;
    }

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Adds to the stored value rather than replacing it, e.g. x 3 with dx 2 gives 5.
     */
    public Vertex2d postX(float dx) {
        this.x += dx;
        return this;
    }

    public Vertex2d postY(float dy) {
        this.y += dy;
        return this;
    }

    public Vertex2d setVertex(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Allocates a new array on each call, so changing it does not move the vertex.
     */
    public float[] toArrays() {
        return new float[]{
                x, y
        };
    }

    public Point toPoint(){
        // Each coordinate is rounded half up, e.g. 2.5 becomes 3 and -2.5 becomes -2.
        return new Point(Math.round(getX()), Math.round(getY()));
    }

    @Override
    public String toString() {
        return "{ x=" + getX() +
                " y=" + getY() +
                " }";
    }

    @Override
    @NonNull
    public Vertex2d clone() {
        return new Vertex2d(x ,y);
    }
}
