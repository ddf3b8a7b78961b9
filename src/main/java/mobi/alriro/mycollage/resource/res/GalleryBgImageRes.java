/*
 * Background entry holding an original file path, whose local image loader always returns null.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;

public class GalleryBgImageRes extends BgImageRes{
	private String originalPath;

	@Override
	public Bitmap getLocalImageBitmap() {
		return null;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
