/*
 * Builds a polygon-shaped clipping space for a collage from an ordered list of layout lines. Each
 * line is intersected with the next one, wrapping around, to get the vertices. Corners can be
 * rounded with quadratic curves, and the outline is scaled so its longer side is 2000. The
 * finished path is drawn with the clip and padding paints, copied into the selection path and used
 * for hit tests. MoveChangeLine groups insert or remove extra lines in the shared line list
 * depending on where a moving line's intercept falls against a threshold; buildPath reads lineList
 * as it stands, so such changes appear only in paths built afterwards. Saving stores lines by
 * name, and restoring is split: restoreFromMemento only caches, and startRestoreFromMemento
 * resolves the names against the layout material's lines.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LayoutLineMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.MoveChangeLineMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.PolygonSpaceStyleMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import collage.layout.EditAction;
import collage.layout.Layout;
import collage.layout.LayoutLine;

/**
 * 自由边的封面
 */
public class PolygonSpace extends SpaceStyle {
    /**
     * Ordered boundary lines; entry i and entry i+1, with the last one wrapping to the first, meet
     * at one vertex. MoveChangeLine edits this same list, and buildPath needs it to be non-null.
     */
    protected List<LayoutLine> lineList;

    /**
     * Conditional line groups; changeLineData checks each of them in list order.
     */
    protected List<MoveChangeLine> changeLines;

    /**
     * Vertices taken from the cloned lines in layout coordinates; they are rebuilt on each
     * buildPath.
     */
    private List<PointF> vertexPointList = new ArrayList<>();
    /**
     * Three points per rounded corner (curve start, control vertex, curve end) in layout
     * coordinates; it stays empty when roundScale is 0.
     */
    private List<PointF> bezierPointList = new ArrayList<>();
    /**
     * Copies of the first-pass vertices, exposed through getOriVertexPointList.
     */
    private List<PointF> oriVertexPointList = new ArrayList<>();

    /**
     * Sized from the material's interior in onUpdateMaterialShape; its longer side sets the corner
     * radius.
     */
    private RectF interiorRect = new RectF();
    private Path path = new Path();
    private Path selectPath = new Path();

    private Map<String, String> paddingOrientation;

    /**
     * Holds a memento between restoreFromMemento and startRestoreFromMemento, and is cleared once
     * it has been applied.
     */
    private PolygonSpaceStyleMeo cacheStyleMeo;

    public PolygonSpace() {
        changeLines = new ArrayList<>();
    }

    @Override
    protected BaseSpaceStyleMeo instanceCreateMemento() {
        PolygonSpaceStyleMeo spaceStyleMeo = new PolygonSpaceStyleMeo();

        List<String> lineNames = new ArrayList<>();
        if (lineList != null) {
            for (LayoutLine layoutLine : lineList){
                lineNames.add(layoutLine.getName());
            }
        }
        spaceStyleMeo.setLineListName(lineNames);

        List<MoveChangeLineMeo> moveChangeLineMeos = new ArrayList<>();
        if (changeLines != null) {
            for (MoveChangeLine moveChangeLine : changeLines) {
                MoveChangeLineMeo moveChangeLineMeo = new MoveChangeLineMeo();

                List<LayoutLineMeo> changeLinesMeo = new ArrayList<>();
                List<LayoutLine> changeLinesLayout = moveChangeLine.getChangeLine();
                for (LayoutLine changeLineL : changeLinesLayout) {
                    LayoutLineMeo changeLineMeo = new LayoutLineMeo();
                    changeLineMeo.setName(changeLineL.getName());
                    // Coordinates are copied into new arrays, so the memento does not change when
                    // the line moves later.
                    changeLineMeo.setPointStart(new float[]{changeLineL.getPointStart().x, changeLineL.getPointStart().y});
                    changeLineMeo.setPointEnd(new float[]{changeLineL.getPointEnd().x, changeLineL.getPointEnd().y});
                    changeLineMeo.setPublic(changeLineL.isPublic());

                    // The previous line's name is what restore uses to set the insertion point for
                    // addLines.
                    LayoutLine previousLine = changeLineL.getPreviousLine();
                    if (previousLine != null) {
                        changeLineMeo.setPreviousLineName(previousLine.getName());
                    }

                    changeLinesMeo.add(changeLineMeo);
                }
                moveChangeLineMeo.setChangeLines(changeLinesMeo);

                LayoutLine moveLine = moveChangeLine.getMoveLine();
                if (moveLine != null) {
                    moveChangeLineMeo.setMoveLineName(moveLine.getName());
                }

                moveChangeLineMeo.setGreaterThan(moveChangeLine.greaterThan);
                moveChangeLineMeo.setLessThan(moveChangeLine.lessThan);
                moveChangeLineMeo.setPadding(moveChangeLine.getPadding());
                moveChangeLineMeo.setPaddingMode(moveChangeLine.getPaddingMode());
                moveChangeLineMeo.setThreshold(moveChangeLine.getThreshold());
                moveChangeLineMeo.setThresholdFromY(moveChangeLine.isThresholdFromY());

                moveChangeLineMeos.add(moveChangeLineMeo);
            }
        }
        spaceStyleMeo.setMoveChangeLineMeos(moveChangeLineMeos);

        return spaceStyleMeo;
    }

    /**
     * 构建封面路径
     */
    public void buildPath() {
        vertexPointList.clear();
        bezierPointList.clear();
        oriVertexPointList.clear();
        path.reset();

        for (int i = 0; i < lineList.size(); i++) {
            LayoutLine lineA = lineList.get(i);
            LayoutLine lineB;
            if (i == lineList.size() - 1) {
                lineB = lineList.get(0);
            } else {
                lineB = lineList.get(i + 1);
            }
            PointF p1 = findIntersection2(lineA, lineB);
            // Each line gets its own PointF copy of the crossing, so the two lines and the vertex
            // list never share one instance.
            lineA.addCrossover(new PointF(p1.x, p1.y));
            lineB.addCrossover(new PointF(p1.x, p1.y));

            vertexPointList.add(p1);
            oriVertexPointList.add(new PointF(p1.x, p1.y));
        }

        // The second pass works on clones. If a clone throws a RuntimeException, the trace is
        // printed and the rest of the method uses only the lines cloned before it.
        List<LayoutLine> lineCLList = new ArrayList<>();
        try
        {
            for (LayoutLine lineCL : lineList) {
                lineCLList.add(lineCL.clone());
            }
        }
        catch (RuntimeException e){
            e.printStackTrace();
        }

        // The straight outline built here only supplies the bounds. It is reset right after
        // setLocationRect.
        vertexPointList.clear();
        path.reset();
        boolean isFirstPoint = true;
        for (int i = 0; i < lineCLList.size(); i++) {
            LayoutLine lineA = lineCLList.get(i);
            LayoutLine lineB;
            if (i == lineCLList.size() - 1) {
                lineB = lineCLList.get(0);
            } else {
                lineB = lineCLList.get(i + 1);
            }
            PointF p1 = findIntersection2(lineA, lineB);

            vertexPointList.add(p1);

            if (isFirstPoint) {
                path.moveTo(p1.x, p1.y);
                isFirstPoint = false;
            } else {
                path.lineTo(p1.x, p1.y);
            }
        }
        path.close();

        RectF rectF = new RectF();
        // With exact set to false, the bounds come from the path's points, and for straight
        // segments those are just the vertices.
        path.computeBounds(rectF, false);

        setLocationRect(rectF);

        path.reset();

        // 直接在定位矩形上扩展模糊半径
        RectF bezierRect = rectF;
        bezierRect.left -= blurRadius;
        bezierRect.top -= blurRadius;
        bezierRect.right += blurRadius;
        bezierRect.bottom += blurRadius;

        // Corner inset is roundScale times half the interior's longer side. For example,
        // roundScale 0.1 on an 800x600 interior gives 40.
        if(roundScale!=0){
            float maxSide=Math.max(interiorRect.width(),interiorRect.height());
            float roundSide=roundScale*maxSide/2;

            boolean firstP = true;
            for(int i = 0; i< lineCLList.size(); i++){
                LayoutLine layoutLine = lineCLList.get(i);

                // All points are shifted by bezierRect's top-left corner so the path starts near
                // the origin. Vertex i lies where line i meets line i+1, so the edge from
                // preTopPoint to topPoint runs along line i, and the edge from topPoint to
                // bottomPoint runs along nextLine.
                PointF topPoint = new PointF(vertexPointList.get(i).x-bezierRect.left,vertexPointList.get(i).y-bezierRect.top);

                LayoutLine nextLine;
                PointF bottomPoint;
                if (i == lineCLList.size() - 1) {
                    nextLine = lineCLList.get(0);
                    bottomPoint = new PointF(vertexPointList.get(0).x-bezierRect.left,vertexPointList.get(0).y-bezierRect.top);
                } else {
                    nextLine = lineCLList.get(i + 1);
                    bottomPoint = new PointF(vertexPointList.get(i+1).x-bezierRect.left,vertexPointList.get(i+1).y-bezierRect.top);
                }

                PointF preTopPoint;
                if (i == 0) {
                    preTopPoint = new PointF(vertexPointList.get(vertexPointList.size() - 1).x-bezierRect.left,vertexPointList.get(vertexPointList.size() - 1).y-bezierRect.top);
                } else {
                    preTopPoint = new PointF(vertexPointList.get(i - 1).x-bezierRect.left,vertexPointList.get(i - 1).y-bezierRect.top);
                }

                PointF left = new PointF(-1, -1);
                PointF top =new PointF(vertexPointList.get(i).x-bezierRect.left,vertexPointList.get(i).y-bezierRect.top);
                PointF right = new PointF(-1, -1);

                // The inset is capped at half of the incoming edge, so the curves at both ends of
                // that edge cannot cross. For example, a 60-long edge with roundSide 40 gets 30.
                float sideFTemp = roundSide;
                double pow = Math.pow(topPoint.x - preTopPoint.x, 2) + Math.pow(topPoint.y - preTopPoint.y, 2);
                if(Math.sqrt(pow)/2<sideFTemp){
                    sideFTemp=(float)Math.sqrt(pow)/2;
                }


                // On a vertical line the curve start moves along y. It first tries the smaller y
                // and switches to the larger one when that point falls outside the edge's
                // half-open y range.
                if (layoutLine.getPointStart().x == layoutLine.getPointEnd().x) {
                    left.x = top.x;
                    left.y = top.y - sideFTemp;
                    if(!(Math.min(topPoint.y,preTopPoint.y)<=left.y && left.y<Math.max(topPoint.y,preTopPoint.y))){
                        left.y = top.y + sideFTemp;
                    }
                } else if (layoutLine.getPointStart().y == layoutLine.getPointEnd().y) {
                    left.y = top.y;
                    left.x = top.x - sideFTemp;
                    if(!(Math.min(topPoint.x,preTopPoint.x)<=left.x && left.x<Math.max(topPoint.x,preTopPoint.x))){
                        left.x = top.x + sideFTemp;
                    }
                } else {
                    // Dividing by sin 90° leaves the inset unchanged. The x step is |cos(angle)|·d
                    // and the y step is |sin(angle)|·d, with angle in degrees; for example, 30°
                    // and d = 30 give about 25.98 and 15.
                    double currentDistance = sideFTemp / Math.sin(Math.toRadians(90));
                    double lineStop = Math.abs(Math.sin(Math.toRadians(90 - layoutLine.angle)) * currentDistance);
                    double lineLevelDistance = Math.abs(Math.sin(Math.toRadians(layoutLine.angle)) * currentDistance);

                    // The sign of the slope picks the first guess: toward smaller x and larger y
                    // for a negative slope, otherwise toward smaller x and smaller y. The guess is
                    // mirrored if it falls outside the edge's bounding box.
                    if (layoutLine.slope < 0) {
                        left.x = top.x - (float) lineStop;
                        left.y = top.y + (float) lineLevelDistance;
                    } else {
                        left.x = top.x - (float) lineStop;
                        left.y = top.y - (float) lineLevelDistance;
                    }

                    if(!lineContains(topPoint,preTopPoint,left)){
                        if (layoutLine.slope < 0) {
                            left.x = top.x + (float) lineStop;
                            left.y = top.y - (float) lineLevelDistance;
                        } else {
                            left.x = top.x + (float) lineStop;
                            left.y = top.y + (float) lineLevelDistance;
                        }
                    }

                }


                // The inset is recomputed for the outgoing edge, capped at half the distance to
                // the next vertex.
                sideFTemp=roundScale*maxSide/2;
                pow = Math.pow(topPoint.x - bottomPoint.x, 2) + Math.pow(topPoint.y - bottomPoint.y, 2);
                if(Math.sqrt(pow)/2<sideFTemp){
                    sideFTemp=(float)Math.sqrt(pow)/2;
                }

                if (nextLine.getPointStart().x == nextLine.getPointEnd().x) {
                    right.x = top.x;
                    right.y = top.y - sideFTemp;
                    if(!(Math.min(topPoint.y,bottomPoint.y)<=right.y && right.y<Math.max(topPoint.y,bottomPoint.y))){
                        right.y = top.y + sideFTemp;
                    }
                } else if(nextLine.getPointStart().y == nextLine.getPointEnd().y) {
                    right.y = top.y;
                    right.x = top.x - sideFTemp;
                    if(!(Math.min(topPoint.x,bottomPoint.x)<=right.x && right.x<Math.max(topPoint.x,bottomPoint.x))){
                        right.x = top.x + sideFTemp;
                    }
                } else {
                    double currentDistance = sideFTemp / Math.sin(Math.toRadians(90));
                    double lineStop = Math.abs(Math.sin(Math.toRadians(90 - nextLine.angle)) * currentDistance);
                    double lineLevelDistance = Math.abs(Math.sin(Math.toRadians(nextLine.angle)) * currentDistance);

                    // Here the first guess goes toward larger x, mirroring the incoming side, and
                    // it is mirrored again if it leaves the edge's box.
                    if (nextLine.slope < 0) {
                        right.x = top.x + (float) lineStop;
                        right.y = top.y - (float) lineLevelDistance;
                    } else {
                        right.x = top.x + (float) lineStop;
                        right.y = top.y + (float) lineLevelDistance;
                    }


                    if(!lineContains(topPoint,bottomPoint,right)){
                        if (nextLine.slope < 0) {
                            right.x = top.x - (float) lineStop;
                            right.y = top.y + (float) lineLevelDistance;
                        } else {
                            right.x = top.x - (float) lineStop;
                            right.y = top.y - (float) lineLevelDistance;
                        }
                    }

                }

                // The first corner starts the path. Each later lineTo draws the straight edge from
                // the previous curve's end to this curve's start, and close adds the last edge.
                if(firstP){
                    path.moveTo(left.x,left.y);
                    firstP = false;
                }else{
                    path.lineTo(left.x,left.y);
                }

                // The vertex itself is the control point, so the curve bends toward the corner
                // without passing through it.
                path.quadTo(top.x, top.y, right.x, right.y);

                // The offset is added back so the stored points are in layout coordinates again.
                bezierPointList.add(new PointF(left.x+bezierRect.left,left.y+bezierRect.top));
                bezierPointList.add(new PointF(top.x+bezierRect.left,top.y+bezierRect.top));
                bezierPointList.add(new PointF(right.x+bezierRect.left,right.y+bezierRect.top));
            }
        }
        else{
            // Without rounding, the path is the plain polygon in the same shifted coordinates.
            boolean flag=true;
            for(PointF pointF:vertexPointList){
                float x = pointF.x - bezierRect.left;
                float y = pointF.y - bezierRect.top;
                if(flag){
                    path.moveTo(x,y);
                    flag=false;
                }else{
                    path.lineTo(x,y);
                }
            }
        }
        path.close();

        // 将路径缩放到较长边为2000
        float w = bezierRect.width();
        float h = bezierRect.height();

        Matrix tempMatrix = new Matrix();
        float max = Math.max(w, h);
        float scale = 2000 / max;
        tempMatrix.postScale(scale, scale);
        path.transform(tempMatrix);

        // selectPath gets a copy of the finished, scaled outline.
        selectPath.reset();
        selectPath.addPath(path);

        pushFrame();
    }


    /**
     * A non-static inner class, so addLines and delLines work on the lineList of the PolygonSpace
     * that created it. It holds extra lines to splice in or remove according to where moveLine
     * lies.
     */
    public class MoveChangeLine {
        /**
         * Lines to insert. Each one's previous line decides where it goes, so they are listed in
         * insertion order.
         */
        private List<LayoutLine> changeLine = new ArrayList<>();

        private LayoutLine moveLine;

        /**
         * Actions for an intercept above the adjusted threshold and for one at or below it; a
         * value other than ADD or DEL does nothing.
         */
        private EditAction greaterThan;
        private EditAction lessThan;

        /**
         * Measured on the same axis as the intercept chosen by isThresholdFromY.
         */
        private float threshold;

        private float padding;

        private EditAction paddingMode;

        private boolean isThresholdFromY;

        public MoveChangeLine() {

        }

        public void setThreshold(float threshold) {
            this.threshold = threshold;
        }

        public float getThreshold() {
            return threshold;
        }

        public void setPadding(float padding) {
            this.padding = padding;
        }

        public float getPadding() {
            return padding;
        }

        public void setPaddingMode(EditAction paddingMode) {
            this.paddingMode = paddingMode;
        }

        public EditAction getPaddingMode() {
            return paddingMode;
        }

        public void setChangeLine(List<LayoutLine> changeLine) {
            this.changeLine = changeLine;
        }

        public List<LayoutLine> getChangeLine() {
            return changeLine;
        }

        public void setMoveLine(LayoutLine moveLine) {
            this.moveLine = moveLine;
        }

        public LayoutLine getMoveLine() {
            return moveLine;
        }

        public void setGreaterThan(EditAction greaterThan) {
            this.greaterThan = greaterThan;
        }

        public void setLessThan(EditAction lessThan) {
            this.lessThan = lessThan;
        }

        public void setThresholdFromY(boolean thresholdFromY) {
            isThresholdFromY = thresholdFromY;
        }

        public boolean isThresholdFromY() {
            return isThresholdFromY;
        }

        /**
         * The first change line works as a marker: if it is already in the list, nothing is added,
         * so the group is never inserted twice. An empty changeLine list makes get(0) throw.
         */
        public void addLines() {
            if (changeLine == null) {
                return;
            }

            List<LayoutLine> lineList = getLineList();

            int index = lineList.indexOf(changeLine.get(0));

            if (index != -1) {
                return;
            }

            for (LayoutLine layoutLine : changeLine) {
                // Each line goes right after its previous line, and a missing previous line gives
                // -1, which inserts at the front. For example, [A,B,C] with X after B, then Y
                // after X, becomes [A,B,X,Y,C].
                int location = lineList.indexOf(layoutLine.getPreviousLine());
                lineList.add(location + 1, layoutLine);
            }
        }

        /**
         * Removal uses equals; lines that are not in the list are skipped without error.
         */
        public void delLines() {
            if (changeLine == null) {
                return;
            }

            List<LayoutLine> lineList = getLineList();

            for (LayoutLine layoutLine : changeLine) {
                lineList.remove(layoutLine);
            }
        }

        /**
         * The threshold is widened or narrowed by twice the padding before comparing. For example,
         * threshold 100, padding 5 and ADD give 110, so an intercept of 120 triggers greaterThan.
         */
        public void checkLine() {
            float aim;

            if (isThresholdFromY) {
                aim = moveLine.getYIntercept();
            } else {
                aim = moveLine.getXIntercept();
            }

            float th = threshold;

            if (paddingMode == EditAction.ADD) {
                th += (padding * 2);
            } else if (paddingMode == EditAction.DEL) {
                th -= (padding * 2);
            }

            if (aim > th) {
                if (greaterThan == EditAction.ADD) {
                    addLines();
                } else if (greaterThan == EditAction.DEL) {
                    delLines();
                }
            } else if (aim <= th) {
                if (lessThan == EditAction.ADD) {
                    addLines();
                } else if (lessThan == EditAction.DEL) {
                    delLines();
                }
            }
        }

        /**
         * The threshold is mapped as the point (t, t), and the coordinate on its own axis is kept.
         * For example, a scale of (2, 0.5) turns 100 into 200 on x or 50 on y.
         */
        public void scaleThreshold(Matrix matrix) {
            float[] tempPoints = new float[2];
            tempPoints[0] = threshold;
            tempPoints[1] = threshold;
            matrix.mapPoints(tempPoints);

            if (isThresholdFromY) {
                setThreshold(tempPoints[1]);
            } else {
                setThreshold(tempPoints[0]);
            }
        }
    }

    /**
     * Returns the live list, which the next buildPath clears and refills.
     */
    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

    /**
     * The new group is registered right away, so the next changeLineData checks it.
     */
    public MoveChangeLine createChangeLine() {
        MoveChangeLine moveChangeLine = new MoveChangeLine();
        changeLines.add(moveChangeLine);
        return moveChangeLine;
    }

    public void changeLineData() {
        if (changeLines != null) {
            for (MoveChangeLine moveChangeLine : changeLines) {
                moveChangeLine.checkLine();
            }
        }
    }

    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    public List<LayoutLine> getLineList() {
        return lineList;
    }

    public void setLineList(List<LayoutLine> lineList) {
        this.lineList = lineList;
    }

    /**
     * Lines match by identityHash, not equals, so separate objects with equal coordinates count as
     * different; a null list or line gives false.
     */
    public static boolean isCompareLine(List<LayoutLine> lineList, LayoutLine line) {
        if (lineList == null || line == null) {
            return false;
        }

        for (LayoutLine layoutLine : lineList) {
            if (layoutLine.identityHash() == line.identityHash()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Solves A·x + B·y + C = 0 for both lines with Cramer's rule. For example, x = 0 (1,0,0) and y
     * = 5 (0,1,−5) give (0, 5). Parallel lines make the divisor zero, and float division then
     * yields infinity or NaN instead of throwing.
     */
    private PointF findIntersection2(LayoutLine l1, LayoutLine l2) {
        float x = (l1.coefficientB * l2.coefficientC - l2.coefficientB * l1.coefficientC)
                / (l1.coefficientA * l2.coefficientB - l2.coefficientA * l1.coefficientB);
        float y = (l1.coefficientC * l2.coefficientA - l2.coefficientC * l1.coefficientA)
                / (l1.coefficientA * l2.coefficientB - l2.coefficientA * l1.coefficientB);

        return new PointF(x, y);
    }

    @Override
    public void onUpdateMaterialShape() {
        // Only the size matters here; buildPath reads it to scale the corner inset.
        interiorRect.set(0, 0, spaceMaterial.getInteriorWidth(), spaceMaterial.getInteriorHeight());
    }

    @Override
    public boolean isClipSpace() {
        return true;
    }

    public void setRound(float round) {
    }

    @Override
    public Path getStylePath() {
        return null;
    }

    @Override
    public float centreDistance(Layout layout) {
        return 0;
    }

    @Override
    public void scalingToXY(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        List<LayoutLine> lineList = layoutMaterial.getScaledLines();

        List<LayoutLine> layoutLines = getLineList();

        for (LayoutLine layoutLine : layoutLines) {
            if (!isCompareLine(lineList, layoutLine)) {
                lineList.add(
                        scalingToLine(layoutLine, matrix, layoutMaterial.getInteriorWidth(), layoutMaterial.getInteriorHeight()));
            }
        }

        for (MoveChangeLine moveChangeLine : changeLines) {
            moveChangeLine.scaleThreshold(matrix);
            List<LayoutLine> moveLineLines = moveChangeLine.getChangeLine();
            if (moveLineLines != null) {
                for (LayoutLine layoutLine : moveLineLines) {
                    if (!isCompareLine(lineList, layoutLine)) {
                        lineList.add(
                                scalingToLine(layoutLine, matrix, layoutMaterial.getInteriorWidth(), layoutMaterial.getInteriorHeight()));
                    }
                }
            }

            if (!isCompareLine(lineList, moveChangeLine.getMoveLine())) {
                lineList.add(scalingToLine(moveChangeLine.getMoveLine(), matrix, layoutMaterial.getInteriorWidth(), layoutMaterial.getInteriorHeight()));
            }
        }
    }

    /**
     * Changes the given line in place and returns the same object. Crossings are cleared so that
     * the next buildPath can add them again.
     */
    public static LayoutLine scalingToLine(LayoutLine line, Matrix matrix, float extentX, float extentY) {
        float[] tempPoints;

        line.clearCrossovers();

        line.extentX = extentX;
        line.extentY = extentY;

        PointF pointStart = line.getPointStart();
        PointF pointEnd = line.getPointEnd();

        tempPoints = new float[]{pointStart.x, pointStart.y,
                pointEnd.x, pointEnd.y};
        matrix.mapPoints(tempPoints);

        line.setPoints(tempPoints[0], tempPoints[1], tempPoints[2], tempPoints[3]);


        // Each border value is mapped as a point on its own axis; for example, with isBorderFromY,
        // maxBorder 400 under a y scale of 0.5 becomes 200.
        if (line.isBorderFromY) {
            tempPoints = new float[]{0, line.minBorder};
        } else {
            tempPoints = new float[]{line.minBorder, 0};
        }
        matrix.mapPoints(tempPoints);

        float min;
        if (line.isBorderFromY) {
            min = tempPoints[1];
        } else {
            min = tempPoints[0];
        }

        if (line.isBorderFromY) {
            tempPoints = new float[]{0, line.maxBorder};
        } else {
            tempPoints = new float[]{line.maxBorder, 0};
        }
        matrix.mapPoints(tempPoints);

        float max;
        if (line.isBorderFromY) {
            max = tempPoints[1];
        } else {
            max = tempPoints[0];
        }

        if (line.isBorderFromY) {
            line.setMinBorder(min);
            line.setMaxBorder(max);
        } else {
            line.setMinBorder(min);
            line.setMaxBorder(max);
        }

        // Recomputed only after the points and borders have all been scaled.
        line.computeExtremePoints();

        return line;
    }

    @Override
    public void changeLeftMobile(float moveDistance) {

    }

    @Override
    public void changeRightMobile(float moveDistance) {

    }

    @Override
    public void changeTopMobile(float moveDistance) {

    }

    @Override
    public void changeBottomMobile(float moveDistance) {

    }

    @Override
    public void addLeftLayout(Layout layout) {

    }

    @Override
    public void addRightLayout(Layout layout) {

    }

    @Override
    public void addTopLayout(Layout layout) {

    }

    @Override
    public void addBottomLayout(Layout layout) {

    }

    @Override
    public void onDrawSpace(Canvas canvas) {
        // The path is in its own 2000-scaled local coordinates. The padding stroke is drawn over
        // the clip only when the material has non-zero spacing.
        canvas.drawPath(this.path, clipPaint);

        if(layoutMaterial!=null&&layoutMaterial.getSpacePadding()!=0){
            canvas.drawPath(this.path,paddingPaint);
        }
    }

    @Override
    public Path getSelectPath() {
        return selectPath;
    }

    @Override
    public boolean contains(float x, float y) {
        // x and y come in layout coordinates. Points outside layoutLocation are rejected; the rest
        // are moved into the path's local frame and truncated to int.
        Region region = new Region();

        float floatX = x;
        float floatY = y;

        if (path != null) {
            RectF rectF = new RectF();

            if (layoutLocation.contains(floatX, floatY)) {
                x = floatX - this.layoutLocation.left;
                y = floatY - this.layoutLocation.top;
                path.computeBounds(rectF, true);
                // The region is the path clipped to its exact bounds, so every point outside the
                // outline tests false.
                region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

                boolean isContain = region.contains((int) x, (int) y);

                return isContain;
            }
        }

        return false;
    }

    /**
     * An inclusive bounding-box test. It is used only for points already placed on the line
     * through the vertex, where it is enough to tell whether they fall within the edge.
     */
    private boolean lineContains(PointF top,PointF bottom,PointF point){
        float minX = Math.min(top.x, bottom.x);
        float maxX = Math.max(top.x, bottom.x);
        float minY = Math.min(top.y, bottom.y);
        float maxY = Math.max(top.y, bottom.y);

        if(minX <= point.x && point.x <= maxX && minY <= point.y && point.y <= maxY){
            return true;
        }
        return false;
    }

    @Override
    public SpaceStyle onClone() {
        // The new lists still hold the same LayoutLine and MoveChangeLine objects. Those
        // MoveChangeLine objects stay bound to this instance, so their addLines and delLines
        // change this lineList, not the clone's. The clone has no path until buildPath runs.
        PolygonSpace polygonSpace = new PolygonSpace();
        polygonSpace.lineList = new ArrayList<>(lineList);
        polygonSpace.changeLines = new ArrayList<>(changeLines);
        polygonSpace.interiorRect = new RectF(interiorRect);

        return polygonSpace;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Only caches the memento. Names are resolved later in startRestoreFromMemento, which
        // needs layoutMaterial.
        super.restoreFromMemento(memento);

        if (!(memento instanceof PolygonSpaceStyleMeo)) {
            return;
        }

        cacheStyleMeo = (PolygonSpaceStyleMeo) memento;
    }

    /**
     * Without a cached memento, nothing changes.
     */
    public void startRestoreFromMemento() {
        if (cacheStyleMeo == null) {
            return;
        }

        List<String> lineName = cacheStyleMeo.getLineListName();

        // Both lists are cleared even when layoutMaterial is null, and in that case they stay
        // empty while the cache is still discarded.
        if (lineList != null) {
            lineList.clear();
        }
        if (layoutMaterial != null) {
            // Line names are looked up in the material's lines, and the first match wins. Names
            // with no match are dropped, and lineList is created only when something matches.
            for (String name : lineName) {
                for (LayoutLine layoutLine : layoutMaterial.getLayoutLines()) {
                    if (layoutLine.getName().equals(name)) {
                        if (lineList == null) {
                            lineList = new ArrayList<>();
                        }
                        lineList.add(layoutLine);
                        break;
                    }
                }
            }
        }

        List<MoveChangeLineMeo> moveChangeLineMeos = cacheStyleMeo.getMoveChangeLineMeos();

        if (changeLines != null) {
            changeLines.clear();
        }
        if (layoutMaterial != null) {
            for (MoveChangeLineMeo moveChangeLineMeo : moveChangeLineMeos) {
                MoveChangeLine moveChangeLine = new MoveChangeLine();

                List<LayoutLineMeo> layoutLineMeos = moveChangeLineMeo.getChangeLines();
                List<LayoutLine> layoutLines = new ArrayList<>();

                for (LayoutLineMeo layoutLineMeo : layoutLineMeos) {
                    // Change lines become new objects built from the saved coordinates. Their
                    // previous line and the move line are resolved by name in the material, as
                    // lineList is.
                    LayoutLine layoutLine = new LayoutLine(layoutLineMeo.getName(), layoutLineMeo.getPointStart()[0], layoutLineMeo.getPointStart()[1],
                            layoutLineMeo.getPointEnd()[0], layoutLineMeo.getPointEnd()[1]);
                    layoutLine.setPublic(layoutLineMeo.isPublic());

                    String previousLineName = layoutLineMeo.getPreviousLineName();
                    if (previousLineName != null) {
                        List<LayoutLine> layoutLineL = layoutMaterial.getLayoutLines();
                        for (LayoutLine layoutLineLin : layoutLineL) {
                            if (layoutLineLin.getName().equals(previousLineName)) {
                                layoutLine.setPreviousLine(layoutLineLin);
                                break;
                            }
                        }
                    }

                    layoutLines.add(layoutLine);
                }

                moveChangeLine.setChangeLine(layoutLines);

                String moveLineName = moveChangeLineMeo.getMoveLineName();
                if (moveLineName != null) {
                    List<LayoutLine> layoutLineL2 = layoutMaterial.getLayoutLines();
                    for (LayoutLine layoutLineLin : layoutLineL2) {
                        if (layoutLineLin.getName().equals(moveLineName)) {
                            moveChangeLine.setMoveLine(layoutLineLin);
                            break;
                        }
                    }
                }

                moveChangeLine.setGreaterThan(moveChangeLineMeo.getGreaterThan());
                moveChangeLine.setLessThan(moveChangeLineMeo.getLessThan());
                moveChangeLine.setPadding(moveChangeLineMeo.getPadding());
                moveChangeLine.setPaddingMode(moveChangeLineMeo.getPaddingMode());
                moveChangeLine.setThreshold(moveChangeLineMeo.getThreshold());
                moveChangeLine.setThresholdFromY(moveChangeLineMeo.isThresholdFromY());

                if (changeLines == null) {
                    changeLines = new ArrayList<>();
                }

                changeLines.add(moveChangeLine);
            }
        }

        // Cleared so that a second call does nothing until another memento is cached.
        cacheStyleMeo = null;
    }
}
