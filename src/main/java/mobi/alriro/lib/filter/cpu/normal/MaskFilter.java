package mobi.alriro.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Lays a texture, stretched to the picture's size, over the picture with a blend mode.
 */
public class MaskFilter {

	/**
	 * Draws into dst when it is mutable, else into a copy; recycleMask frees the mask. A null mask
	 * leaves the picture as it is.
	 */
	public static Bitmap filter(Bitmap dst, Bitmap mask, PorterDuff.Mode mode, boolean recycleMask) {
		if (mask == null) {
			return dst;
		}
		Bitmap out = dst.isMutable() ? dst : dst.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(mode));
		new Canvas(out).drawBitmap(mask, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
		if (recycleMask) {
			mask.recycle();
		}
		return out;
	}
}
