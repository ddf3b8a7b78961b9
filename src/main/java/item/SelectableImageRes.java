/*
 * Decodes images for a resource that can be marked as selected. The decode path depends on the
 * location type. Cache files are decoded with sample size 3. In getIconBitmap only, the cache
 * image is also turned upright using its EXIF orientation: readPictureDegree supplies the angle
 * and rotaingImageView rotates. Asset icons are decoded at half size with a reduced color depth.
 * Local images pick resource, asset or cache decoding, and getNativeBitmap only returns something
 * for cache images. The selection flag is stored but is not used in any decode.
 */
package item;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBImageRes;

public  class SelectableImageRes extends WBImageRes{
	private boolean isSelected;
	
	@Override
	public Bitmap getIconBitmap() {
		if (this.getImageType() == LocationType.ONLINE) {
			return super.getIconBitmap();
		}
		if (this.getImageType() == LocationType.CACHE) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 3;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inJustDecodeBounds = false;
			// A failed decode returns null before rotation is tried, because rotaingImageView
			// reads the width and height of the bitmap it gets.
			Bitmap temp = BitmapFactory.decodeFile(getIconFileName(), opt);
			if (temp == null)
				return null;
			// Rotation recycles temp when it produces a new bitmap, so only the returned bitmap
			// may be used.
			return rotaingImageView(readPictureDegree(this.getIconFileName()),temp);
		}
		// Asset icons use sample size 2, so a 400x400 asset becomes 200x200.
		return getImageFromAssetsFile(this.getResources(), this.getIconFileName(), 2);
	}
	
	/**
	 * Returns null when the asset cannot be opened. The decoder is asked for ARGB_4444, which is
	 * two bytes per pixel instead of four for ARGB_8888.
	 */
	public Bitmap getImageFromAssetsFile(Resources res,String fileName ,int size)
    {
        Bitmap image = null;
        AssetManager am = res.getAssets();
        try
        {
            InputStream is = am.open(fileName);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            opt.inSampleSize = size;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // This overrides the earlier bounds-only setting, so the stream is decoded into
            // pixels.
            opt.inJustDecodeBounds = false;
            image =  BitmapFactory.decodeStream(is,null,opt);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }
	
	@Override
	public Bitmap getLocalImageBitmap() {
		// A null type returns null here and never reaches the base class.
		if(this.imageType == null)
			return null;
		if (this.imageType == LocationType.RES)
			return BitmapUtils.loadRawBitmap(getResources(), this.iconID);
		else if (this.imageType == LocationType.ASSERT)
			return BitmapUtils.loadSampledAssetBitmap(getResources(), this.imageFileName,1);
		else if(this.imageType == LocationType.CACHE){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 3;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(getIconFileName(), opt);
		}
		else
			return super.getLocalImageBitmap();
	}
	
	public Bitmap getNativeBitmap(){
		// Only cache images are decoded here; every other type gives null.
		if(this.getImageType() == LocationType.CACHE){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 3;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(getIconFileName(), opt);
		}
		return null;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation values are mapped, to clockwise degrees. A missing tag, any
			// other orientation value, or an unreadable file (the IOException path) gives 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 旋转图片
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// postRotate on an identity matrix turns by angle degrees. For 90, a 400x300 bitmap comes
		// out 300x400.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					width, height, matrix, true);
		} catch(OutOfMemoryError e){
			// When memory runs out, the original is returned unrotated rather than failing.
			resizedBitmap = bitmap;
		}
		if (resizedBitmap == null) {
			resizedBitmap = bitmap;
		} 
		if (bitmap != resizedBitmap) {
			// The input is recycled only when a different bitmap is returned, so callers must drop
			// their reference to the argument.
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
