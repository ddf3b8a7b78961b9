/*
 * Loads an image from a Uri as a downsampled, orientation-corrected square bitmap. The rotation is
 * read first, from EXIF for file Uris or through BitmapUtil for content Uris. The image is then
 * measured from one stream and decoded from a fresh one with a sample size chosen for the
 * requested edge. The result is rotated if needed and center-cropped to a square whose side is its
 * shorter edge. On an exception, the trace is printed and whatever bitmap was assigned so far,
 * possibly null, is returned.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class SampleBitmapCrop {

    /**
     * sample bitmap from incoming uri  
     * @param context
     * @param uri
     * @param sample
     * @return
     */
    public static Bitmap CropItemImage(Context context, Uri uri, int sample) {
        Bitmap bitmap = null;
        // -1 marks an unknown orientation. It stays -1 when the scheme is null or neither file nor
        // content, or when reading the orientation fails.
        int rotate = -1;
        String scheme = uri.getScheme();
        try {
            if(null != scheme) {
	            if (scheme.equalsIgnoreCase("file")) {
	            	try {
	            		ExifInterface exif = new ExifInterface(uri.getPath());
	            		rotate = (int) BitmapUtil.exifOrientationToDegrees(exif.getAttributeInt(
	            				ExifInterface.TAG_ORIENTATION,
	            				ExifInterface.ORIENTATION_NORMAL));
	            	}catch (Exception e){
	            		
	            	}
	            }else if (scheme.equalsIgnoreCase("content")) {
					try {
						// If the resolver lookup throws, this falls back to resolving a file path
						// and reading its EXIF tag.
						rotate = BitmapUtil.getOrientation(context, uri);
					}catch (Exception e){
						try {
							String path= BitmapUtil.imagelPathFromURI(context,uri);
							ExifInterface exif = new ExifInterface(path);
							rotate = (int) BitmapUtil.exifOrientationToDegrees(exif.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL));
						}catch (Exception ex){
							ex.printStackTrace();
						}
					}
            	}
            }
            
	        InputStream input = context.getContentResolver().openInputStream(uri);
	        BitmapFactory.Options opOfOriginalSize = BitmapUtil.optionOfBitmapFromStream(context.getContentResolver().openInputStream(uri));
	        input.close();
	        
	        // A fresh stream is opened so that decoding starts again from the beginning of the
	        // image data.
	        input = context.getContentResolver().openInputStream(uri);
	        Bitmap sampled = sampledBitmapFromStream(input, opOfOriginalSize, sample, sample);
	        input.close();
	        
	        
	        // Both -1 and 0 skip rotation. A value such as 90 builds a new rotated bitmap, and the
	        // unrotated one is recycled unless createBitmap returned that same object.
	        if(rotate !=-1 && rotate !=0 ){
	        	Matrix matrix = new Matrix();
	        	matrix.setRotate(rotate,sampled.getWidth(),sampled.getHeight());
	            Bitmap b2 = Bitmap.createBitmap(sampled, 0, 0,sampled.getWidth(), sampled.getHeight(), matrix, true);
	            if(b2!=sampled&&!sampled.isRecycled()){
	            	sampled.recycle();
	            }
	            bitmap=b2;
	        } else {
	            bitmap=sampled;
	        }
	        
	        // The shorter side becomes the square's edge: an 800x600 bitmap gives 600 and is
	        // cropped to 600x600 in RGB_565.
	        int bigEdge = Math.min(bitmap.getWidth(), bitmap.getHeight());
	        Bitmap temp = bitmap;
	        bitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, bigEdge, bigEdge, Bitmap.Config.RGB_565);
	        // The pre-crop bitmap is recycled once the crop has been made.
	        if(null!=temp&&!temp.isRecycled() ){
	        	temp.recycle();
	        }
        }catch(Exception e) {
        		e.printStackTrace();
        }
        return bitmap; 
    }

    /**
     * Takes options that already hold the original width and height, derives inSampleSize from
     * them and the requested size, then decodes in RGB_565. Clearing inJustDecodeBounds before
     * decoding makes the call return pixels rather than only bounds.
     */
    private static Bitmap sampledBitmapFromStream(InputStream stream, BitmapFactory.Options opOfOriginalSize, int reqWidth, int reqHeight) {
        opOfOriginalSize.inJustDecodeBounds = true;
        opOfOriginalSize.inSampleSize = BitmapUtil.calculateInSampleSize(opOfOriginalSize, reqWidth, reqHeight);  
        opOfOriginalSize.inPurgeable = true;
        opOfOriginalSize.inInputShareable = true;
        opOfOriginalSize.inJustDecodeBounds = false;
        opOfOriginalSize.inPreferredConfig = Bitmap.Config.RGB_565;
        return  BitmapFactory.decodeStream(stream, null, opOfOriginalSize);
    }
}
