/*
 * Builds a short banner menu with at most two items: a history banner, placed first and added only
 * when historyShow is set and the sticker history has entries, then a DIY banner when diyShow is
 * set. Items are reached by index only, because lookup by name always returns null and isRes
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

public class FeaturedMenuManager implements WBManager {

    private List<WBImageRes> resList = new ArrayList<WBImageRes>();

    public FeaturedMenuManager(Context context, boolean diyShow, boolean historyShow){
        List<StickerRes> list = StickerHistory.getInstance(context).getStickerResHistory();
        // add(0, …) runs while the list is still empty, so the history banner always comes before
        // the DIY banner.
        if(historyShow && list != null && list.size() > 0)
            resList.add(0, initAesstsItem(context, "banner_history", "stickers/img_recent.png", StickerTypeEnum.HISTORY));
        if(diyShow) resList.add(initAesstsItem(context, "banner_diy", "stickers/img_diy_sticker.png", StickerTypeEnum.DIY));
    }

    private BannerRes initAesstsItem(Context context, String name, String path, StickerTypeEnum typeEnum){
        BannerRes res = new BannerRes();
        res.setContext(context);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(path);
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

    /**
     * Lookup by name is not supported; callers must use the index overload.
     */
    @Override
    public WBRes getRes(String sn) {
        return null;
    }

    @Override
    public boolean isRes(String sn) {
        return false;
    }

}
