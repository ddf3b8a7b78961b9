/*
 * Decodes an image URI into a downsampled RGB_565 bitmap and turns it upright from its EXIF
 * orientation. CropItemImage reads the orientation, decodes bounds from one stream, decodes pixels
 * from a fresh stream through sampledBitmapFromStream, then rotates; any exception along the way
 * yields null.
 */
package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

import app.bitmap.BitmapUtils;

public class SampleBitmapCrop {
	public static Bitmap CropItemImage(Context context, Uri uri, int maxSize) {
		
		// -1 marks an unknown orientation; it stays so for schemes other than file and content and
		// when reading a file URI's EXIF fails.
		int degreesRotated = -1;
		String uriScheme = uri.getScheme();
		if (uriScheme != null) {
			if (uriScheme.equalsIgnoreCase("file")) {
				//如果是本地文件路径
				try {
					int rotate = (int) BitmapUtils.exifToDegrees(new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
					degreesRotated = rotate;
				} catch (Exception e) { }
			}else if(uriScheme.equalsIgnoreCase("content")){
				//如果是content
				try {
					int rotate = (int) BitmapUtils.exifToDegrees(new ExifInterface(BitmapUtils.getRealPathFromUri(context, uri)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
					degreesRotated = rotate;
				} catch (Exception e) {
					// Fallback when the real path cannot be resolved or its EXIF read.
					degreesRotated = BitmapUtils.readExifOrientation(context, uri);
				}
			}
		}
		
		Bitmap mTestBitmap = null;
		try{
			InputStream stream= context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = BitmapUtils.decodeBounds(context.getContentResolver().openInputStream(uri));
			stream.close();
			// A fresh stream is needed because the bounds pass has consumed the earlier one.
			InputStream isBitmap = context.getContentResolver().openInputStream(uri);
			mTestBitmap = sampledBitmapFromStream(isBitmap, options, maxSize, maxSize);
			isBitmap.close();
			if(degreesRotated != -1 && degreesRotated != 0){  
				Matrix matrix = new Matrix();
	             matrix.setRotate(degreesRotated,
	            		 mTestBitmap.getWidth(),  
	            		 mTestBitmap.getHeight());  
	             Bitmap resize = Bitmap.createBitmap(mTestBitmap, 0, 0, 
	            		 mTestBitmap.getWidth(),
	            		 mTestBitmap.getHeight(), matrix,true); 
	             // createBitmap may return the same object, so the source is recycled only when a
	             // new bitmap was made.
	             if(resize!=mTestBitmap && !mTestBitmap.isRecycled())
	            	 mTestBitmap.recycle();
	             return resize;
			}
			return mTestBitmap;
		}catch (Exception e) { 
			e.printStackTrace();
			
			return null;
		}
	}
	
	private static Bitmap sampledBitmapFromStream(InputStream is, BitmapFactory.Options outDimens, int reqWidth, int reqHeight) {
		outDimens.inSampleSize = BitmapUtils.calculateInSampleSize(outDimens, reqWidth, reqHeight);
		outDimens.inJustDecodeBounds = false;
		outDimens.inPurgeable=true;//允许可清除
		outDimens.inInputShareable=true;
		// Two bytes per pixel with no alpha, half the memory of ARGB_8888.
		outDimens.inPreferredConfig = Bitmap.Config.RGB_565;//565代表对应三原色占的位数
		return BitmapFactory.decodeStream(is, null, outDimens);
	}

}
