/*
 * Builds the list of sticker resources for one StickerTypeEnum once, in the constructor, and
 * serves it through the WBManager lookups. The type decides where the list comes from. DIY walks a
 * folder on external storage named after the app, and HISTORY takes the list kept by
 * StickerHistory. POPULAR turns each asset in the type's folder into a StickerGroupRes whose
 * member paths come from getGroupResPath. Every other type turns each asset into a plain
 * StickerRes. After construction, getCount, getRes and the getters only read the list.
 */
package mobi.alriro.newsticker.resources.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.packages.AppPackages;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.StickerGroupRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerManager implements WBManager{
	
	private List<StickerRes> resList;
	private Context mContext;
	private StickerTypeEnum type;
	/**
	 * Fixed at 5 with no setter; it is only exposed through getColumn.
	 */
	private int column=5;
	public StickerManager(Context context, StickerTypeEnum type){
		mContext=context;
		// With a null type the constructor returns before type and resList are assigned, so both
		// stay null.
		if (type == null) {
			return;
		}
		this.type=type;
		resList=new ArrayList<StickerRes>();
		switch (type) {
		case DIY:
			resList.clear();
			// 从本地目录读取图片，并以diy_前缀命名
			String appname = AppPackages.getAppName(mContext
					.getPackageName());
			// The DIY folder is the external storage root plus "/" plus the app name. Every
			// regular file beneath it, at any depth, becomes a sticker.
			String filePath = Environment.getExternalStorageDirectory()
					.getPath() + "/" + appname;
			File file = new File(filePath);
			getResListFromNative(file, resList);

			break;
		case HISTORY:
			resList.clear();
			// The history singleton is looked up twice: once for the emptiness check and once for
			// the list, which replaces the fresh ArrayList.
			if(!StickerHistory.getInstance(context).isNull()){
				resList=StickerHistory.getInstance(context).getStickerResHistory();
			}else {
				resList=null;
			}
			break;
		case POPULAR:
			resList.clear();
			String[] assets=null;
			try {
				// AssetManager.list returns the entry names directly inside the folder named by
				// type.getName(). An IOException is only printed, and the list keeps whatever was
				// added before it.
				assets = context.getAssets().list(type.getName());
				for (String ass : assets) {
					// Each asset file F becomes a group named <type name>_F, with icon and image
					// both at <type name>/F and group key F. For example, icon_3.png gets the
					// three snap paths 07 to 09, while a file with no case in getGroupResPath gets
					// null groups.
					resList.add(initAssetsItem(context, type.getName()+"_"+ass, type.getName()+"/"+ass, type.getName()+"/"+ass, ass, getGroupResPath(ass), type));	
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			resList.clear();
			String[] bassets=null;
			try {
				bassets = context.getAssets().list(type.getName());
				for (String ass : bassets) {
					// Uses the same name and path scheme as POPULAR, with icon and image both
					// marked as assets and no group data.
					resList.add(initAssetsItem(context, type.getName()+"_"+ass, type.getName()+"/"+ass, type.getName()+"/"+ass, WBRes.LocationType.ASSERT));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Icon and image share the one location type; path goes to the icon and imgPath to the image.
	 */
	private StickerRes initAssetsItem(Context context,String name,String path,String imgPath,WBRes.LocationType imgType){
		StickerRes res=new StickerRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(imgType);
		res.setIconFileName(path);
		res.setImageFileName(imgPath);
		res.setImageType(imgType);
		return res;
	}

	/**
	 * Icon and image are always asset-located, and sticker_path becomes the member list that
	 * StickerGroupRes.getItem expands later.
	 */
	public StickerGroupRes initAssetsItem(Context context, String name,
			String path, String imgPath, String sticker_name,
			String[] sticker_path, StickerTypeEnum typeEnum) {
		StickerGroupRes res = new StickerGroupRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(path);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setImageFileName(imgPath);
		res.setGroups(sticker_path);
		res.setGroupsKey(sticker_name);
		res.setTypeEnum(typeEnum);

		return res;
	}
	
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		for(int i=0;i<resList.size();i++){
			WBRes res=resList.get(i);
			if(res.getName().compareTo(name)==0){
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		// Always false, whatever name is passed.
		return false;
	}
	
	/**
	 * Recurses depth-first through directories and appends each non-empty regular file to the
	 * given list. When listFiles returns null, as for an unreadable folder, that branch simply
	 * ends.
	 */
	private void getResListFromNative(File file, List<StickerRes> resList) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				getResListFromNative(files[i], resList);
			}
		} else {
			// Zero-length files are deleted from storage and skipped rather than listed.
			if (file == null || file.length() == 0) {
				file.delete();
				return;
			}
			String filename = file.getAbsolutePath();
			// Only the part after the last slash is kept, so /x/y/a.png becomes diy_a.png.
			// Same-named files in different subfolders therefore share a name, and getRes(String)
			// returns the first one found.
			String shotname = "diy_"
					+ filename.substring(filename.lastIndexOf("/") + 1);
			StickerRes res = new StickerRes();
			res.setContext(mContext);
			res.setName(shotname);
			res.setIconFileName(filename);
			res.setImageFileName(filename);
			// Icon and image both use the full absolute path and CACHE, which is the branch
			// StickerRes decodes from the file system.
			res.setIconType(WBRes.LocationType.CACHE);
			res.setImageType(WBRes.LocationType.CACHE);
			resList.add(res);
		}
	}

	/**
	 * Maps a popular-group icon file name to the fixed asset paths of its members, in the order
	 * listed. Names outside icon_1.png to icon_18.png give null. str must not be null, because a
	 * switch on a null String throws NullPointerException.
	 */
	public static String[] getGroupResPath(String str) {
		String[] strPath = null;
		switch (str) {
		case "icon_1.png":
			String[] icon1 = { "stickers/snap/01.png", "stickers/snap/02.png",
					"stickers/snap/03.png" };
			strPath = icon1;
			break;
		case "icon_2.png":
			String[] icon2 = { "stickers/snap/04.png", "stickers/snap/05.png",
					"stickers/snap/06.png" };
			strPath = icon2;
			break;
		case "icon_3.png":
			String[] icon3 = { "stickers/snap/07.png", "stickers/snap/08.png",
					"stickers/snap/09.png" };
			strPath = icon3;
			break;
		case "icon_4.png":
			String[] icon4 = { "stickers/snap/10.png", "stickers/snap/11.png",
					"stickers/snap/12.png" };
			strPath = icon4;
			break;
		case "icon_5.png":
			String[] icon5 = { "stickers/snap/13.png", "stickers/snap/14.png",
					"stickers/snap/15.png" };
			strPath = icon5;
			break;
		case "icon_6.png":
			String[] icon6 = { "stickers/snap/16.png", "stickers/snap/17.png",
					"stickers/snap/18.png" };
			strPath = icon6;
			break;
		case "icon_7.png":
			String[] icon7 = { "stickers/snap/19.png", "stickers/snap/20.png",
					"stickers/snap/21.png" };
			strPath = icon7;
			break;
		case "icon_8.png":
			String[] icon8 = { "stickers/snap/22.png", "stickers/snap/23.png",
					"stickers/snap/24.png" };
			strPath = icon8;
			break;
		case "icon_9.png":
			String[] icon9 = { "stickers/snap/25.png", "stickers/snap/26.png",
					"stickers/snap/27.png" };
			strPath = icon9;
			break;
		case "icon_10.png":
			String[] icon10 = { "stickers/snap/28.png", "stickers/snap/29.png",
					"stickers/snap/30.png" };
			strPath = icon10;
			break;
		case "icon_11.png":
			String[] icon11 = { "stickers/snap/31.png", "stickers/snap/32.png" };
			strPath = icon11;
			break;
		case "icon_12.png":
			String[] icon12 = { "stickers/snap/33.png", "stickers/snap/34.png",
					"stickers/snap/35.png" };
			strPath = icon12;
			break;
		case "icon_13.png":
			// The listed order is kept as written, so this group yields 37 before 36.
			String[] icon13 = { "stickers/snap/37.png", "stickers/snap/36.png",
					"stickers/snap/38.png" };
			strPath = icon13;
			break;
		case "icon_14.png":
			String[] icon14 = { "stickers/snap/39.png", "stickers/snap/40.png" };
			strPath = icon14;
			break;
		case "icon_15.png":
			String[] icon15 = { "stickers/snap/41.png" };
			strPath = icon15;
			break;
		case "icon_16.png":
			String[] icon16 = { "stickers/snap/42.png" };
			strPath = icon16;
			break;
		case "icon_17.png":
			String[] icon17 = { "stickers/snap/43.png" };
			strPath = icon17;
			break;
		case "icon_18.png":
			String[] icon18 = { "stickers/snap/44.png" };
			strPath = icon18;
			break;
		}

		return strPath;
	}

	/**
	 * The same lookup for face groups under stickers/facesnap. There are no cases for icon_06,
	 * icon_08 or icon_12, which give null like any unknown name. Group sizes run from one path up
	 * to four, for icon_11.
	 */
	public static String[] getFaceGroupResPath(String str) {
		String[] strPath = null;

		switch (str) {
		case "icon_01.png":
			String[] icon01 = { "stickers/facesnap/10.png",
					"stickers/facesnap/11.png", "stickers/facesnap/02.png" };
			strPath = icon01;
			break;
		case "icon_02.png":
			String[] icon02 = { "stickers/facesnap/03.png",
					"stickers/facesnap/04.png", "stickers/facesnap/05.png" };
			strPath = icon02;
			break;
		case "icon_03.png":
			String[] icon03 = { "stickers/facesnap/06.png",
					"stickers/facesnap/07.png", "stickers/facesnap/08.png" };
			strPath = icon03;
			break;
		case "icon_04.png":
			String[] icon04 = { "stickers/facesnap/14.png",
					"stickers/facesnap/15.png", "stickers/facesnap/20.png" };
			strPath = icon04;
			break;
		case "icon_05.png":
			String[] icon05 = { "stickers/facesnap/12.png",
					"stickers/facesnap/13.png", "stickers/facesnap/22.png" };
			strPath = icon05;
			break;
		case "icon_07.png":
			String[] icon07 = { "stickers/facesnap/25.png",
					"stickers/facesnap/26.png", "stickers/facesnap/27.png" };
			strPath = icon07;
			break;
		case "icon_09.png":
			String[] icon09 = { "stickers/facesnap/30.png",
					"stickers/facesnap/31.png", "stickers/facesnap/32.png" };
			strPath = icon09;
			break;
		case "icon_10.png":
			String[] icon10 = { "stickers/facesnap/33.png",
					"stickers/facesnap/34.png", "stickers/facesnap/35.png" };
			strPath = icon10;
			break;
		case "icon_11.png":
			String[] icon11 = { "stickers/facesnap/36.png",
					"stickers/facesnap/37.png", "stickers/facesnap/38.png",
					"stickers/facesnap/39.png" };
			strPath = icon11;
			break;
		case "icon_13.png":
			String[] icon13 = { "stickers/facesnap/41.png",
					"stickers/facesnap/42.png" };
			strPath = icon13;
			break;
		case "icon_14.png":
			String[] icon14 = { "stickers/facesnap/43.png",
					"stickers/facesnap/44.png" };
			strPath = icon14;
			break;
		case "icon_15.png":
			String[] icon15 = { "stickers/facesnap/45.png",
					"stickers/facesnap/46.png" };
			strPath = icon15;
			break;
		case "icon_16.png":
			String[] icon16 = { "stickers/facesnap/47.png",
					"stickers/facesnap/48.png" };
			strPath = icon16;
			break;
		case "icon_17.png":
			String[] icon17 = { "stickers/facesnap/49.png",
					"stickers/facesnap/50.png" };
			strPath = icon17;
			break;
		case "icon_18.png":
			String[] icon18 = { "stickers/facesnap/51.png",
					"stickers/facesnap/52.png" };
			strPath = icon18;
			break;
		case "icon_19.png":
			String[] icon19 = { "stickers/facesnap/53.png",
					"stickers/facesnap/54.png" };
			strPath = icon19;
			break;
		case "icon_20.png":
			String[] icon20 = { "stickers/facesnap/55.png" };
			strPath = icon20;
			break;
		case "icon_21.png":
			String[] icon21 = { "stickers/facesnap/23.png" };
			strPath = icon21;
			break;
		case "icon_22.png":
			String[] icon22 = { "stickers/facesnap/28.png" };
			strPath = icon22;
			break;
		}

		return strPath;

	}
	
	public StickerTypeEnum getType() {
		return type;
	}

	public int getColumn() {
		return column;
	}
}
