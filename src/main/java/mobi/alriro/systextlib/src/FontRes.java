package mobi.alriro.systextlib.src;

import android.graphics.Typeface;

import app.AppContextHolder;

import java.io.File;

import mobi.alriro.lib.resource.WBRes;

public class FontRes extends WBRes {

	public enum ResType {
		ASSERT, ONLINE
	}
	protected ResType resType;
	/**
	 * 本地SDCard保存地址
	 */
	private String localFilePath;
	protected String createLocalFilePath() {
		if (AppContextHolder.onlineMaterialPath == null)
			return null;

		File diskCacheDir = new File(AppContextHolder.onlineMaterialPath);
		if (!diskCacheDir.exists()) { 
			diskCacheDir.mkdirs();
		}
		File diskCacheDir2 = new File(AppContextHolder.onlineMaterialPath+"font/");
		if (!diskCacheDir2.exists()) {
			diskCacheDir2.mkdirs();
		}
		
		// onlineMaterialPath is joined without a separator, so it must end with one, e.g. "/x/" gives
		// "/x/font/name".
		return AppContextHolder.onlineMaterialPath+"font/"  + getName();
	}

	/**
	 * 下载地址
	 */
	public String getDownloadUrl() {
		return "/fonts/" + getName();
	}

	public Typeface getFontTypeface(){
		 Typeface tf = null;
		 try {
			// Returns null when resType is unset or when loading the typeface throws.
			if (resType == ResType.ASSERT) {
				return Typeface.createFromAsset(this.context.getAssets(),
						this.getName());
			} else if (resType == ResType.ONLINE) {
				return Typeface.createFromFile(getLocalFilePath());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		 return tf;
	}
	public String getLocalFilePath() {
		// The path is built once and cached; while onlineMaterialPath is null it stays null and is
		// retried on the next call.
		if (localFilePath == null) {
			localFilePath = createLocalFilePath();

		}
		return localFilePath;
	}
	 
	@Override
	public void setName(String name) {
		super.setName(name);
	}

	public void setResType(ResType resType) {
		this.resType = resType;
	}

	public ResType getResType() {
		return resType;
	}
	
	private boolean isDownLoading;

	public boolean isDownLoading() {
		return isDownLoading;
	}

	public void setDownLoading(boolean isDownLoading) {
		this.isDownLoading = isDownLoading;
	}
}
