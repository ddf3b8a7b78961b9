/*
 * Online sticker entry that builds its icon URL on each call, from the materials.host system
 * property (or its fallback) plus "/grid/sticker/" and the stored icon name. Its local path is the
 * sticker folder of the online material directory joined with the stored relative path.
 */
package mobi.alriro.mycollage.resource.res;

import item.SelectableImageRes;

import mobi.alriro.mycollage.application.MyCollageApplication;

public class OnLineStickerRes extends SelectableImageRes {
	private String iconUrl;
	private String originalPath;

	public String getIconUrl() {
		StringBuffer stringBuffer = new StringBuffer();
		return stringBuffer.append(System.getProperty("materials.host", "https://assets.example") + "/grid/sticker/").append(iconUrl).toString();
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getOriginalPath() {
		// For example, a stored "a/b.png" gives ONLINE_MATERIAL_PATH + "sticker/a/b.png". A null
		// stored path appends "null".
		return new StringBuffer(MyCollageApplication.ONLINE_MATERIAL_PATH).append("sticker/").append(originalPath).toString();
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
