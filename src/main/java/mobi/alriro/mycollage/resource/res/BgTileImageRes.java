/*
 * Renders a tiled square background, 600 or 800 pixels per side depending on screen size. The
 * source image comes from assets or, for CACHE entries, from the file path that the stored URI
 * string resolves to. The source is freed once its pixels are drawn.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import app.bitmap.BitmapUtils;

import mobi.alriro.mycollage.activity.SysConfig;

public class BgTileImageRes extends BgImageRes{
	@Override
	public Bitmap getLocalImageBitmap() {
		int size=SysConfig.isMinScreen()?600:800;
		Bitmap bitmapBg=null;
		if(imageType == LocationType.ASSERT){
			bitmapBg=BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
		}else if(imageType==LocationType.CACHE){
			bitmapBg=BitmapFactory.decodeFile(BitmapUtils.getRealPathFromUri(context, Uri.parse(imageFileName))) ;
		}
		Bitmap bitmap=Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
		Paint mPaint=new Paint();
		if(bitmapBg!=null&&!bitmapBg.isRecycled()){
			mPaint.setShader(new BitmapShader(bitmapBg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}
		mPaint.setAntiAlias(true);
		new Canvas(bitmap).drawPaint(mPaint);
		mPaint.setShader(null);
		// The drawn pixels already live in the new bitmap, so the source can be recycled before
		// returning.
		if(bitmapBg!=null&&!bitmapBg.isRecycled()){
			bitmapBg.recycle();
		}
		return bitmap;
	}
}
