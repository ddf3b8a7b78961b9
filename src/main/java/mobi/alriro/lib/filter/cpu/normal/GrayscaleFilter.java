package mobi.alriro.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A grey copy of a bitmap.
 */
public class GrayscaleFilter {

	/**
	 * Returns a new mutable ARGB bitmap; recycle frees the source.
	 */
	public static Bitmap filter(Bitmap src, boolean recycle) {
		Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(dst).drawBitmap(src, 0, 0, paint);
		if (recycle) {
			src.recycle();
		}
		return dst;
	}
}
