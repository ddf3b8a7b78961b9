/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur and returns the result in a new
 * mutable copy, so the input bitmap is left unchanged.
 */
package mobi.alriro.lib.instatextview.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtil {
    @SuppressLint("NewApi")
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The copy keeps the source config and receives the output. The U8_4 element used below
        // expects four 8-bit channels per pixel.
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        RenderScript rs = RenderScript.create(context);
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, sentBitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation blurTemplate = Allocation.createTyped(rs, overlayAlloc.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts a radius greater than 0 and no more than 25.
        blurScript.setRadius(radius);
        blurScript.setInput(overlayAlloc);
        blurScript.forEach(blurTemplate);
        blurTemplate.copyTo(bitmap);
        // Each RenderScript object created in this call is destroyed after the copy.
        blurScript.destroy();
        overlayAlloc.destroy();
        blurTemplate.destroy();
        rs.destroy();

        return bitmap;
    }
}
