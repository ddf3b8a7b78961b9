/*
 * Builds a square background by repeating an asset image across a new canvas, 600 pixels per side
 * on small screens and 800 otherwise. The source bitmap is recycled after drawing, so only the
 * tiled result is returned.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import app.bitmap.BitmapUtils;

import mobi.alriro.mycollage.activity.SysConfig;

public class BgMagImageRes extends BgImageRes{
	@Override
	public Bitmap getLocalImageBitmap() {
		int size=SysConfig.isMinScreen()?600:800;
		Bitmap bitmapBg=BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
		Bitmap bitmap=Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
		Paint mPaint=new Paint();
		// If the asset fails to load, the paint gets no shader, and drawPaint fills the square
		// with the Paint's default color.
		if(bitmapBg!=null&&!bitmapBg.isRecycled()){
			mPaint.setShader(new BitmapShader(bitmapBg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}
		mPaint.setAntiAlias(true);
		new Canvas(bitmap).drawPaint(mPaint);
		mPaint.setShader(null);
		if(bitmapBg!=null&&!bitmapBg.isRecycled()){
			bitmapBg.recycle();
		}
		return bitmap;
	}
}
