/*
 * Treats a material's outline as an ordered list of vertices and answers geometric questions about
 * it. The first four points form the quad used for hit testing. Width is the length of edge 0→1
 * and height the length of edge 1→2. The midpoint lies halfway along the 0–2 diagonal, and the
 * angle is the direction of edge 0→1. Queries that need more points than were added return false
 * or zero instead of failing, and time hit tests go to the wrapped material.
 */
package app.timeline;

import android.graphics.Point;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PointPolygon {
    private Material material;
    private List points = new ArrayList();

    public PointPolygon(Material material) {
        this.material = material;
    }

    /**
     * Gives the acute angle in degrees between the segment and the horizontal, from asin of |dy|
     * over the length. For example (0,0) to (3,4) gives asin(0.8) ≈ 53.13. Two identical points
     * give 0/0, so the result is NaN.
     */
    private double angleBetween(double x1, double y1, double x2, double y2) {
        double dx = 0f;
        double dy = 0f;

        dx = Math.abs(x1 - x2);
        dy = Math.abs(y1 - y2);
        double hypotenuse = Math.sqrt((dx * dx) + (dy * dy));

        return (Math.asin(dy / hypotenuse) / Math.PI) * 180;
    }

    /**
     * The point is inside or on an edge when the four triangles it forms with the edges add up to
     * the quad's area, which is split along the p1–p3 diagonal. Integer coordinates make every
     * area a multiple of 0.5, which is why the sums can be compared for exact equality.
     */
    private boolean isPointInQuad(Point p1, Point p2, Point p3, Point p4, Point p5) {
        double quadArea = 0.0f;
        double triangleArea = 0.0f;

        quadArea +=
                this.triangleArea(p1, p2, p5) +
                        this.triangleArea(p2, p3, p5) +
                        this.triangleArea(p3, p4, p5) +
                        this.triangleArea(p4, p1, p5);
        triangleArea += this.triangleArea(p1, p2, p3) + this.triangleArea(p3, p4, p1);
        return quadArea == triangleArea;
    }

    /**
     * Shoelace formula: the integer cross terms are summed first and then halved, giving the
     * unsigned triangle area.
     */
    private double triangleArea(Point p1, Point p2, Point p3) {
        return Math.abs((p1.x * p2.y +
                p2.x * p3.y +
                p3.x * p1.y -
                p2.x * p1.y -
                p3.x * p2.y -
                p1.x * p3.y) / 2.0);
    }

    public void addPoint(Vertex2d point) {
        this.points.add(point);
    }

    public void clearPoints() {
        this.points.clear();
    }

    /**
     * The test point is rounded to the nearest integer and the vertices are converted with
     * toPoint. Fewer than four points always count as a miss, and points after the fourth are
     * ignored.
     */
    public boolean containsPoint(float x, float y) {
        if (this.points.size() < 4) {
            return false;
        }

        Point p1 = ((Vertex2d) this.points.get(0)).toPoint();
        Point p2 = ((Vertex2d) this.points.get(1)).toPoint();
        Point p3 = ((Vertex2d) this.points.get(2)).toPoint();
        Point p4 = ((Vertex2d) this.points.get(3)).toPoint();
        Point p5 = new Point(Math.round(x), Math.round(y));
        return this.isPointInQuad(p1, p2, p3, p4, p5);
    }

    public boolean containsTimestamp(long timestamp) {
        return this.material.contains(timestamp);
    }

    /**
     * Turns the acute angle into a direction by quadrant. If y1<y2 and x1>x2 the result is 180−a,
     * and if y1<y2 otherwise it stays a. If y1>=y2 and x1>=x2 it becomes 180+a, otherwise 360−a.
     * For example (0,0)→(3,4) stays 53.13, while (3,4)→(0,0) gives 233.13.
     */
    public float getAngle() {
        if (this.points.size() < 2) {
            return 0.0f;
        }

        Vertex2d point1 = (Vertex2d) this.points.get(0);
        Vertex2d point2 = (Vertex2d) this.points.get(1);

        double angle =
                this.angleBetween(point1.getX(), point1.getY(), point2.getX(), point2.getY());
        if (point1.getY() < point2.getY()) {
            if (point1.getX() > point2.getX()) {
                angle = 90f - angle;
                angle = 90f + angle;
            }
        } else if (point1.getX() >= point2.getX()) {
            angle = 180f + angle;
        } else {
            angle = 90f - angle;
            angle = 270f + angle;
        }

        return (float) angle;
    }

    public Vertex2d getMidpoint() {
        if (this.points.size() < 3) {
            return new Vertex2d(0.0F, 0.0F);
        }

        Vertex2d point1 = (Vertex2d) this.points.get(0);
        Vertex2d point3 = (Vertex2d) this.points.get(2);

        // Averages opposite corners 0 and 2, which is the centre of any parallelogram.
        float midX = (point1.getX() + point3.getX()) / (float) 2;
        float midY = (point1.getY() + point3.getY()) / (float) 2;

        return new Vertex2d(midX, midY);
    }

    protected double distance(float[] start, float[] end) {
        double x1 = start[0];
        double y1 = start[1];
        double x2 = end[0];
        double y2 = end[1];

        return Math.sqrt(
                (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Returns 0 with fewer than three points, even if width is available.
     */
    public float getHeight() {
        if (this.points.size() < 3) {
            return 0.0f;
        }

        float[] start = ((Vertex2d) this.points.get(1)).toArrays();
        float[] end = ((Vertex2d) this.points.get(2)).toArrays();
        return (float) this.distance(start, end);
    }

    public Material getMaterial() {
        return this.material;
    }

    public Iterator pointIterator() {
        return this.points.iterator();
    }

    public float getWidth() {
        if (this.points.size() < 2) {
            return 0.0f;
        }

        float[] start = ((Vertex2d) this.points.get(0)).toArrays();
        float[] end = ((Vertex2d) this.points.get(1)).toArrays();
        return (float) this.distance(start, end);
    }

    @Override
    public String toString() {
        return "  "
                + this.getClass().getSimpleName()
                + "  points:  "
                + this.points;
    }
}
