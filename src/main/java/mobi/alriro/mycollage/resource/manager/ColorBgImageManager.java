/*
 * Supplies the basic background choices: five solid colours followed by six image backgrounds,
 * held in one list by a lazily created singleton and looked up by index or exact name. Colour
 * entries are BgColorImageRes with a RES icon location and no file names; image entries are
 * BgImageRes whose icon and image share one asset path. Both kinds are typed as BgImageRes, so
 * callers can walk the list uniformly.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.BgColorImageRes;
import mobi.alriro.mycollage.resource.res.BgImageRes;

public class ColorBgImageManager implements WBManager {
	public static ColorBgImageManager colorBgImageManager = null;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context mContext;

	public static ColorBgImageManager getInstance(Context context) {
		if (colorBgImageManager == null) {
			colorBgImageManager = new ColorBgImageManager(context);
		}
		return colorBgImageManager;
	}

	private ColorBgImageManager(Context context) {
		mContext = context;
		// Colours are ARGB ints: 0xffffffff is opaque white and 0xff000000 opaque black;
		// Color.parseColor turns a six-digit string such as "#4285f4" into an int with full alpha.
		resList.add(initResItem("bg_1", 0xffffffff));
		resList.add(initResItem("bg_2", 0xff000000));
		resList.add(initResItem("bg_3", Color.parseColor("#4285f4")));
		resList.add(initResItem("bg_4", Color.parseColor("#FF4081")));

		resList.add(initResItem("bg_5", Color.parseColor("#f8e71c")));
		// Names continue from bg_6 while the asset files start at img_bg_5, so a name's number and
		// its file number differ; the same path serves as both icon and full image.
		resList.add(initAssetItem("bg_6", "backgrounds/icon/img_bg_5.jpg", "backgrounds/icon/img_bg_5.jpg"));
		resList.add(initAssetItem("bg_7", "backgrounds/icon/img_bg_6.jpg", "backgrounds/icon/img_bg_6.jpg"));
		resList.add(initAssetItem("bg_8", "backgrounds/icon/img_bg_1.jpg", "backgrounds/icon/img_bg_1.jpg"));
		resList.add(initAssetItem("bg_9", "backgrounds/icon/img_bg_2.jpg", "backgrounds/icon/img_bg_2.jpg"));
		resList.add(initAssetItem("bg_10", "backgrounds/icon/img_bg_3.jpg", "backgrounds/icon/img_bg_3.jpg"));
		resList.add(initAssetItem("bg_11", "backgrounds/icon/img_bg_4.jpg", "backgrounds/icon/img_bg_4.jpg"));
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int id) {
		return resList.get(id);
	}

	/**
	 * Colour entries set no icon or image file; the icon location is RES, unlike the ASSERT used
	 * by the image entries.
	 */
	private BgImageRes initResItem(String name, int color) {
		BgColorImageRes border = new BgColorImageRes();
		border.setContext(mContext);
		border.setName(name);
		border.setColor(color);
		border.setIconType(WBRes.LocationType.RES);
		return border;
	}

	protected BgImageRes initAssetItem(String name, String iconFileName,
	                                   String imagePath) {
		BgImageRes filteredRes = new BgImageRes();
		filteredRes.setContext(mContext);
		filteredRes.setName(name);
		filteredRes.setIconFileName(iconFileName);
		filteredRes.setIconType(WBRes.LocationType.ASSERT);
		filteredRes.setImageFileName(imagePath);
		filteredRes.setImageType(WBRes.LocationType.ASSERT);
		return filteredRes;
	}

	/**
	 * Exact, case-sensitive match on names bg_1 to bg_11; returns null when nothing matches.
	 */
	@Override
	public WBRes getRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			WBRes cer = resList.get(i);

			if (cer.getName().compareTo(name) == 0) {
				return cer;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
