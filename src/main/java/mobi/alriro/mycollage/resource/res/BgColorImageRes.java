/*
 * Paints a solid background swatch from the stored ARGB color instead of loading a file,
 * allocating a new 10×10 bitmap for the icon and a new 20×20 bitmap for the full image on each
 * call.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BgColorImageRes extends BgImageRes{
	protected int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public Bitmap getIconBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(10,10, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		return bitmap;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(20,20, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		return bitmap;
	}
}
