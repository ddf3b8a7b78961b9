/*
 * Holds a watermark bitmap loaded from assets, together with its display size and padding. Each
 * loadImage overload recycles any earlier bitmap, loads the new one and takes whScale as its
 * width/height ratio. It then derives the display height from the display width and that ratio.
 * release recycles the bitmap and clears it, and setWidth keeps the height in step with whScale.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

public class WatermarkHandler {
	private String path;
	private Bitmap watermarkBitmap;
	private int width;
	private int height;
	private float endPadding;
	private float topPadding;
	private float whScale=1;

	public float getEndPadding() {
		return endPadding;
	}

	public int getHeight() {
		return height;
	}

	public String getPath() {
		return path;
	}

	public float getTopPadding() {
		return topPadding;
	}

	public Bitmap getWatermarkBitmap() {
		return watermarkBitmap;
	}

	public float getWhScale() {
		return whScale;
	}

	public int getWidth() {
		return width;
	}

	public void loadImage(Resources activity,
			String filePath) {
		if(watermarkBitmap!=null && !watermarkBitmap.isRecycled()){
			watermarkBitmap.recycle();
		}
		watermarkBitmap = BitmapUtils.loadAssetBitmap(activity, filePath);

		// For example, a 520x260 bitmap gives whScale 2.0, and with width 260 the height becomes
		// 130.
		whScale=1.0f*watermarkBitmap.getWidth()/watermarkBitmap.getHeight();
		width=260;
		height=(int) (width/whScale);
		endPadding=20;
		topPadding=30;
		this.path=filePath;
	}

	/**
	 * Same as the other overload, but the caller sets the width and the padding values differ (30
	 * and 40).
	 */
	public void loadImage(Resources activity,
						  String filePath,int width) {
		if(watermarkBitmap!=null && !watermarkBitmap.isRecycled()){
			watermarkBitmap.recycle();
		}
		watermarkBitmap = BitmapUtils.loadAssetBitmap(activity, filePath);
		whScale=1.0f*watermarkBitmap.getWidth()/watermarkBitmap.getHeight();
		this.width=width;
		height=(int) (width/whScale);
		endPadding=30;
		topPadding=40;
		this.path=filePath;
	}

	public void release() {
		if(watermarkBitmap!=null && !watermarkBitmap.isRecycled()){
			watermarkBitmap.recycle();
		}
		watermarkBitmap = null;
	}



	public void setEndPadding(float endPadding) {
		this.endPadding = endPadding;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTopPadding(float topPadding) {
		this.topPadding = topPadding;
	}

	/**
	 * Stores the bitmap as given, without recycling the old one or recomputing whScale and height.
	 */
	public void setWatermarkBitmap(Bitmap watermarkBitmap) {
		this.watermarkBitmap = watermarkBitmap;
	}

	public void setWhScale(float whScale) {
		this.whScale = whScale;
	}

	public void setWidth(int width) {
		this.width=width;
		// When whScale is zero, the height keeps its last value.
		if(whScale!=0){
			height=(int) (width/whScale);
		}
	}
}
