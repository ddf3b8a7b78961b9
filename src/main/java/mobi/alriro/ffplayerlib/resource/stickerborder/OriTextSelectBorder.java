/*
 * Text-sticker variant of the frame: both paints are white, the frame is padded by 12dp, and
 * dashes, when enabled, apply to both the inner and the outer frame. drawBorderExterior puts
 * caller-supplied angle, edit and size icons on the top-left, top-right and bottom-right corners,
 * and the inherited touchContains maps these to ANGLE, EDIT and SIZE. The ctrl and close rects
 * stay empty here, so ROTATE and CLOSE are never reported.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import util.DensityUtil;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

@Deprecated
public class OriTextSelectBorder extends OriSelectBorder {
    protected float width, height;
    protected Drawable drawEdit, drawSize, drawAngle;
    /**
     * offset pads the frame corners and ctrlSize is the icon side, both in px, from 12dp and 24dp.
     */
    protected int offset, ctrlSize;

    public OriTextSelectBorder(Context context, VideoSticker videoSticker) {
        super(context, videoSticker);
        paint.setColor(Color.WHITE);
        borderPaint.setColor(Color.WHITE);
        // 12dp matches the padding touchContains uses, so the drawn frame and the body hit area
        // line up.
        offset = DensityUtil.dipToPx(context, 12);
        ctrlSize = DensityUtil.dipToPx(context, 24);
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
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
        // Icons are centered on corners using integer halving; an odd ctrlSize such as 63px halves
        // to 31, giving a 62px rect.
        btnAngleRect.set((int) points[0] - ctrlSize / 2, (int) points[1] - ctrlSize / 2, (int) points[0] + ctrlSize / 2, (int) points[1] + ctrlSize / 2);
        btnEditRect.set((int) points[2] - ctrlSize / 2, (int) points[3] - ctrlSize / 2, (int) points[2] + ctrlSize / 2, (int) points[3] + ctrlSize / 2);
        btnSizeRect.set((int) points[4] - ctrlSize / 2, (int) points[5] - ctrlSize / 2, (int) points[4] + ctrlSize / 2, (int) points[5] + ctrlSize / 2);
        // drawAngle, drawSize and drawEdit must be set through the setters before this runs,
        // because each is used without a check.
        drawAngle.setBounds(btnAngleRect);
        drawAngle.draw(canvas);
        drawSize.setBounds(btnSizeRect);
        drawSize.draw(canvas);
        drawEdit.setBounds(btnEditRect);
        drawEdit.draw(canvas);
    }

    @Override
    public void drawBorderInterior(Canvas canvas, Matrix showMatrix, float showWidth, float showHeight) {
        width = showWidth;
        height = showHeight;
        // Same corner order as the parent's points, top-left, top-right, bottom-right,
        // bottom-left, before mapping through showMatrix.
        points[0] = -offset;
        points[1] = -offset;
        points[2] = offset + showWidth;
        points[3] = -offset;
        points[4] = offset + showWidth;
        points[5] = offset + showHeight;
        points[6] = -offset;
        points[7] = offset + showHeight;
        showMatrix.mapPoints(points);
        // Unlike the parent, the inner frame is dashed too; the effect is cleared after drawing so
        // the shared paint stays solid for other draws.
        if (isUseDottedBox) {
            paint.setPathEffect(new DashPathEffect(new float[]{dip2 + dip1, dip2 + dip1}, 0f));
        }
        canvas.drawLine(points[0], points[1], points[2], points[3], paint);
        canvas.drawLine(points[2], points[3], points[4], points[5], paint);
        canvas.drawLine(points[4], points[5], points[6], points[7], paint);
        canvas.drawLine(points[0], points[1], points[6], points[7], paint);
        if (isUseDottedBox) {
            paint.setPathEffect(null);
        }
    }

    /**
     * Icon for the top-left corner, whose hit area reports ANGLE.
     */
    public void setDrawAngle(Drawable drawAngle) {
        this.drawAngle = drawAngle;
    }

    /**
     * Icon for the top-right corner, whose hit area reports EDIT.
     */
    public void setDrawEdit(Drawable drawEdit) {
        this.drawEdit = drawEdit;
    }

    /**
     * Icon for the bottom-right corner, whose hit area reports SIZE.
     */
    public void setDrawSize(Drawable drawSize) {
        this.drawSize = drawSize;
    }
}
