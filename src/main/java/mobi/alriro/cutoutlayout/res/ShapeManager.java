/*
 * Builds an ordered list of shape resources, with icons and images read from assets, and serves it
 * by index or by name through WBManager. One instance is built on the first getInstance call, and
 * its entries depend on CutoutSysConfig.isVlogu at that moment, so set the flag before then. When
 * the flag is true, S2 and S7 to S10 (the entries with PNG images) are left out, which leaves five
 * entries with XML path images.
 */
package mobi.alriro.cutoutlayout.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.cutoutlayout.utils.CutoutSysConfig;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class ShapeManager implements WBManager {
	private List<WBRes> resList;
	private static ShapeManager shapeManager;

	private ShapeManager(Context context) {
		resList = new ArrayList<>();
		resList.add(initResItem(context, "S1","shape/icon/01.png","shape/path/1.xml"));
		// Skipped entries shift later indexes, so S3 is at index 2 normally and at index 1 when
		// isVlogu is true.
		if (!CutoutSysConfig.isVlogu) {
			resList.add(initResItem(context, "S2","shape/icon/02.png","shape/res/02.png"));
		}
		resList.add(initResItem(context, "S3","shape/icon/03.png","shape/path/3.xml"));
		resList.add(initResItem(context, "S4","shape/icon/04.png","shape/path/4.xml"));
		resList.add(initResItem(context, "S5","shape/icon/05.png","shape/path/5.xml"));
		resList.add(initResItem(context, "S6","shape/icon/06.png","shape/path/6.xml"));
		if (!CutoutSysConfig.isVlogu) {
			resList.add(initResItem(context, "S7","shape/icon/07.png","shape/res/07.png"));
			resList.add(initResItem(context, "S8","shape/icon/08.png","shape/res/08.png"));
			resList.add(initResItem(context, "S9","shape/icon/09.png","shape/res/09.png"));
			resList.add(initResItem(context, "S10","shape/icon/10.png","shape/res/10.png"));
		}

	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static ShapeManager getInstance(Context context) {
		if (shapeManager == null) {
			shapeManager = new ShapeManager(context);
		}
		return shapeManager;
	}

	private WBImageRes initResItem(Context context,String name,String iconFileName,String imageFileName) {
		WBImageRes item = new WBImageRes();
		item.setContext(context);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setName(name);
		iconFileName.getBytes();

		item.setIconFileName(iconFileName);
		item.setImageFileName(imageFileName);
		return item;
		
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	@Override
	public WBRes getRes(String resCode) {
		for (int i = 0; i < resList.size(); i++) {
			WBRes item = resList.get(i);

			// The name match is exact and case-sensitive, and the first match in list order wins.
			if (item.getName().compareTo(resCode) == 0) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String resCode) {
		return false;
	}

}
