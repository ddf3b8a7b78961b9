/*
 * Renders a text drawer's content into a padded bitmap that the inherited sticker code can place
 * and draw over video. updateBitmap must be called whenever the text changes.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TouchTextVideoSticker extends TouchVideoSticker {

    private TextDrawer textDrawer;

    /**
     * The default is replaced in the constructor by a dimension resource, truncated to whole
     * pixels.
     */
    private int textPadding = 50;

    public TouchTextVideoSticker(Context context, TextDrawer textDrawer) {
        super(context);
        this.textDrawer = textDrawer;
        textPadding = (int) context.getResources().getDimension(R.dimen.show_text_padding);
    }

    /**
     * Nothing happens without a drawer, and the old bitmap is kept when the padded size is not
     * positive.
     */
    public void updateBitmap() {

        if (textDrawer == null) {
            return;
        }
        int textWidth = textDrawer.getContentRect().width();
        int textHeight = textDrawer.getContentRect().height();
        int textW2 = textDrawer.getTextContentRect().width();
        int textH2 = textDrawer.getTextContentRect().height();
        int padding = textPadding;
        // center text
        int l = (textWidth + padding * 2 - textW2) / 2;
        int t = (textHeight + padding * 2 - textH2) / 2;
        textWidth += padding * 2;
        textHeight += padding * 2;

        if (textWidth > 0 && textHeight > 0) {
            // The previous bitmap is recycled before a new one is allocated, so only one is held.
            if (stickerBmp != null && !stickerBmp.isRecycled()) {
                stickerBmp.recycle();
                stickerBmp = null;
            }

            stickerBmp = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);

            if (stickerBmp != null) {
                Canvas cas = new Canvas(stickerBmp);
                // The filter adds anti-aliasing and bitmap filtering to everything the text drawer
                // paints on this canvas.
                cas.setDrawFilter(
                        new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                textDrawer.drawInCanvas(cas, l, t);
            }
        }
    }
}
