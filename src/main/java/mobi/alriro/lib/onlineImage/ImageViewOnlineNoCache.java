package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Loads each URL through one AsyncImageLoader that all these views share, so its two threads
 * serve every view, with no BitmapCache.
 */
public class ImageViewOnlineNoCache extends ImageView {
	
	static public interface OnNoCacheLoadListener {
		public void onLoaded();
	}

	private Bitmap bitmap;
	private static AsyncImageLoader loader;
	
	public ImageViewOnlineNoCache(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (loader == null) loader = new AsyncImageLoader();
	}

	public void recycleBitmap(){
		
		super.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void loadImage(final String urlString, final OnNoCacheLoadListener listener)
	{
		// onLoaded runs through the loader's Handler, on the thread that constructed the first view.
		Bitmap ibitmap = loader.loadBitmapAsync(getContext(), urlString, new AsyncImageLoader.LoadCallback(){

			@Override
			public void onLoaded(Bitmap rootBitmap) {
				recycleBitmap();
				bitmap = rootBitmap;
				setImageBitmap(bitmap);
				if (listener!=null) listener.onLoaded();
			}

			@Override
			public void onError(Exception e) {
			}
			
		});
		// listener is also called on this direct-return path.
		if (ibitmap != null){
			recycleBitmap();
			bitmap = ibitmap;
			setImageBitmap(ibitmap);
			if (listener!=null) listener.onLoaded();
		}
	}
	
	public void setImageBitmapFromUrl(final String urlString) {
		loadImage(urlString, null);
	}
	
    
}
