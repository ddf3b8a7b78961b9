/*
 * Paints white and, once a source bitmap is set, XORs a fixed text bitmap over it in an offscreen
 * layer. Where text and source overlap, both turn transparent, so the text is cut out of the
 * source and the white shows through.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public  class NotTextView extends View {

    private Paint paint;
    private Bitmap srcBitmap;
    /**
     * A 500 by 500 ARGB bitmap allocated per instance; the constructor draws sample text into it
     * once, at size 100 on baseline 100.
     */
    private Bitmap textBitmap = Bitmap.createBitmap(500,500, Bitmap.Config.ARGB_8888);

    public NotTextView(Context context, AttributeSet set) {
        super(context, set);
        Canvas canvas = new Canvas(textBitmap);
        paint =new Paint();
        paint.setTextSize(100);
        canvas.drawText("abcde",100,100,paint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(0xFFFFFFFF);
        if(srcBitmap != null){
            // The layer confines the XOR to the source pixels; without it the text would also
            // combine with the white fill.
            canvas.saveLayer(0, 0,srcBitmap.getWidth(),srcBitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            canvas.drawBitmap(srcBitmap,0,0,null);
            canvas.drawBitmap(textBitmap,  0,  0, paint);
            // Cleared so the shared paint carries no transfer mode into later draws.
            paint.setXfermode(null);
            canvas.restore();
        }

    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
        invalidate();
    }


}
