/*
 * Image resource for a sticker that adds a display width and group name, and loads its icon bitmap
 * according to where the icon is stored.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.AppContextHolder;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class VideoStickerRes  extends WBImageRes{
	private int showWidth;
	private String groupName;

	public int getShowWidth() {
		return showWidth;
	}

	public void setShowWidth(int showWidth) {
		this.showWidth = showWidth;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Only cached icons are decoded here, downsampled with inSampleSize 3; any other location
	 * yields null.
	 */
	public Bitmap getDiyIconBitmap() {
		Bitmap bitmap = null;
		if(iconType == WBRes.LocationType.CACHE){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 3;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(getIconFileName(),opts);
		}
		return bitmap;
	}
	
	/**
	 * Returns null when neither a file name nor an icon id is set; resource icons load at full
	 * size, and asset icons are sampled by 4 on low-RAM devices, otherwise by 2.
	 */
	@Override
	public Bitmap getIconBitmap() {
		if (iconFileName == null && iconID == -1)
			return null;
		if (iconType == WBRes.LocationType.RES) {
			return BitmapUtils.loadRawBitmap(getResources(), iconID);
		} else if (iconType == WBRes.LocationType.ASSERT) {
			int scale = AppContextHolder.isLowRam ?4:2;
			return BitmapUtils.loadSampledAssetBitmap(getResources(),
					iconFileName, scale);

		}
		return null;

	}
	
}
