/*
 * Makes a colored-pencil look by graying the source and then screening a pencil texture and a
 * colored-pencil texture over it in turn, each loaded from assets.
 */
package mobi.alriro.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import app.bitmap.BitmapUtils;
import mobi.alriro.lib.filter.cpu.normal.GrayscaleFilter;
import mobi.alriro.lib.filter.cpu.normal.MaskFilter;

public class ColorSketch {
	/**
	 * @param srcBitmap 原始图片
	 * @param colorPencilName 渲染图片文件名
	 * @param pencilName 渲染图片文件名
	 */
	public static Bitmap filter(Resources mRes, Bitmap srcBitmap, String colorPencilName, String pencilName) {

		Bitmap dstBitmap = GrayscaleFilter.filter(srcBitmap, false);

		Bitmap srcMask = BitmapUtils.loadAssetBitmap(mRes, pencilName);
		dstBitmap = MaskFilter.filter(dstBitmap, srcMask,PorterDuff.Mode.SCREEN,true);

		srcMask = BitmapUtils.loadAssetBitmap(mRes, colorPencilName);
		// Both passes use SCREEN, and screen blending only lightens. For example, 0.5 screened
		// with 0.5 gives 0.75, and that result screened with 0.2 gives 1-0.25*0.8=0.8.
		dstBitmap = MaskFilter.filter(dstBitmap, srcMask,PorterDuff.Mode.SCREEN, true);
		

		return dstBitmap;

	}
	
	/**
	 * @param srcBitmap 原始图片
	 */
	public static Bitmap filter(Resources mRes,Bitmap srcBitmap){
		return filter(mRes,srcBitmap,"art/colorpencil.jpg","art/pencil.jpg");
	}
}
