/*
 * An ImageButton that shows an image fetched through its own BitmapCache, recycling the bitmap it
 * showed before. A non-null bitmap returned by load is shown at once; otherwise the callback shows
 * it later.
 */
package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class ImageButtonOnLine extends android.widget.ImageButton {

	private Bitmap bitmap;

	private BitmapCache cache;

	public ImageButtonOnLine(Context context, AttributeSet attrs) {
		super(context, attrs);

		cache = new BitmapCache();
	}

	/**
	 * Clears the drawable first, so the button never draws a bitmap that has been recycled.
	 */
	private void recycleBitmap() {

		super.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void setImageBitmapFromUrl(final String urlString) {

		Bitmap ibitmap = cache.load(getContext(), urlString, new BitmapCache.CacheCallback() {

			@Override
			public void onLoaded(Bitmap rootBitmap) {
				recycleBitmap();
				bitmap = rootBitmap;
				setImageBitmap(bitmap);

			}

			public void onError(Exception e) {

			}
		});
		if (ibitmap != null) {
			recycleBitmap();
			bitmap = ibitmap;
			setImageBitmap(ibitmap);
		}

	}
}
