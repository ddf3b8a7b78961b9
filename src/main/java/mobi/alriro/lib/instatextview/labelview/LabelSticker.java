/*
 * Renders a TextDrawer's text into an offscreen bitmap and draws that bitmap as a sticker.
 * updateBitmap must run before the sticker shows anything. It temporarily enlarges the drawer's
 * text size, sizes a padded bitmap from the drawer's content rectangle, draws the text centred
 * into it, and then restores the size. drawInCanvas paints the cached bitmap through the inherited
 * transform and alpha, and the width and height reported to the sticker come from that bitmap.
 * After releaseImage frees it, the sticker draws nothing and reports zero size.
 */
package mobi.alriro.lib.instatextview.labelview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sticker.core.Sticker;

public class LabelSticker extends Sticker {

    private Context context;

    private TextDrawer textDrawer;
    /**
     * Cached render of the text, null until updateBitmap runs and again after releaseImage; every
     * size and drawing method checks for that.
     */
    private Bitmap bitmap;
    private int textPadding = 50;


    public LabelSticker(Context context, TextDrawer textDrawer) {
        super(50);
        this.context = context;
        this.textDrawer = textDrawer;
        // Replaces the field's default with the show_text_padding dimension in pixels, truncated
        // to an int.
        textPadding = (int) context.getResources().getDimension(R.dimen.show_text_padding);
    }

    @Override
    public void drawInCanvas(Canvas canvas) {
        if(bitmap == null)return;
        Matrix m = transform;
        if (bitmap != null) {
            float dx = bitmap.getWidth() / bitmap.getWidth();
            float dy = bitmap.getHeight() / bitmap.getHeight();
            float d = dx < dy ? dx : dy;
            m.postScale(d, d);
        }
        // The filter is set on the caller's canvas and stays there after this call, keeping
        // anti-aliasing and bitmap filtering on.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, m, paint);
        }
    }

    @Override
    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return 0;
    }

    public void releaseImage() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Cleared even when already recycled, so drawInCanvas stops drawing and getWidth and
        // getHeight report 0.
        bitmap = null;
    }

    public void updateBitmap() {

        int width = DensityUtil.getScreenWidth(textDrawer.getContext());

        // Narrower screens get a larger multiplier. For example, a width of 250 gives 2.5, so size
        // 20 becomes 50. The drawer's original size is restored once the bitmap is drawn.
        float bs = 1.5f;
        if (width < 200) {
            bs = 3.5f;
        } else if (width < 300) {
            bs = 2.5f;
        } else if (width < 350) {
            bs = 2.0f;
        }

        float originalTextSize = textDrawer.getTextSize();
        textDrawer.setTextSize(originalTextSize * bs);

        int contentWidth = textDrawer.getContentRect().width();
        int contentHeight = textDrawer.getContentRect().height();
        int textWidth = textDrawer.getTextContentRect().right;
        int textHeight = textDrawer.getTextContentRect().bottom;

        // Padding is added on both sides: a content width of 300 with padding 50 gives 400, and
        // text 280 wide then starts at x = (400 - 280) / 2 = 60.
        int bitmapWidth = contentWidth + textPadding * 2;
        int bitmapHeight = contentHeight + textPadding * 2;

        int x = (bitmapWidth - textWidth) / 2;
        int y = (bitmapHeight - textHeight) / 2;

        // A zero or negative size skips rendering and leaves any earlier bitmap in place, but the
        // text size is still restored below.
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            try {
                // If creation throws, it is retried at half and then a quarter of each dimension;
                // if the field is still null afterwards, the finally block falls back to a 50 by
                // 50 bitmap.
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            } catch (Throwable e) {
                try {
                    bitmap = Bitmap.createBitmap(bitmapWidth / 2, bitmapHeight / 2, Bitmap.Config.ARGB_4444);
                } catch (Throwable e1) {
                    try {
                        bitmap = Bitmap.createBitmap(bitmapWidth / 4, bitmapHeight / 4, Bitmap.Config.ARGB_4444);
                    } catch (Throwable e2e) {
                        e2e.printStackTrace();
                    }
                }
                e.printStackTrace();
            } finally {
                if(bitmap == null){
                    bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
                }
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            textDrawer.drawInCanvas(canvas, x, y);
        }
        // Restored after both branches of the size check, so the drawer's later measuring and
        // drawing use the unscaled size.
        textDrawer.setTextSize(originalTextSize);
    }

    public
    TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(TextDrawer drawer) {
        this.textDrawer = drawer;
    }


}
