/*
 * Loads an image from a file or content Uri, downsampled against maxSize, and turns it upright
 * using its EXIF orientation. The orientation is read first: by file path for file Uris, and for
 * content Uris through BitmapUtils, falling back to a resolved real path. The Uri is then opened
 * again for a bounds pass and once more for the real decode, because a stream used up by decoding
 * can't be read again. Any failure in opening or decoding yields null.
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.bitmap.BitmapUtils;

public abstract class BitmapLoader 
{
   /*
	* 读取图片,按exif方向旋转
	*/
   public static Bitmap loadBitmap(Context context, Uri imageUri, int maxSize)
   {
	   Bitmap bitmap = null;
	   // -1 means unknown orientation; a null or other scheme leaves it at -1, and both -1 and 0
	   // skip rotation later.
	   int orientation = -1;

	   String scheme = imageUri.getScheme();

	   if(null != scheme)
       {
		   if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE))
		   {
			   try
			   {
				   ExifInterface ei = new ExifInterface(imageUri.getPath());
				   int ore = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				   orientation = (int) BitmapUtils.exifToDegrees(ore);
			   } catch (Exception e1)
			   {
			   }
		   } else if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT))
		   {
			   try
			   {
				   orientation = BitmapUtils.readExifOrientation(context, imageUri);
			   } catch (Exception e2)
			   {
				   try
				   {
					   String imgPath = BitmapUtils.getRealPathFromUri(context, imageUri);
					   ExifInterface ei = new ExifInterface(imgPath);
					   int orientation2 = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							   ExifInterface.ORIENTATION_NORMAL);
					   orientation = (int) BitmapUtils.exifToDegrees(orientation2);
				   } catch (Exception e)
				   {
					  e.printStackTrace();
				   }
			   }
		   }
	   }
       InputStream inputStream = null;
	   InputStream decodeInputStream = null;
	   try
	   {
		   inputStream = context.getContentResolver().openInputStream(imageUri);
		   // The Options from this separate stream carry the image dimensions that decodeSampled
		   // uses to pick a sample size.
		   BitmapFactory.Options options = BitmapUtils.decodeBounds(context.getContentResolver().openInputStream(imageUri));
		   //用于解码的输入流
		   decodeInputStream = context.getContentResolver().openInputStream(imageUri);
		   Bitmap decoded = decodeSampled(decodeInputStream, options, maxSize, maxSize);
		   if(decoded != null && orientation != -1 && orientation != 0)
		   {
			   Matrix matrix = new Matrix();
			   matrix.setRotate(orientation, decoded.getWidth(), decoded.getHeight());
			   Bitmap roBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
			   // createBitmap may return the source itself when the matrix changes nothing;
			   // recycling it then would destroy the result, hence the identity check.
			   if(roBitmap != decoded)
			   {
				   if(!decoded.isRecycled())
				       decoded.recycle();
			   }
			   bitmap = roBitmap;
		   }
		   else
		   {
			   bitmap = decoded;
		   }
	   } catch (Exception e)
	   {
		   e.printStackTrace();
	   }finally
       {
		   if(inputStream != null)
		   {
			   try {
				   inputStream.close();
			   } catch (IOException e) {
				   e.printStackTrace();
			   }
		   }
		   if(decodeInputStream != null)
		   {
			   try {
				   decodeInputStream.close();
			   } catch (IOException e)
			   {
				   e.printStackTrace();
			   }
		   }
	   }
	   return bitmap;
   }

   private static Bitmap decodeSampled(InputStream inputStream, BitmapFactory.Options allOpt, int maxSize,int min)
   {
       // Reuses the caller's Options so the dimensions from the bounds pass are still there for
       // calculateInSampleSize; inJustDecodeBounds is switched off before decoding so real pixels
       // come back.
       BitmapFactory.Options options = allOpt;
       options.inJustDecodeBounds = true;
       options.inSampleSize = BitmapUtils.calculateInSampleSize(options, maxSize, min);
       options.inPurgeable = true;
       options.inInputShareable = true;
       options.inJustDecodeBounds = false;
       options.inPreferredConfig = Bitmap.Config.ARGB_8888;
       return BitmapFactory.decodeStream(inputStream, null, options);
   }
}
