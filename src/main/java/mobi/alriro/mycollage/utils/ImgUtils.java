/*
 * Reads an image file's width without decoding its pixels, and saves a bitmap as a PNG in a folder
 * named after the app on external storage, reporting the outcome, the absolute path and a
 * FileProvider URI in a SaveFileBean.
 */
package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.alriro.mycollage.event.SaveFileBean;

import app.target.PackageNameMapper;

/**
 * 辅助工具
 */
public class ImgUtils {
	/**
     * 获取图片宽度
     * @param filePath 文件路径
     * @return
     */
    public static int getBitmapWidth(String filePath) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
        //仅编译边界，不返回bitmap数组
        options.inJustDecodeBounds = true;
        //此时返回bm为空
        BitmapFactory.decodeFile(filePath, options);   
        
        // Decoding bounds only allocates no pixels; when the file cannot be decoded, outWidth is
        // left at -1.
        return options.outWidth;
    }
    
    /**
     * 保存图片到相册
     * @param context
     * @param bmp
     */
    public static SaveFileBean saveImageToGallery(Context context, Bitmap bmp) {
    	SaveFileBean saveFileBean = new SaveFileBean();
    	String appName=PackageNameMapper.mapPackageToAppName(context.getPackageName());
		String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + appName;
    	File appDir = new File(path);
    	// mkdir creates only this last folder, and it is made even when the bitmap check below
    	// fails.
    	if(!appDir.exists()){
    		appDir.mkdir();
    	}
    	String fileName = System.currentTimeMillis() + ".png";
    	File file = new File(appDir, fileName);
    	FileOutputStream fos = null;
    	try {
    		if(bmp == null || bmp.isRecycled()){
    			saveFileBean.setSuccess(false);
    			return saveFileBean;
    		}
    		fos = new FileOutputStream(file);
    		ByteArrayOutputStream os = new ByteArrayOutputStream();
    		// PNG is lossless, so the quality 100 has no effect; the whole encoded image is
    		// buffered in memory before it is written.
    		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    		//图片转换成二进制流
        	byte[] byteArray = os.toByteArray();
        	//二进制流转换为file
        	fos.write(byteArray, 0, byteArray.length);
    		fos.close();
    		os.close();
    		// The authority must match a FileProvider declared as the package name plus
    		// .fileprovider, or getUriForFile throws IllegalArgumentException, which the
    		// IOException handler does not catch.
    		Uri ffUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
    		saveFileBean.setSuccess(true);
    		saveFileBean.setPath(file.getAbsolutePath());
    		saveFileBean.setUri(ffUri);
    	} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			// Removes the partly written file so a failed save leaves nothing behind.
			file.delete();
			saveFileBean.setSuccess(false);
			return saveFileBean;
		}

    	return saveFileBean;
    }
}
