/*
 * Gives a photo an old-film look. The photo is grayed, a spot texture is screened over it,
 * lightening it where that texture is bright, and an old-film texture is multiplied in, darkening
 * it where that texture is dark.
 */
package mobi.alriro.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import app.bitmap.BitmapUtils;
import mobi.alriro.lib.filter.cpu.normal.GrayscaleFilter;
import mobi.alriro.lib.filter.cpu.normal.MaskFilter;

//老电影
public class OldMovie {
	public static Bitmap filter(Resources mRes, Bitmap srcBitmap, String movieSpotName, String oldMovieName){

		Bitmap dstBitmap = GrayscaleFilter.filter(srcBitmap, false);

		Bitmap srcMask = BitmapUtils.loadAssetBitmap(mRes, movieSpotName);
		dstBitmap = MaskFilter.filter(dstBitmap, srcMask,PorterDuff.Mode.SCREEN,true);

		srcMask = BitmapUtils.loadAssetBitmap(mRes, oldMovieName);

		dstBitmap = MaskFilter.filter(dstBitmap, srcMask,PorterDuff.Mode.MULTIPLY, true);

		return dstBitmap;
	}
	
	public static Bitmap filter(Resources mRes,Bitmap srcBitmap){
		// In this default overload, the first asset name is the screened layer and the second is
		// the multiplied one.
		return filter(mRes,srcBitmap,"art/moviespot.jpg","art/oldmovie.jpg");
	}
}
