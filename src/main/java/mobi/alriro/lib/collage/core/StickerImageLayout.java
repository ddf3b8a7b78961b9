/*
 * Shows a sticker image as an ImageView positioned by margins inside a RelativeLayout. The bitmap
 * is loaded from a path that is tried as an asset first and then as a file. The view satisfies the
 * Layout interface, but every neighbour and edge-move call is a no-op, so stickers never take part
 * in border dragging. setImagePathFile must be called before loadBitmap, and setLocationRect must
 * be called before any getter that reads locationRect.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import app.bitmap.BitmapUtils;

import collage.layout.Layout;

public class StickerImageLayout extends ImageView implements Layout {
	/** 布局在屏幕中的位置尺寸 */
	protected RectF locationRect;

	public StickerImageLayout(Context context) {
		super(context);
	}

	
	/**
	 * 图片的Bitmap对象
	 */
	private Bitmap bitmap;
	/**
	 * 获得图片的Bitmap对象
	 */
	public Bitmap getBitmap() {
		// Returns null before the first load and after clearBitmap.
		return bitmap;
	}
	
	/**
	 * 清除图片的Bitmap对象
	 */
	public void clearBitmap(){
		// The view is detached from the bitmap before recycle, so it never draws a recycled
		// bitmap.
		setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	/**
	 * 加载图片的Bitmap对象
	 */
	public void loadBitmap(){
		// Nothing happens while a live bitmap is held, so repeated calls do not reload. Call
		// clearBitmap first to force a reload.
		if (bitmap != null && !bitmap.isRecycled()) {
			return;
		}
		
		bitmap = BitmapUtils.loadAssetBitmap(getResources(), imagePathFile);

		if (bitmap == null) {
			// The file path is used as a fallback when the asset load returns null. decodeFile can
			// also return null, in which case the view is cleared. If the path is null, the File
			// constructor throws.
			bitmap = BitmapFactory.decodeFile(imagePathFile);
			if (new File(imagePathFile).exists()) {
				Log.e("loadDataFromSdcardFile", "imagePathFile= exists");
			} else {
				Log.e("loadDataFromSdcardFile", "imagePathFile= noExists" );
			}
			Log.e("loadDataFromSdcardFile",
					"imagePathFile="  + imagePathFile);
		}
		
		setImageBitmap(bitmap);
		
	}
	
	/**
	 * 图片的所在的路径
	 */
	private String imagePathFile;
	/**
	 * 获得图片的所在的路径
	 */
	public String getImagePathFile() {
		return imagePathFile;
	}
	
	/**
	 * 设置图片的所在的路径
	 */
	public void setImagePathFile(String imagePathFile) {
		this.imagePathFile = imagePathFile;
	}
	
	/**
	 * 设置布局在屏幕中的位置尺寸
	 * @see ImageLayout#setLocationRect(RectF)
	 */
	public void setLocationRect(RectF locationRect) {
		// The rect is copied, so later changes by the caller do not move the sticker.
		this.locationRect = new RectF(locationRect);
		
		applyLayoutParams();
		
	}
	
	
	private void applyLayoutParams() {
		// Width and height are truncated, while margins round to nearest for non-negative values.
		// For example, left 10.6 gives 11, but width 100.9 gives 100.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)locationRect.width(), (int)locationRect.height());
		layoutParams.leftMargin = (int)(locationRect.left+0.5f);
		layoutParams.topMargin = (int)(locationRect.top+0.5f);
		setLayoutParams(layoutParams);
	}
	
	/**
	 * 获得布局在屏幕中的位置尺寸
	 */
	public RectF getLocationRect() {
		return locationRect;
	}
	


	/**
	 * 获得布局在屏幕中的位置尺寸
	 * @param outRect，用于填充的输出参数
	 */
	public void getLocationRect(RectF outRect) {
		// A null outRect is ignored rather than raising an error.
		if (outRect!=null) outRect.set(locationRect);
	}
	
	/** 贴纸不组合其他布局，也不响应边界变化 */
	@Override
	public void addLeftLayout(Layout layout) {
	}

	@Override
	public void addRightLayout(Layout layout) {
	}

	@Override
	public void addTopLayout(Layout layout) {
	}

	@Override
	public void addBottomLayout(Layout layout) {
	}

	@Override
	public void changeLeftMobile(float l) {
	}

	@Override
	public void changeRightMobile(float r) {
	}

	@Override
	public void changeTopMobile(float t) {
	}

	@Override
	public void changeBottomMobile(float b) {
	}

	
	@Override
	public String getName() {
		// Always returns null; setName ignores its argument.
		return null;
	}

	private String label = null;
	public void setName(String name) {
		
	}

	
}
