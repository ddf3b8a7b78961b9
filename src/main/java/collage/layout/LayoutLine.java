package collage.layout;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.ScreenScaler;

/**
 * A layout line is a straight line identified by its name.
 * <p>
 * isBorderFromY selects whether minBorder and maxBorder refer to the line's y intercept or its x intercept.
 */
public class LayoutLine implements Cloneable {
    private ScreenScaler host;

    /**
     * Coefficients describes the equation of the line, as Ax + By + C = 0
     * K is the slope of the line
     */
    public float coefficientA, coefficientB, coefficientC, slope, angle;

    /**
     * The name identifies this layout line in equals and hashCode.
     */
    private String name;

    /**
     * Starting point and ending point of the layout line.
     */
    private final PointF pointStart = new PointF(), pointEnd = new PointF();

    private LayoutLine previousLine;

    /**
     * The two crossovers farthest apart, the one with the smaller x first.
     */
    private PointF sExtremePoint = new PointF(), eExtremePoint = new PointF();
    /**
     * Filled by addCrossover and read by computeExtremePoints. A clone starts with an empty list.
     */
    private List<PointF> crossovers;

    private boolean isPublic = false;

    /**
     * Decides if the bounding value is the y intercept or the x intercept.
     */
    public boolean isBorderFromY;

    /**
     * The two borders of this line. The initial is -1, meaning no border set.
     */
    public float minBorder = -1, maxBorder = -1;

    private float weight = 1f;

    /**
     * Far end coordinates used when extending the line.
     */
    public float extentX = 2000;
    /**
     * Replaced by 1000 dp on each updateEndpoints call while a ScreenScaler instance exists.
     */
    public float extentY = 2000;

    //  Moves the line through the given point, keeping its direction
    public boolean updateEndpoints(PointF intersectionPoint) {

        if (intersectionPoint == null) {
            return false;
        }

        float startX;
        float startY;
        float endX;
        float endY;

        if (host == null) {
            ScreenScaler.getInstance();
        }

        // Without a scaler instance, the previous extents are kept.
        final ScreenScaler scaler = ScreenScaler.getInstance();
        if (scaler != null) {
            extentX = scaler.scaleDp(1000f);
            extentY = scaler.scaleDp(1000f);
        }

        /* Calculate a new value for the endpoints by moving the line to the crossover point
         * (assumes the crossover point is on the line) */
        PointF heightPoints[] = computePointsinDirection(intersectionPoint);

        if (isPublic && minBorder != -1 && maxBorder != -1) {

            // Move a non-public copy of the line through the same point
            LayoutLine testLine = this.clone();
            testLine.isPublic = false;
            testLine.updateEndpoints(intersectionPoint);

            float border;

            if (this.isBorderFromY) {
                border = testLine.getYIntercept();
            } else {
                border = testLine.getXIntercept();
            }

            if (border < minBorder || border > maxBorder) {
                return false;
            }

        }

        startX = heightPoints[0].x;
        startY = heightPoints[0].y;
        endX = heightPoints[1].x;
        endY = heightPoints[1].y;
        // apply the new endpoints
        setPoints(startX, startY, endX, endY);
        return true;
    }

    /**
     * Builds a segment parallel to this line through crossOverPoint. It runs from x=0 to extentX,
     * or from y=0 to extentY when vertical. E.g. slope 0.5 through (100, 80) with extentX 2000
     * gives (0, 30) to (2000, 1030).
     */
    private PointF[] computePointsinDirection(PointF crossOverPoint) {

        PointF[] startPoints = new PointF[2];
        float startX;
        float startY;
        float endX;
        float endY;

        PointF pointStart = this.pointStart;
        PointF pointEnd = this.pointEnd;
        // Vertical lines go first because their slope is infinite or NaN.
        if (pointStart.x == pointEnd.x) {
            startX = crossOverPoint.x;
            startY = 0f;
            endX = crossOverPoint.x;
            endY = extentY;
        } else if (pointStart.y == pointEnd.y) {
            startX = 0f;
            startY = crossOverPoint.y;
            endX = extentX;
            endY = crossOverPoint.y;
        } else {
            startX = 0f;
            startY = crossOverPoint.y - crossOverPoint.x * this.slope;
            endX = extentX;
            endY = endX * this.slope + startY;
        }

        startPoints[0] = new PointF(startX, startY);
        startPoints[1] = new PointF(endX, endY);
        return startPoints;
    }

    public void clearCrossovers() {
        crossovers.clear();
    }

    /**
     * Copies only name, endpoints, host and extreme points. Crossovers, borders, isPublic,
     * isBorderFromY, weight, previousLine and the extents fall back to their defaults.
     */
    @Override
    public LayoutLine clone() {

        LayoutLine newLayoutLine = new LayoutLine(this.name, this.pointStart.x, this.pointStart.y, this.pointEnd.x, this.pointEnd.y);
        newLayoutLine.setHost(this.host);

        // Fresh PointF objects, so the two lines never share extreme points.
        newLayoutLine.sExtremePoint = new PointF(this.sExtremePoint.x, this.sExtremePoint.y);
        newLayoutLine.eExtremePoint = new PointF(this.eExtremePoint.x, this.eExtremePoint.y);

        return newLayoutLine;
    }

    /**
     * Coefficients, slope and angle are derived from the endpoints right away.
     */
    public LayoutLine(String name, float xStart, float yStart, float xEnd, float yEnd) {
        this.name = name;
        crossovers = new ArrayList<>();

        setPoints(xStart, yStart, xEnd, yEnd);
    }

    /**
     * Equality is by name alone, matching hashCode. Geometry is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LayoutLine that = (LayoutLine) o;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    //  Picks the two crossovers farthest apart as the extreme points
    public void computeExtremePoints() {
        double distance;
        double maxDistance = 0;
        for (int crossIndex = 0; crossIndex < crossovers.size(); crossIndex++) {
            for (int crossIndex2 = 0; crossIndex2 < crossovers.size(); crossIndex2++) {
                distance = Math.abs(Math.pow(crossovers.get(crossIndex).x - crossovers.get(crossIndex2).x, 2)
                        + Math.pow(crossovers
                        .get(crossIndex).y - crossovers.get(crossIndex2).y, 2));
                // A strict comparison means the first pair found wins ties.
                if (distance > maxDistance) {
                    // sExtremePoint gets the smaller x; with equal x, the inner-loop point comes
                    // first.
                    if (crossovers.get(crossIndex).x < crossovers.get(crossIndex2).x) {
                        this.sExtremePoint = crossovers.get(crossIndex);
                        this.eExtremePoint = crossovers.get(crossIndex2);
                    } else {
                        this.sExtremePoint = crossovers.get(crossIndex2);
                        this.eExtremePoint = crossovers.get(crossIndex);
                    }
                    maxDistance = distance;
                }
            }
        }
    }

    /**
     * Where the line meets y=0, from Ax + C = 0. E.g. (0,10) to (10,0) gives A=-10, C=100, so
     * x=10. A horizontal line gives infinity or NaN.
     */
    public float getXIntercept() {
        return -(this.coefficientC / this.coefficientA);
    }

    /**
     * Where the line meets x=0. It is infinite or NaN for a vertical line (B = 0).
     */
    public float getYIntercept() {
        return -(this.coefficientC / this.coefficientB);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    public String getName() {
        return name;
    }

    /**
     * Identity hash, for telling apart lines that are equal by name.
     */
    public int identityHash() {
        return super.hashCode();
    }

    /**
     * Live point: changing it does not recompute A, B, C, slope or angle.
     */
    public PointF getPointEnd() {
        return pointEnd;
    }

    public PointF getPointStart() {
        return pointStart;
    }

    public LayoutLine getPreviousLine() {
        return previousLine;
    }

    public PointF getEExtremePoint() {
        return eExtremePoint;
    }

    public PointF getSExtremePoint() {
        return sExtremePoint;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void addCrossover(PointF crossover) {
        crossovers.add(crossover);
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setBorderFromY(boolean fromY) {
        isBorderFromY = fromY;
    }

    public LayoutLine setHost(ScreenScaler host) {
        this.host = host;
        return this;
    }

    @Override
    public String toString() {
        return "LayoutLine{" +
                "name='" + name + '\'' +
                ", previousLine=" + previousLine +
                ", pointStart=" + pointStart +
                ", pointEnd=" + pointEnd +
                ", sExtremePoint=" + sExtremePoint +
                ", eExtremePoint=" + eExtremePoint +
                ", crossoverList=" + crossovers +
                ", isPublic=" + isPublic +
                ", isBorderFromY=" + isBorderFromY +
                ", minBorder=" + minBorder +
                ", maxBorder=" + maxBorder +
                ", A=" + coefficientA +
                ", B=" + coefficientB +
                ", C=" + coefficientC +
                ", K=" + slope +
                ", angle=" + angle +
                '}';
    }

    public void setMaxBorder(float maxBorder) {
        this.maxBorder = maxBorder;
    }

    public void setMinBorder(float minBorder) {
        this.minBorder = minBorder;
    }

    //     Sets the endpoints and recomputes the line's coefficients, slope and angle
    public void setPoints(float xStart, float yStart, float xEnd, float yEnd) {
        pointStart.set(xStart, yStart);
        pointEnd.set(xEnd, yEnd);

        this.coefficientA = pointEnd.y - pointStart.y;
        this.coefficientB = pointStart.x - pointEnd.x;
        this.coefficientC = (pointStart.y * pointEnd.x - pointStart.x * pointEnd.y);
        this.slope = this.coefficientA / (pointEnd.x - pointStart.x);

        float x = Math.abs(pointStart.x - pointEnd.x);
        float y = Math.abs(pointStart.y - pointEnd.y);
        angle = Math.round((float) (Math.asin(y / Math.sqrt(x * x + y * y)) / Math.PI * 180));
    }

    public void setPreviousLine(LayoutLine previousLine) {
        this.previousLine = previousLine;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }
}
