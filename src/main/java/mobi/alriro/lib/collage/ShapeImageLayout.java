/*
 * An ImageLayout that paints its own bitmap clipped to a circle centred in the view. It fills a
 * white circle in an offscreen layer, draws the bitmap with SRC_IN and restores the layer. It then
 * draws the optional overlays over the full view.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import mobi.alriro.lib.collage.core.ImageLayout;

public class ShapeImageLayout extends ImageLayout {

    public ShapeImageLayout(Context context) {
        super(context);
    }

    public ShapeImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onDraw(Canvas canvas) {
        //保存当前画布层
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The radius is half the shorter side, so a wide view gets a circle as tall as the view.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() > getHeight() ? getHeight() : getWidth()) / 2, paint);
        //设置混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //获取控件中显示的bitmap
        Bitmap bitmap = getmBitmap();
        // Without a bitmap only the white circle remains in the layer.
        if (bitmap != null)
            canvas.drawBitmap(bitmap, getImageMatrix(), paint);
        //清除混合模式
        paint.setXfermode(null);
        //还原画布层
        canvas.restoreToCount(saveCount);
        // Drawn after the restore, these tints also cover the corners outside the circle.
        if (isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if(isMaskColorEnabled()){
            canvas.drawColor(getMaskColor());
        }

    }
}
