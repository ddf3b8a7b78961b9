/*
 * Turns a photo into a pencil-on-paper image by graying the source, screening a pencil texture
 * over it to lighten it, and then multiplying a paper texture in to darken it. Each step replaces
 * the previous bitmap.
 */
package mobi.alriro.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import app.bitmap.BitmapUtils;
import mobi.alriro.lib.filter.cpu.normal.GrayscaleFilter;
import mobi.alriro.lib.filter.cpu.normal.MaskFilter;

public class ClassicSketch {

	/**
	 * @param srcBitmap
	 *            原始图片
	 * @param pencilName
	 *            渲染图片文件名
	 * @param paperName
	 *            渲染图片文件名
	 */
	public static Bitmap filter(Resources mRes, Bitmap srcBitmap, String paperName, String pencilName) {

		Bitmap dstBitmap = GrayscaleFilter.filter(srcBitmap, false);

		Bitmap srcMask = BitmapUtils.loadAssetBitmap(mRes, pencilName);

		dstBitmap = MaskFilter.filter(dstBitmap, srcMask, PorterDuff.Mode.SCREEN, true);

		srcMask = BitmapUtils.loadAssetBitmap(mRes, paperName);

		// Multiply comes after screen. For example, a gray of 0.5 screened with pencil 0.5 gives
		// 1-0.5*0.5=0.75, and multiplying by paper 0.8 then gives 0.6. Swapping the two steps
		// would change the result.
		dstBitmap = MaskFilter.filter(dstBitmap, srcMask, PorterDuff.Mode.MULTIPLY, true);
		
		return dstBitmap;

	}

	/**
	 * @param srcBitmap
	 *            原始图片
	 */
	public static Bitmap filter(Resources mRes, Bitmap srcBitmap) {
		return filter(mRes, srcBitmap, "art/oldpaper.jpg", "art/pencil.jpg");
	}
}
