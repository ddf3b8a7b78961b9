/*
 * A text sticker that keeps only the latest touch point: each addTouchPoint call empties
 * createPathMap and stores the new point under key 0, ignoring the time argument. Its drawBorder
 * override draws nothing.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * 字幕文字组件
 */

public class SubtitleTextSticker extends AnimTextSticker {

    public SubtitleTextSticker(Context context) {
        super(context);
    }

    @Override
    public void addTouchPoint(float x, float y, long time) {

        createPathMap.clear();

        createPathMap.put(0L, new PointF(x, y));

    }

    protected void drawBorder(Canvas canvas, Matrix matrix, int borderColor, int frameColor) {

    }
}
