/*
 * Draws a rounded selection frame around a transformed sticker and hit-tests touches against it.
 * drawBorderInterior maps the bitmap corners through the sticker matrix and grows the outline by
 * padding on each side. It rebuilds the shared path, the mapped corners in points and the
 * rotate-button rectangle; drawBorderExterior then redraws that path and the button, so it must
 * run after drawBorderInterior in each frame. touchContains rebuilds the geometry from the
 * sticker's matrix at a video time, refreshes the four corner hit squares and sets touchType to
 * ROTATE, IMAGE or null.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import util.DensityUtil;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

public class RoundSelectBorder extends AbsStickerSelectBorder {
    protected Paint interiorPaint;
    protected Paint exteriorPaint;
    private Drawable drawRotate;
    private Drawable cantMoveDrawable;
    private Rect btnRotateRect;
    /**
     * Time of the last accepted toggle from remindCantMoveSticker; starts at 0, so the first call
     * always toggles.
     */
    private long cantMoveShowTime;
    protected RectF topLeftRect;
    protected RectF topRightRect;
    protected RectF bottomLeftRect;
    protected RectF bottomRightRect;

    private boolean isShowRotate;
    private boolean isCantMove;

    protected float width;
    protected float height;

    protected Path path;
    /**
     * After drawBorderInterior, holds the four mapped screen corners, clockwise from top-left, as
     * x,y pairs.
     */
    protected float[] points;

    protected float round;
    protected float padding;
    protected float touchTestSize;
    private int btnSize;

    public RoundSelectBorder(Context context, VideoSticker v) {
        super(context, v);
        interiorPaint = new Paint();
        interiorPaint.setStyle(Paint.Style.STROKE);
        interiorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.5f));
        interiorPaint.setColor(Color.parseColor("#ffcf18"));
        interiorPaint.setAntiAlias(true);

        exteriorPaint = new Paint();
        exteriorPaint.setStyle(Paint.Style.STROKE);
        exteriorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.5f));
        exteriorPaint.setColor(Color.parseColor("#33ffcf18"));
        exteriorPaint.setAntiAlias(true);

        topLeftRect = new RectF();
        topRightRect = new RectF();
        bottomLeftRect = new RectF();
        bottomRightRect = new RectF();

        path = new Path();
        points = new float[8];

        round = DensityUtil.dpToPx(context, 12f);
        padding = DensityUtil.dpToPx(context, 15f);
        touchTestSize = DensityUtil.dpToPx(context, 11f);

        btnSize = DensityUtil.dpToPx(context, 12f);

        btnRotateRect = new Rect();
    }

    /**
     * Sums the areas of the four triangles that p forms with each edge, and compares them with the
     * quad's area split along diagonal a–c; the two match for a point inside or on the edge of a
     * convex quad. The coordinates are ints, so every area is a multiple of 0.5 and the doubles
     * compare exactly.
     */
    private boolean pInQuadrangle(Point a, Point b, Point c, Point d, Point p) {
        double total = triangleArea(a,b,p);
        total += triangleArea(b,c,p);
        total += triangleArea(c,d,p);
        total += triangleArea(d,a,p);
        double total2 = triangleArea(a,b,c);
        total2 += triangleArea(c,d,a);

        if(total == total2){
            return true;
        }
        return false;
    }

    /**
     * Shoelace formula: half the absolute cross product, for example (0,0),(4,0),(0,3) gives
     * |12|/2 = 6.
     */
    private double triangleArea(Point a, Point b, Point c){
        return Math.abs((a.x * b.y + b.x * c.y + c.x * a.y - b.x * a.y - c.x * b.y - a.x *c.y)/2.0);
    }

    /**
     * Clears the warning state straight away, without the 100 ms guard that remindCantMoveSticker
     * uses.
     */
    public void cancelRemindCantMoveSticker() {
        isCantMove = false;
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        // Draws the path built by the last drawBorderInterior call; before the first such call the
        // path is empty.
        canvas.drawPath(path, exteriorPaint);

        if(!isShowRotate){
            return;
        }

        // The warning icon takes the place of the rotate icon inside the same bounds.
        if(isCantMove){
            if(cantMoveDrawable != null){
                cantMoveDrawable.setBounds(btnRotateRect);
                cantMoveDrawable.draw(canvas);
            }
        }else{
            if(drawRotate != null){
                drawRotate.setBounds(btnRotateRect);
                drawRotate.draw(canvas);
            }
        }
    }

    @Override
    public void drawBorderInterior(Canvas canvas, Matrix bitmapMatrix, float bitmapWidth, float bitmapHeight) {
        this.width = bitmapWidth;
        this.height = bitmapHeight;

        float[] vls = new float[9];
        bitmapMatrix.getValues(vls);

        points[0] = 0;
        points[1] = 0;

        points[2] = bitmapWidth;
        points[3] = 0;

        points[4] = bitmapWidth;
        points[5] = bitmapHeight;

        points[6] = 0;
        points[7] = bitmapHeight;

        // Maps the corners into screen space so the padding can be sized in screen pixels, not
        // bitmap units.
        bitmapMatrix.mapPoints(points); // 用矩阵转换部分重要

        double p1TOp2 = getDistance(new float[]{points[0], points[1], points[2], points[3]}); //上边的长度
        double p3TOp2 = getDistance(new float[]{points[2], points[3], points[4], points[5]}); //右边的长度

        float paddingTest = padding;

        double xscale = p1TOp2 / (bitmapWidth / 2.0f); //上边的缩放比例

        // The scale that adds padding on both sides of an edge: for a top edge of 200 px and
        // padding 15, (30 + 200) / 200 = 1.15, which adds 15 px on the left and right.
        float tempXscale = (float) ((paddingTest * 2 + p1TOp2) / p1TOp2);
        float tempYscale = (float) ((paddingTest * 2 + p3TOp2) / p3TOp2);

        float tempRound = round;
        // 两个方向的圆角都按上边的缩放比例换算
        float testScaleX = (float) (tempRound / tempXscale / xscale); //注意上边的x轴一定要/2
        float testScaleY = (float) (tempRound / tempYscale / xscale);

        RectF r = new RectF(0, 0, bitmapWidth, bitmapHeight);
        Matrix paddingMatrix = new Matrix();
        paddingMatrix.setScale(tempXscale, tempYscale, bitmapWidth / 2f, bitmapHeight / 2f);

        path.reset();
        path.addRoundRect(r, testScaleX, testScaleY, Path.Direction.CCW);
        // Padding is applied first because its pivot is the bitmap centre in bitmap coordinates;
        // applying it after bitmapMatrix would scale around the wrong point.
        path.transform(paddingMatrix);
        path.transform(bitmapMatrix);
        canvas.drawPath(path, interiorPaint);

        // 旋转按钮位于右上角
        float[] points = new float[2];

        points[0] = bitmapWidth;
        points[1] = 0;

        paddingMatrix.mapPoints(points);
        bitmapMatrix.mapPoints(points);
        int btnSize = this.btnSize;
        // A square of side 2*btnSize centred on the padded top-right corner.
        btnRotateRect.set((int)(points[0] - btnSize), (int)(points[1] - btnSize),
                (int)(points[0] + btnSize), (int)(points[1] + btnSize));
    }

    /**
     * Euclidean distance between (p[0],p[1]) and (p[2],p[3]), computed in double.
     */
    protected double getDistance(float[] p) {
        return Math.sqrt((((double) p[0]-p[2]) * ((double) p[0]-p[2]) + ((double) p[1]-p[3])*((double) p[1]-p[3])));
    }

    public float getPadding() {
        return padding;
    }

    public void greyBorder() {
        // Integer math gives 510/10 = 51, about 20% opacity. Only the inner stroke fades.
        interiorPaint.setAlpha(255*2/10);
    }

    /**
     * Relies on the corner rectangles that touchContains set just before; any of the four corners
     * means ROTATE.
     */
    protected boolean onTouchButtonContains(float x, float y) {
        if(topLeftRect.contains(x, y)){
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }

        if(topRightRect.contains(x, y)){
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }

        if(bottomRightRect.contains(x, y)){
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }

        if(bottomLeftRect.contains(x, y)){
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }
        return false;
    }

    public void reGreyBorder() {
        interiorPaint.setAlpha(255);
    }

    public void remindCantMoveSticker() {
        long t = System.currentTimeMillis();
        // Accepts at most one toggle per 100 ms, so repeated calls make the icon blink instead of
        // flicker; abs also lets a clock that jumps backwards through.
        if(Math.abs(t - cantMoveShowTime) > 100){
            isCantMove = !isCantMove;
            cantMoveShowTime = t;
        }
    }

    public void setCantMoveDrawable(Drawable cantMoveDrawable) {
        this.cantMoveDrawable = cantMoveDrawable;
    }

    public void setDrawRotate(Drawable drawRotate) {
        this.drawRotate = drawRotate;
    }

    public void setShowRotate(boolean showRotate) {
        isShowRotate = showRotate;
    }

    @Override
    public boolean touchContains(float x, float y, long actionTimeInVideo) {
        Matrix m = videoSticker.getShowMatrix(actionTimeInVideo);
        float tempWidth = videoSticker.getWidth();
        float tempHeight = videoSticker.getHeight();
        float[] points = new float[8];
        // Hit padding is 10 dp, independent of the 15 dp drawing padding.
        float touchPading = DensityUtil.dpToPx(context, 10f); //加上原来的padding,按理是追加padding,让点击柔和一点
        points[0] = 0;
        points[1] = 0;

        points[2] = tempWidth;
        points[3] = 0;

        points[4] = tempWidth;
        points[5] = tempHeight;

        points[6] = 0;
        points[7] = tempHeight;

        m.mapPoints(points);

        double p1TOp2 = getDistance(new float[]{points[0], points[1], points[2], points[3]}); //上边的长度
        double p3TOp2 = getDistance(new float[]{points[2], points[3], points[4], points[5]}); //右边的长度

        // Doubled so the edge grows by touchPading at each end: a 200 px edge scales by 220/200 =
        // 1.1.
        float paddingTest =  (float)(touchPading * 2.0);

        Matrix paddingMatrix = new Matrix();
        paddingMatrix.setScale((float)((p1TOp2 + paddingTest) / p1TOp2), (float)((p3TOp2 + paddingTest) / p3TOp2), tempWidth / 2, tempHeight / 2);

        points[0] = 0;
        points[1] = 0;

        points[2] = tempWidth;
        points[3] = 0;

        points[4] = tempWidth;
        points[5] = tempHeight;

        points[6] = 0;
        points[7] = tempHeight;
        paddingMatrix.mapPoints(points);
        m.mapPoints(points);

        //算出四个点
        topLeftRect.set(points[0] - touchTestSize, points[1] - touchTestSize, points[0] + touchTestSize, points[1] + touchTestSize);
        topRightRect.set(points[2] - touchTestSize, points[3] - touchTestSize, points[2] + touchTestSize, points[3] + touchTestSize);
        bottomRightRect.set(points[4] - touchTestSize, points[5] - touchTestSize, points[4] + touchTestSize, points[5] + touchTestSize);
        bottomLeftRect.set(points[6] - touchTestSize, points[7] - touchTestSize, points[6] + touchTestSize, points[7] + touchTestSize);
        // Corner squares are tested before the body, so a touch near a corner means rotate even
        // though it also lies inside the quad.
        if(onTouchButtonContains(x, y)){
            return true;
        }

        // Coordinates are truncated to ints for the exact area comparison in pInQuadrangle.
        if(pInQuadrangle(new Point((int)points[0], (int)points[1]),
                        new Point((int)points[2], (int)points[3]),
                        new Point((int)points[4], (int)points[5]),
                        new Point((int)points[6],(int) points[7]), new Point((int)x, (int)y))) {
            touchType = VideoSticker.TouchType.IMAGE;
            return true;
        }else{
            // A miss clears touchType, so a stale type from an earlier touch does not persist.
            touchType = null;
            return false;
        }
    }
}
