/*
 * Lace border resource holding an SVG border path, padding values keyed by system version, and a
 * selected-state icon. The icon is loaded from assets on first request and cached until recycled.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;

public class LaceBorderRes extends WBRes {
	private String borderSvgPath;
	private String selectedIconPath;
	private Bitmap iconSelectBitmap;
	private Map<String,Float> paddingMap=new HashMap<>();

	public String getBorderSvgPath() {
		return borderSvgPath;
	}

	public void putPadding(String sysVersion,float padding){
		paddingMap.put(sysVersion,padding);
	}

	/**
	 * The map value is unboxed to float, so asking for a version never stored with putPadding
	 * throws a NullPointerException.
	 */
	public float getPadding(String sysVersion){
		return paddingMap.get(sysVersion);
	}

	public String getSelectedIconPath() {
		return selectedIconPath;
	}

	public Bitmap getSelectedIcon(){
		// With no icon path the result is null. Otherwise the cached bitmap is reused, and it is
		// reloaded only when it is absent or has been recycled.
		if(selectedIconPath==null)return null;
		if(iconSelectBitmap==null||iconSelectBitmap.isRecycled())
			iconSelectBitmap=BitmapUtils.loadAssetBitmap(getResources(), selectedIconPath);
		return iconSelectBitmap;
	}

	public void setBorderSvgPath(String borderSvgPath) {
		this.borderSvgPath = borderSvgPath;
	}

	public void setSelectedIconPath(String selectedIconPath) {
		this.selectedIconPath = selectedIconPath;
	}

}
