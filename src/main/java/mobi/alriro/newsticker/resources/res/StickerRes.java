/*
 * A selectable sticker image whose bitmaps are decoded according to whether they live online, in
 * the file system, in assets or in raw resources. File-based bitmaps use sample size 3, asset
 * icons use sample size 2 at ARGB_4444, and asset images load unsampled.
 */
package mobi.alriro.newsticker.resources.res;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import app.bitmap.BitmapUtils;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class StickerRes extends WBImageRes {
	/**
	 * A selection flag only; nothing in this class reads it.
	 */
	private boolean isSelected=false;
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	@Override
	public Bitmap getIconBitmap() {

		Bitmap bm = null;

		// Chosen by image type, so RES and ASSERT both fall into the asset branch, which reads the
		// icon file name from assets.
		if (getImageType() == WBRes.LocationType.ONLINE) {
			bm = super.getIconBitmap();
		} else if (getImageType() == WBRes.LocationType.CACHE) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 3;
			options.inPurgeable = true; // 同时设置才会有效
			options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(getIconFileName(), options);
		} else {
			int sampleSize=2;
			bm = getImageFromAssetsFile(getResources(), getIconFileName(),sampleSize);
		}
		return bm;
	}
	
	/**
	 * Returns null after printing the IOException when the asset cannot be opened or read, so the
	 * caller sees no exception. scale is passed as inSampleSize, so 2 requests about half the
	 * width and height.
	 */
	public  Bitmap getImageFromAssetsFile(Resources res, String fileName,int scale) {
		Bitmap image = null;
		try {
			AssetManager am = res.getAssets();
			InputStream is = am.open(fileName);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			opt.inSampleSize = scale;
			opt.inPurgeable = true; // 同时设置才会有效
			opt.inInputShareable=true;
			opt.inJustDecodeBounds = false;
			image = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	@Override
	public Bitmap getLocalImageBitmap() {
		if (imageType == null) {
			return null;
		}
		Bitmap btm = null;

		// RES decodes by iconID rather than by any file name.
		if (imageType == LocationType.RES) {
			btm = BitmapUtils.loadRawBitmap(getResources(),iconID);
		} else if (imageType == LocationType.ASSERT) {
			btm = BitmapUtils.loadSampledAssetBitmap(getResources(),imageFileName,1);
		} else {
			// For other image types the icon type decides. CACHE decodes the icon file, not the
			// image file, and anything else goes to the parent.
			if (iconType == LocationType.CACHE) {
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inSampleSize = 3;
				options.inPurgeable = true; // 同时设置才会有效      
				options.inInputShareable = true;   //当系统内存不够时候图片自动被回收        
				options.inJustDecodeBounds = false;
				btm=BitmapFactory.decodeFile(getIconFileName(), options);

			} else {
				btm = super.getLocalImageBitmap();
			}
		}

		return btm;
	}
	
	
	/**
	 * Only CACHE resources yield a bitmap, decoded from the icon file path; every other type
	 * returns null.
	 */
	public Bitmap getNativeBitmap(){
		Bitmap bm = null;
		
		if (getImageType() == WBRes.LocationType.CACHE) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 3;
			options.inPurgeable = true; // 同时设置才会有效
			options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(getIconFileName(), options);
		} 
		return bm;
	}

}
