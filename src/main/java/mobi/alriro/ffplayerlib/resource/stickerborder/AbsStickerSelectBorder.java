/*
 * Base for the selection frame drawn around a sticker: subclasses draw the frame and its buttons,
 * and report whether a touch hits the sticker or one of the buttons, recording which one in
 * touchType.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

public abstract class AbsStickerSelectBorder {
    protected Context context;
    protected VideoSticker videoSticker;
    protected VideoSticker.TouchType touchType = VideoSticker.TouchType.IMAGE;

    public AbsStickerSelectBorder(Context context, VideoSticker videoSticker) {
        this.context = context;
        this.videoSticker = videoSticker;
    }

    public VideoSticker.TouchType getTouchType() {
        return touchType;
    }

    /**
     * Puts touchType back to IMAGE, its starting value, so that an earlier button hit does not
     * carry over.
     */
    public void restTouchType() {
        this.touchType = VideoSticker.TouchType.IMAGE;
    }

    /**
     * 边框外部绘制
     */
    public abstract void drawBorderExterior(Canvas canvas);


    public abstract void drawBorderInterior(Canvas canvas, Matrix showMatrix, float showWidth, float showHeight);


    public abstract boolean touchContains(float touchX, float touchY, long curPosition);


}
