/*
 * Builds the small-banner list for the sticker menu: optional history and DIY banners first, then
 * a fixed run of themed banners whose icons are read from webp assets. All entries are built once
 * in the constructor, and the list is then read by position. One branch depends on screen width in
 * dp and picks which Valentine sources the two heart banners point to. Lookups by name are not
 * supported.
 */
package app.sticker;

import android.content.Context;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import item.MemoryAwareImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import source.ItemSource;
import app.sticker2.MenuStore;

public class SmallBannerResManager implements WBManager {

    /**
     * Holds 19 fixed entries plus up to two optional ones, so the count is between 19 and 21.
     */
    private List resources = new ArrayList<>();

    /**
     * The history entry needs hasHistory and a non-empty MenuStore sticker list; a null or empty
     * list leaves it out.
     */
    public SmallBannerResManager(Context context, boolean hasDiy, boolean hasHistory){

        boolean isHistoryEmpty = true;
        List items = MenuStore.getInstance(context).getStickers();
        if (items != null && items.size() > 0){
            isHistoryEmpty = false;
        }

        if (hasHistory && !isHistoryEmpty){//recent
            // Index 0 is used because nothing has been added yet, so history always leads the list
            // when present.
            resources.add(0,createBanner(context,"banner_history","small_banner/img_recent.webp", ItemSource.HISTORY));

        }
        if (hasDiy){
            resources.add(createBanner(context,"banner_diy","small_banner/img_diy_sticker.webp", ItemSource.DIY));
        }

        // Fixed entries follow the optional ones in this exact order, so positions shift by one
        // for each optional banner present.
        resources.add(createBanner(context,"banner_01","small_banner/egg_01.webp", ItemSource.EASTER_01));
        resources.add(createBanner(context,"banner_02","small_banner/spring.webp", ItemSource.SPRING));

        // For example, 800 dp picks VALENTINE_1 and VALENTINE_2, while 720 dp or 360 dp falls to
        // VALENTINE_3 and VALENTINE_4. Names and icons are the same in both branches.
        int widthDP = DensityUtil.getScreenWidthDp(context);
        if (widthDP > 720){
            resources.add(createBanner(context,"banner_1","small_banner/heart_01_icon1.webp", ItemSource.VALENTINE_1));
            resources.add(createBanner(context,"banner_2","small_banner/heart_02_icon1.webp", ItemSource.VALENTINE_2));
        }else{
            resources.add(createBanner(context,"banner_1","small_banner/heart_01_icon1.webp", ItemSource.VALENTINE_3));
            resources.add(createBanner(context,"banner_2","small_banner/heart_02_icon1.webp", ItemSource.VALENTINE_4));
        }
        // The name banner_20 is reused for the AMOJI entry below, so names do not identify entries
        // uniquely and position is the reliable key.
        resources.add(createBanner(context,"banner_20","small_banner/newyear_02.webp", ItemSource.NewYear_2));
        resources.add(createBanner(context,"banner_4","small_banner/img_christmas03.webp", ItemSource.CHRISTMAS_3));
        resources.add(createBanner(context,"banner_3","small_banner/img_v_1.webp", ItemSource.VAPOR_WAVE));
        resources.add(createBanner(context,"banner_social","small_banner/social_icon_ban.webp", ItemSource.SOCIAL));
        resources.add(createBanner(context,"banner_22","small_banner/icon01.webp", ItemSource.ICON_01));
        resources.add(createBanner(context,"banner_23","small_banner/icon02.webp", ItemSource.ICON_02));
        resources.add(createBanner(context,"banner_24","small_banner/icon03.webp", ItemSource.ICON_03));

        resources.add(createBanner(context,"banner_birthday","small_banner/img_birthday.webp", ItemSource.BIRTHDAY));
        resources.add(createBanner(context,"banner_20","small_banner/img_amoji.webp", ItemSource.AMOJI));
        resources.add(createBanner(context,"banner_11","small_banner/img_flower.webp", ItemSource.FLOWER));
        resources.add(createBanner(context,"banner_16","small_banner/img_thug_life.webp", ItemSource.THUGLIFE));
        resources.add(createBanner(context,"banner_15","small_banner/img_unicorn.webp", ItemSource.NUICORN));
        resources.add(createBanner(context,"banner_17","small_banner/img_light.webp", ItemSource.LIGHT));
        resources.add(createBanner(context,"banner_21","small_banner/img_bubble.webp", ItemSource.BUBBLE));
        resources.add(createBanner(context,"banner_18","small_banner/img_emoji.webp", ItemSource.EMOJI));
    }

    /**
     * Each banner gets only an icon path and a type; both location types are assets.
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
        // Throws if the position is outside 0 to getCount() - 1.
        return (WBRes) resources.get(position);
    }

    @Override
    public boolean isRes(String nm) {
        // Name lookups are unsupported here: this is always false and getRes(String) always
        // returns null.
        return false;
    }

    @Override
    public WBRes getRes(String nm) {
        return null;
    }
}
