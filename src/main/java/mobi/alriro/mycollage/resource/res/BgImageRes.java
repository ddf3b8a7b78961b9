/*
 * Base background resource that picks how much to downsample bitmaps stored in assets, using the
 * application's memory-class flags, and passes every other location type to the inherited loader.
 * It also holds a background kind, which defaults to IMAGE, and a display name.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.BgResType;

public class BgImageRes extends WBImageRes{
    private BgResType bgType=BgResType.IMAGE;
    private String showName;

	public BgResType getBgType() {
        return bgType;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

	@Override
	public Bitmap getIconBitmap() {
		// Asset icons get a sample factor of 4 on low-memory devices, 2 on middle-memory devices,
		// and full size otherwise. The low-memory check comes first, so it wins if both flags are
		// set.
		if(getIconType()== LocationType.ASSERT){
			if (MyCollageApplication.isLowMemoryDevice){
				return BitmapUtils.loadSampledAssetBitmap(getResources(), getIconFileName(), 4);
			}else if (MyCollageApplication.isMiddleMemoryDevice){
				return BitmapUtils.loadSampledAssetBitmap(getResources(), getIconFileName(), 2);
			}else {
				return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
			}
		}else{
			return super.getIconBitmap();
		}
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		// A null image location returns no bitmap instead of reaching the inherited loader.
		if(this.imageType==null)return null;
		if(imageType == LocationType.ASSERT){
			// The full image is only downsampled, by a factor of 2, on low-memory devices.
			// Middle-memory devices load it at full size, unlike icons.
			if (MyCollageApplication.isLowMemoryDevice) {
				return BitmapUtils.loadSampledAssetBitmap(getResources(), imageFileName, 2);
			} else {
				return BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
			}
		}else{
			return super.getLocalImageBitmap();
		}
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
