/*
 * An ImageView that loads a URL through a private BitmapCache. It shows the bitmap from either the
 * direct return or the callback, and recycles the bitmap it displayed before, notifying an
 * optional listener.
 */
package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewOnline extends ImageView {

    static public interface OnLoadListener {
        public void onLoaded();
    }

	private Bitmap bitmap;
	private BitmapCache cache;
	
	public ImageViewOnline(Context context, AttributeSet attrs) {
		super(context, attrs);

		cache = new BitmapCache();
	}

	/**
	 * Public so that owners can free the bitmap. setImageBitmap(null) runs first, so the view
	 * drops the bitmap before it is recycled.
	 */
	public void recycleBitmap(){
		
		super.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

    /**
     * listener fires when load returns a bitmap directly and when an image is delivered later
     * through onLoaded.
     */
    public void loadImage(final String urlString, final OnLoadListener listener)
    {
        Bitmap ibitmap = cache.load(getContext(), urlString, new BitmapCache.CacheCallback() {

            @Override
            public void onLoaded(Bitmap rootBitmap) {
                recycleBitmap();
                bitmap = rootBitmap;
                setImageBitmap(bitmap);
                if (listener != null) listener.onLoaded();
            }

            public void onError(Exception e) {

            }
        });
        if (ibitmap != null) {
            recycleBitmap();
            bitmap = ibitmap;
            setImageBitmap(ibitmap);
            if (listener != null) listener.onLoaded();
        }

    }
	/**
	 * Same as loadImage with no listener.
	 */
	public void setImageBitmapFromUrl(final String urlString) {
		loadImage(urlString, null);
	}
}
