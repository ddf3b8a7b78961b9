/*
 * Extends the rounded selection frame with an optional size button at the padded bottom-right
 * corner. When isShowSize is true, drawBorderInterior places the button from the corners the
 * parent just mapped, and drawBorderExterior draws it on top of the parent's output. Touch tests
 * then route that corner to SIZE instead of ROTATE.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import util.DensityUtil;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

public class TextRoundSelectBorder extends RoundSelectBorder {
    private boolean isShowSize = false;

    protected Drawable drawSize;
    protected Rect btnSizeRect;
    /**
     * A copy of the drawn button bounds, used for hit-testing, so touches match where the button
     * was last drawn.
     */
    protected RectF btnSizeTouchRect;
    protected int buttonSize;

    public TextRoundSelectBorder(Context context, VideoSticker v) {
        super(context, v);
        btnSizeRect = new Rect();
        btnSizeTouchRect = new RectF();
        buttonSize = DensityUtil.dpToPx(context, 12f);
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        super.drawBorderExterior(canvas);

        if(!isShowSize){
            return;
        }

        // drawSize is used without a null check, so setDrawSize must be called before size display
        // is turned on.
        drawSize.setBounds(btnSizeRect);
        drawSize.draw(canvas);
    }

    @Override
    public void drawBorderInterior(Canvas canvas, Matrix bitmapMatrix, float bitmapWidth, float bitmapHeight) {
        super.drawBorderInterior(canvas, bitmapMatrix, bitmapWidth, bitmapHeight);

        if(!isShowSize){
            return;
        }

        // The points field still holds the screen corners mapped by the parent call, so the
        // padding scale comes out identical to the parent's.
        double p1TOp2 = getDistance(new float[]{points[0], points[1], points[2], points[3]}); //上边的长度
        double p3TOp2 = getDistance(new float[]{points[2], points[3], points[4], points[5]}); //右边的长度

        float paddingTest = padding;

        float tempXscale = (float) ((paddingTest * 2 + p1TOp2) / p1TOp2);
        float tempYscale = (float) ((paddingTest * 2 + p3TOp2) / p3TOp2);
        Matrix paddingMatrix = new Matrix();
        paddingMatrix.setScale(tempXscale, tempYscale, bitmapWidth / 2f, bitmapHeight / 2f);

        // 缩放按钮位于右下角
        float[] points = new float[2];
        points[0] = bitmapWidth;
        points[1] = bitmapHeight;

        paddingMatrix.mapPoints(points);
        bitmapMatrix.mapPoints(points);
        int btnSize = buttonSize;
        // A square of side 2*buttonSize centred on the padded bottom-right corner, mirroring the
        // rotate button.
        btnSizeRect.set((int)(points[0] - btnSize), (int)(points[1] - btnSize),
                (int)(points[0] + btnSize), (int)(points[1] + btnSize));

        btnSizeTouchRect.set(btnSizeRect);
    }

    public boolean isShowSize() {
        return isShowSize;
    }

    @Override
    protected boolean onTouchButtonContains(float x, float y) {
        if(!isShowSize){
            return super.onTouchButtonContains(x, y);
        }
        if(topLeftRect.contains(x, y)){
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }

        if(topRightRect.contains(x, y)){
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }

        if(btnSizeTouchRect.contains(x, y)){
            touchType = VideoSticker.TouchType.SIZE;
            return true;
        }

        if(bottomLeftRect.contains(x, y)){
            touchType = VideoSticker.TouchType.ROTATE;
            return true;
        }
        return false;
    }

    public void setDrawSize(Drawable drawSize) {
        this.drawSize = drawSize;
    }

    public void setShowSize(boolean showSize) {
        isShowSize = showSize;
    }
}
