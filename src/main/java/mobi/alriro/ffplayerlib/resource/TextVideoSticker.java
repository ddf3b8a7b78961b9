/*
 * Draws a TextDrawer's text into the stickerBmp inherited from VideoSticker. It adds equal padding
 * on all sides and centres the text rectangle inside the padded bitmap.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TextVideoSticker extends VideoSticker {

    private TextDrawer textDrawer;
    /**
     * The default of 50 is replaced in the constructor by the show_text_padding dimension
     * resource.
     */
    private int textPadding=50;

    public TextVideoSticker(Context context, TextDrawer textDrawer) {
        super(context);
        this.textDrawer=textDrawer;
        textPadding=(int)context.getResources().getDimension(R.dimen.show_text_padding);

    }

    /**
     *更新显示
     */
    public  void updateBitmap(){
        // Without a drawer the current bitmap is kept unchanged.
        if(textDrawer==null)
            return;

        int w=textDrawer.getContentRect().width();
        int h=textDrawer.getContentRect().height();
        int tw=textDrawer.getTextContentRect().width();
        int th=textDrawer.getTextContentRect().height();

        // Worked example: content 200x100 with padding 20 gives a 240x140 bitmap. A 180x60 text
        // rect then gets offsets (240-180)/2=30 and (140-60)/2=40.
        w+=textPadding*2;
        h+=textPadding*2;

        tw=(w-tw)/2;
        th=(h-th)/2;
        // Checked before recycling, so a non-positive size keeps the previous bitmap.
        if(w<=0||h<=0)
            return;

        // The old bitmap is recycled before a new one is created, so each call holds only one
        // sticker bitmap at a time.
        if (stickerBmp != null && !stickerBmp.isRecycled()) {
            stickerBmp.recycle();
            stickerBmp = null;
        }

        // ARGB_4444 uses two bytes per pixel.
        stickerBmp = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_4444);
        if (stickerBmp != null) {
            Canvas canvas = new Canvas(stickerBmp);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                    Paint.FILTER_BITMAP_FLAG));
            textDrawer.drawInCanvas(canvas,tw,th);
        }

    }
}
