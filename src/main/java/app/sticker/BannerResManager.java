/*
 * Supplies a short banner list for the sticker menu: an optional recent-stickers banner and an
 * optional DIY banner, both with icons read from assets. The list is built once in the constructor
 * and is then only read by position, since lookups by name are not supported.
 */
package app.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import item.MemoryAwareImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import source.ItemSource;
import app.sticker2.MenuStore;

public class BannerResManager implements WBManager {

    /**
     * Holds zero to two entries, with history first whenever it is present.
     */
    private List resources = new ArrayList<>();

    public BannerResManager(Context context, boolean hasDiy, boolean hasHistory){

        boolean isHistoryEmpty = true;
        List items = MenuStore.getInstance(context).getStickers();
        // A null or empty sticker list from MenuStore both count as empty history.
        if (items != null && items.size() > 0){
            isHistoryEmpty = false;
        }

        // The history banner needs both the flag and at least one stored sticker, so it stays
        // hidden when asked for with no history.
        if (hasHistory && !isHistoryEmpty){//recent
            // Inserting at index 0 keeps history ahead of the DIY banner that is added after it.
            resources.add(0,createBanner(context,"banner_history","stickers/img_recent.png", ItemSource.HISTORY));
        }
        if (hasDiy){
            resources.add(createBanner(context,"banner_diy","stickers/img_diy_sticker.png", ItemSource.DIY));
        }
    }

    /**
     * Only the icon path is set, with both location types set to assets and no image file name
     * given.
     */
    private MemoryAwareImageRes createBanner(Context context,String name,String iconPath,ItemSource typeEnum){
        MemoryAwareImageRes bannerRes = new MemoryAwareImageRes();
        bannerRes.setContext(context);
        bannerRes.setImageType(WBRes.LocationType.ASSERT);
        bannerRes.setIconType(WBRes.LocationType.ASSERT);
        bannerRes.setIconFileName(iconPath);
        bannerRes.setName(name);
        bannerRes.setTypeEnum(typeEnum);
        return bannerRes;
    }

    @Override
    public int getCount() {
        return resources.size();
    }


    @Override
    public WBRes getRes(int position) {
        return (WBRes) resources.get(position);
    }

    @Override
    public boolean isRes(String nm) {
        // Name lookups always miss: this returns false and getRes(String) returns null.
        return false;
    }

    @Override
    public WBRes getRes(String nm) {
        return null;
    }



}
