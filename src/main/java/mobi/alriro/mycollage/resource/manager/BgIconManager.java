/*
 * Holds one fixed list of background-category icons, built once by a lazily created singleton and
 * served by index or by exact name through WBManager. Each entry is a BgImageRes whose icon and
 * image both point at asset locations and whose BgResType tags the category. List order is the
 * order of the constructor's add calls, so index lookups depend on it.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.res.BgImageRes;

public class BgIconManager implements WBManager {
	/**
	 * Set by the first getInstance call and kept from then on; later calls ignore their context
	 * argument.
	 */
	public static BgIconManager bgIconManager = null;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context mContext;

	public static BgIconManager getInstance(Context context) {
		if (bgIconManager == null) {
			bgIconManager = new BgIconManager(context);
		}
		return bgIconManager;
	}

	private BgIconManager(Context context) {
		mContext = context;

		resList.add(initAssetItem("Color", "bgicon/img_color.png", "color", BgResType.COLOR));
		// Blur is given no BgResType, so getBgType on this entry returns null.
		resList.add(initAssetItem("Blur", "bgicon/img_blur.png", "Blur", null));
		resList.add(initAssetItem("Love", "bgicon/img_love.png", "love", BgResType.LOVE));
		resList.add(initAssetItem("Unicorn", "bgicon/img_bg_icon_unicorn.jpg", "unicorn", BgResType.UNICORN));
		resList.add(initAssetItem("Emoji", "bgicon/img_emoji.png", "emoji", BgResType.EMOJI));

		resList.add(initAssetItem("Pattern", "bgicon/img_pattern.png", "pattern", BgResType.TILE));
		resList.add(initAssetItem("Watercolor", "bgicon/img_watercolor.png", "watercolor", BgResType.WATERCOLOR));

		resList.add(initAssetItem("World Cup", "bgicon/img_world_cup_icon.png", "World Cup", BgResType.WORLD_CUP));
		resList.add(initAssetItem("2023", "bgicon/img_2020_icon.webp", "2023", BgResType.NEW_YEAR_DAY));
		resList.add(initAssetItem("Christmas", "bgicon/img_christmas_icon.webp", "Christmas", BgResType.CHRISTMAS_DAY));
		resList.add(initAssetItem("Xmas", "bgicon/img_xmas_icon.webp", "Xmas", BgResType.CHRISTMAS));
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
	 * The imagePath argument is stored as the image file name, and both icon and image are marked
	 * as asset locations.
	 */
	protected BgImageRes initAssetItem(String name, String iconFileName, String imagePath, BgResType type) {
		BgImageRes filteredRes = new BgImageRes();
		filteredRes.setContext(mContext);
		filteredRes.setName(name);
		filteredRes.setIconFileName(iconFileName);
		filteredRes.setIconType(WBRes.LocationType.ASSERT);
		filteredRes.setBgType(type);
		filteredRes.setImageFileName(imagePath);
		filteredRes.setImageType(WBRes.LocationType.ASSERT);
		return filteredRes;
	}

	/**
	 * Linear scan using compareTo, so the match is exact and case-sensitive; the first match is
	 * returned, or null when none matches, and a null name throws from compareTo.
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

	/**
	 * Answers false for every name.
	 */
	@Override
	public boolean isRes(String name) {
		return false;
	}

}
