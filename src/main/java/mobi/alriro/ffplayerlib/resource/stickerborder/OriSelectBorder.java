/*
 * Draws a selection frame around a sticker and hit-tests touches against it. drawBorderInterior
 * pads the sticker's corners by 8dp, maps them through the display matrix into the shared points
 * array and draws a solid frame. drawBorderExterior then redraws those edges with the faint border
 * paint and places 24dp icons on three corners, storing their rectangles. touchContains reads
 * those stored rectangles, so it only sees buttons from the latest exterior draw, and it records
 * the kind of hit in touchType.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import util.DensityUtil;

import mobi.alriro.ffplayerlib.R;
import mobi.alriro.ffplayerlib.resource.VideoSticker;

/**
 * 原来贴纸选中样式
 */
@Deprecated
public class OriSelectBorder extends AbsStickerSelectBorder {
    /**
     * paint draws the inner frame and takes its color from setBoxColor; borderPaint draws the
     * exterior frame.
     */
    protected Paint paint, borderPaint;
    protected boolean isShowAnchor = false;
    protected boolean isUseDottedBox = false;
    protected boolean isShowCancel = true;
    /**
     * Four mapped corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left
     * in sticker space; drawBorderInterior fills them and drawBorderExterior reads them.
     */
    protected float[] points;
    /**
     * Drawn icon bounds; touchContains skips any rect left empty, and this class never sets the
     * size and angle rects.
     */
    protected Rect btnCtrlRect, btnCloseRect, btnEditRect, btnAngleRect, btnSizeRect;
    /**
     * Hit areas, each rebuilt in touchContains as its icon rect grown by 24dp on every side.
     */
    protected Rect btnCtrlTouchRect, btnEditTouchRect, btnCloseTouchRect, btnAngleTouchRect, btnSizeTouchRect;
    protected float dip1, dip2;

    public OriSelectBorder(Context context, VideoSticker videoSticker) {
        super(context, videoSticker);
        paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dipToPx(context, 1.5f));
        paint.setColor(Color.parseColor("#ffffff"));
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(DensityUtil.dipToPx(context, 1.5f));
        // #33FFFFFF is white at alpha 0x33, about 20% opacity.
        borderPaint.setColor(Color.parseColor("#33FFFFFF"));
        points = new float[8];
        btnCtrlRect = new Rect();
        btnCloseRect = new Rect();
        btnEditRect = new Rect();
        btnAngleRect = new Rect();
        btnSizeRect = new Rect();

        btnCtrlTouchRect = new Rect();
        btnEditTouchRect = new Rect();
        btnCloseTouchRect = new Rect();
        btnAngleTouchRect = new Rect();
        btnSizeTouchRect = new Rect();

        dip1 = DensityUtil.dipToPx(context, 1);
        dip2 = DensityUtil.dipToPx(context, 2);
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {

        // Dashes of 3dp on and 3dp off (dip2 + dip1); the effect is removed after the four edges
        // so later draws with this paint stay solid.
        if (isUseDottedBox) {
            borderPaint.setPathEffect(new DashPathEffect(new float[]{dip2 + dip1, dip2 + dip1}, 0f));
        }
        canvas.drawLine(points[0], points[1], points[2], points[3], borderPaint);
        canvas.drawLine(points[2], points[3], points[4], points[5], borderPaint);
        canvas.drawLine(points[4], points[5], points[6], points[7], borderPaint);
        canvas.drawLine(points[0], points[1], points[6], points[7], borderPaint);
        if (isUseDottedBox) {
            borderPaint.setPathEffect(null);
        }
        Drawable drawCtrl = context.getResources().getDrawable(R.mipmap.img_sticker_move);
        Drawable drawClose = context.getResources().getDrawable(R.mipmap.img_sticker_pin);
        Drawable drawEdit = context.getResources().getDrawable(R.mipmap.img_sticker_pin_del);
        int btnSize = DensityUtil.dipToPx(context, 24);
        // Each icon is a 24dp square centered on a corner: edit on top-left, close on top-right,
        // ctrl on bottom-right; e.g. a 48px button at corner (100,50) gives (76,26,124,74).
        btnEditRect.set((int) points[0] - btnSize / 2, (int) points[1] - btnSize / 2, (int) points[0] + btnSize / 2, (int) points[1] + btnSize / 2);
        btnCloseRect.set((int) points[2] - btnSize / 2, (int) points[3] - btnSize / 2, (int) points[2] + btnSize / 2, (int) points[3] + btnSize / 2);
        btnCtrlRect.set((int) points[4] - btnSize / 2, (int) points[5] - btnSize / 2, (int) points[4] + btnSize / 2, (int) points[5] + btnSize / 2);
        drawCtrl.setBounds(btnCtrlRect);
        drawCtrl.draw(canvas);
        if (isShowAnchor) {
            drawClose.setBounds(btnEditRect);
            drawClose.draw(canvas);
        } else {
            // Emptying the rect disables the EDIT hit in touchContains while the anchor is hidden.
            btnEditRect.setEmpty();
        }
        // The close rect keeps its bounds even when the icon is hidden, so touchContains also
        // checks isShowCancel.
        if (isShowCancel) {
            drawEdit.setBounds(btnCloseRect);
            drawEdit.draw(canvas);
        }

    }

    @Override
    public void drawBorderInterior(Canvas canvas, Matrix showMatrix, float showWidth, float showHeight) {

        // Corners sit 8dp outside the showWidth x showHeight box before mapping, so the frame
        // clears the content after rotation or scaling too.
        float offset = DensityUtil.dipToPx(context, 8);
        points[0] = -offset;
        points[1] = -offset;
        points[2] = offset + showWidth;
        points[3] = -offset;
        points[4] = offset + showWidth;
        points[5] = offset + showHeight;
        points[6] = -offset;
        points[7] = offset + showHeight;
        showMatrix.mapPoints(points);
        canvas.drawLine(points[0], points[1], points[2], points[3], paint);
        canvas.drawLine(points[2], points[3], points[4], points[5], paint);
        canvas.drawLine(points[4], points[5], points[6], points[7], paint);
        canvas.drawLine(points[0], points[1], points[6], points[7], paint);

    }

    /**
     * 是否显示锚点图标
     */
    public boolean isShowAnchor() {
        return isShowAnchor;
    }

    /**
     * 是否使用虚线边框
     */
    public boolean isUseDottedBox() {
        return isUseDottedBox;
    }

    public void setBoxColor(int color) {
        paint.setColor(color);
    }

    /**
     * 设置是否显示锚点图标
     */
    public void setShowAnchor(boolean isShowAnchor) {
        this.isShowAnchor = isShowAnchor;
    }

    /**
     * 设置是否显示删除图标
     */
    public void setShowCancel(boolean isShowCancel) {
        this.isShowCancel = isShowCancel;
    }

    /**
     * 设置是否使用虚线边框
     */
    public void setUseDottedBox(boolean useDottedBox) {
        isUseDottedBox = useDottedBox;
    }

    @Override
    public boolean touchContains(float touchX, float touchY, long curPosition) {
        // The body hit area is padded by 12dp, wider than the 8dp drawn frame, and is mapped with
        // the sticker's matrix at curPosition rather than taken from the last drawn points.
        int offset = DensityUtil.dipToPx(context, 12);
        Matrix mRealTimeMatrix = videoSticker.getShowMatrix(curPosition);
        int width = videoSticker.getWidth();
        int height = videoSticker.getHeight();
        float[] points = new float[]{-offset, -offset, width + offset, -offset, width + offset, height + offset, -offset, height + offset};

        int btnSize = DensityUtil.dipToPx(context, 24);
        // Grown rects are built from the originals; an empty original would grow into a non-empty
        // rect, so each branch below tests isEmpty on the original.
        btnCtrlTouchRect.set(btnCtrlRect.left - btnSize, btnCtrlRect.top - btnSize, btnCtrlRect.right + btnSize, btnCtrlRect.bottom + btnSize);
        btnEditTouchRect.set(btnEditRect.left - btnSize, btnEditRect.top - btnSize, btnEditRect.right + btnSize, btnEditRect.bottom + btnSize);
        btnSizeTouchRect.set(btnSizeRect.left - btnSize, btnSizeRect.top - btnSize, btnSizeRect.right + btnSize, btnSizeRect.bottom + btnSize);
        btnAngleTouchRect.set(btnAngleRect.left - btnSize, btnAngleRect.top - btnSize, btnAngleRect.right + btnSize, btnAngleRect.bottom + btnSize);
        btnCloseTouchRect.set(btnCloseRect.left - btnSize, btnCloseRect.top - btnSize, btnCloseRect.right + btnSize, btnCloseRect.bottom + btnSize);

        mRealTimeMatrix.mapPoints(points);
        // Branches run in order, so a touch inside the body counts as IMAGE even where it also
        // falls in a button's enlarged area.
        if (pInQuadrangle(new Point((int) points[0], (int) points[1]),
                new Point((int) points[2], (int) points[3]),
                new Point((int) points[4], (int) points[5]),
                new Point((int) points[6], (int) points[7]),
                new Point((int) touchX, (int) touchY))) {
            touchType = VideoSticker.TouchType.IMAGE;
            return true;
        } else if (!btnCtrlRect.isEmpty() && btnCtrlTouchRect.contains((int) touchX, (int) touchY)) {
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        } else if (!btnEditRect.isEmpty() && btnEditTouchRect.contains((int) touchX, (int) touchY)) {
            touchType = VideoSticker.TouchType.EDIT;
            return true;
        } else if (isShowCancel && !btnCloseRect.isEmpty() && btnCloseTouchRect.contains((int) touchX, (int) touchY)) {
            touchType = VideoSticker.TouchType.CLOSE;
            return true;
        } else if (!btnSizeRect.isEmpty() && btnSizeTouchRect.contains((int) touchX, (int) touchY)) {
            touchType = VideoSticker.TouchType.SIZE;
            return true;
        } else if (!btnAngleRect.isEmpty() && btnAngleTouchRect.contains((int) touchX, (int) touchY)) {
            touchType = VideoSticker.TouchType.ANGLE;
            return true;
        }

        return false;
    }

    // 判断一个点P，是否在由p1,p2,p3,p4组成的四边形abcd内部
    private boolean pInQuadrangle(Point p1, Point p2, Point p3, Point p4, Point p) {
        // Sums the areas of the four triangles the point forms with each edge; the sum equals the
        // quad area only when the point is inside or on an edge. For the square
        // (0,0),(10,0),(10,10),(0,10), p=(5,5) gives 4*25=100, matching 50+50, while p=(15,5)
        // gives 25+25+25+75=150, so the result is false.
        return triangleArea(p1, p2, p) + triangleArea(p2, p3, p) + triangleArea(p3, p4, p) + triangleArea(p4, p1, p) ==
                triangleArea(p1, p2, p3) + triangleArea(p3, p4, p1);
    }

    // 计算一个三角形的面积，顶点为a,c,b
    private double triangleArea(Point a, Point c, Point b) {
        // Shoelace formula on integer products, halved and made positive so that vertex order does
        // not matter.
        return Math.abs((a.x * c.y + c.x * b.y + b.x * a.y - c.x * a.y - b.x * c.y - a.x * b.y) / 2.0);
    }

    @Override
    public AbsStickerSelectBorder clone() {
        // Returns a fresh border for the same context and sticker, so flags, box color and button
        // rects start from the constructor defaults.
        return new OriSelectBorder(context, videoSticker);
    }
}
