/*
 * Builds the short list of category banners for the sticker menu. A history banner goes first, but
 * only when requested and when the StickerHistory list is non-empty; a DIY banner follows when
 * requested. The list is fixed after construction. Lookup by name always yields null, and isRes
 * always returns false.
 */
package mobi.alriro.newsticker.resources.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

/**
 * 介绍：贴图类型列表
 *  
 */
public class StickerMenuManager implements WBManager{

	private List<WBImageRes> resList; 


	public StickerMenuManager(Context context,boolean isShowDiy,boolean isShowHistory){
		resList=new ArrayList<WBImageRes>();
		// History is read even when isShowHistory is false. A null or empty list leaves the
		// history banner out.
		List<StickerRes> hisList=StickerHistory.getInstance(context).getStickerResHistory();
		
		if(isShowHistory){
			if(hisList!=null&&hisList.size()>0){
				resList.add(0, initAesstsItem(context, "banner_history", "sticker_assets/banner/img_recent.jpg", StickerTypeEnum.HISTORY));
			}
		}
		
        if(isShowDiy){
        	 resList.add(initAesstsItem(context, "banner_diy", "sticker_assets/banner/img_diy.jpg", StickerTypeEnum.DIY));
        }
	}
	
	/**
	 * Banner icon and image share the same asset path.
	 */
	private BannerRes initAesstsItem(Context context,String name,String iconpath,StickerTypeEnum typeEnum){
		BannerRes res=new BannerRes();
		res.setContext(context);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setImageFileName(iconpath);
		res.setIconFileName(iconpath);
		res.setName(name);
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
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}
	
}
