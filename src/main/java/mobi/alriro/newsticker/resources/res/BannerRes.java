/*
 * A banner image resource tagged with a StickerTypeEnum. It decodes its icon according to where
 * the image lives and, for assets, according to the device's memory class.
 */
package mobi.alriro.newsticker.resources.res;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapUtils;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

public class BannerRes extends WBImageRes{
	
	private StickerTypeEnum typeEnum;

	public StickerTypeEnum getTypeEnum() {
		return typeEnum;
	}

	public void setTypeEnum(StickerTypeEnum typeEnum) {
		this.typeEnum = typeEnum;
	}
	/**
	 * The branch follows getImageType, not the icon type. ONLINE defers to the parent, and CACHE
	 * decodes the icon file with sample size 3. Other types load the asset at full size unless the
	 * memory class is 64 MB or less; for example, 64 gives sample size 2 and 128 gives 1.
	 */
	public Bitmap getIconBitmap() {
		
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		boolean lowMemory=false;
		if(memoryClass<=64){
			lowMemory=true;
		}
		Bitmap bm=null;
		if (getImageType() == WBRes.LocationType.ONLINE) {
			bm= super.getIconBitmap();
		}else if (getImageType() == WBRes.LocationType.CACHE) {
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 3;
			options.inPurgeable = true; // 同时设置才会有效      
			options.inInputShareable = true;   //当系统内存不够时候图片自动被回收        
			options.inJustDecodeBounds = false;
			bm=BitmapFactory.decodeFile(getIconFileName(), options);	
		} else {
			int sampleSize=1;
			if(lowMemory){
				sampleSize=2;
			}	
			bm=BitmapUtils.loadSampledAssetBitmap(getResources(),getIconFileName(),sampleSize);
		}
		return bm;
	}
	
	
	@Override
	public Bitmap getLocalImageBitmap() {
		// Asset banners load the whole image unsampled; other types use the parent's loader.
		if(imageType==LocationType.ASSERT){
			return BitmapUtils.loadAssetBitmap(getResources(),imageFileName);	
		}
		
		return super.getLocalImageBitmap();
	}
}
