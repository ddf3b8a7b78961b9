/*
 * Blurs a bitmap with RenderScript's Gaussian blur intrinsic and returns the result in a new
 * mutable copy of the same config, so the input is never written. A radius under 1, or a null or
 * recycled image, returns the input itself.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 模糊算法进行模糊
 */
public abstract class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap image, float blurRadius) {
        if (blurRadius < 1) {
            return image;
        }
        // The intrinsic accepts radii up to 25, so larger requests are capped rather than
        // rejected.
        if (blurRadius > 25) {
            blurRadius = 25;
        }
        if (image == null || image.isRecycled()) {
            return image;
        }
        Bitmap outputBitmap = image.copy(image.getConfig(), true);
        RenderScript renderScript = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        renderScript.destroy();
        return outputBitmap;
    }

}
