/*
 * A sticker that stands for a group. It keeps an array of member asset paths plus a key, and
 * expands the paths into individual sticker resources on request.
 */
package mobi.alriro.newsticker.resources.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

/**
 * 
 * 介绍：贴图的类
 *
 */
public class StickerGroupRes extends StickerRes{

	private StickerTypeEnum typeEnum;
	private String groupsKey;
	private String[] groups = null;

	public StickerTypeEnum getTypeEnum() {
		return typeEnum;
	}

	public void setTypeEnum(StickerTypeEnum typeEnum) {
		this.typeEnum = typeEnum;
	}

	public String[] getGroups() {
		return groups;
	}

	public void setGroups(String[] groups) {
		this.groups = groups;
	}

	/**
	 * Builds a new list on each call, with one asset-located StickerRes per path, in order. Null
	 * groups give an empty list, never null.
	 */
	public List<StickerRes> getItem() {
		List<StickerRes> resList = new ArrayList<StickerRes>();
		String[] strPath = getGroups();
		if (strPath == null) {
			return resList;
		}
		StickerRes nres = null;
		for (String str : strPath) {
			nres = initAssetsItem(context, null, str, WBRes.LocationType.ASSERT);
			resList.add(nres);
		}

		return resList;
	}
	
	/**
	 * Members get no name, only an image path and type; their icon fields stay unset.
	 */
	private StickerRes initAssetsItem(Context context,String name,String path,LocationType imgType){
		StickerRes res=new StickerRes();
		res.setContext(context);
		res.setName(name);
		res.setImageFileName(path);
		res.setImageType(imgType);
		return res;
	}

	public String getGroupsKey() {
		return groupsKey;
	}

	public void setGroupsKey(String groupsKey) {
		this.groupsKey = groupsKey;
	}


}
