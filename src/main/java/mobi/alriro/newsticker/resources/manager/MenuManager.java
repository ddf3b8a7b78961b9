/*
 * Builds the full sticker category menu as a list of BannerRes entries, each naming an asset icon
 * and the StickerTypeEnum it opens. Optional history and DIY banners come first, followed by a
 * fixed run of themed categories in a set order, and list index equals menu position. Callers read
 * entries by index through getCount and getRes(int); lookup by name is not supported.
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

public class MenuManager implements WBManager {

    private List<WBImageRes> resList = new ArrayList<WBImageRes>();
    
    /**
     * There are 19 fixed entries. Turning on both optional banners gives 21 items, with history at
     * 0, DIY at 1 and egg at 2. With only diyShow set, there are 20 items and egg sits at 1.
     */
    public MenuManager(Context context,boolean diyShow,boolean historyShow){
        List<StickerRes> list = StickerHistory.getInstance(context).getStickerResHistory();
        // The history banner is added only when the history list is non-null and not empty, no
        // matter what historyShow says otherwise.
        if(historyShow&&list!=null&&list.size()>0){
            resList.add(0, initAesstsItem(context, "banner_history", "small_banner/img_recent.jpg", StickerTypeEnum.HISTORY)); //最近bannner
        }
        if(diyShow){
            resList.add(initAesstsItem(context, "banner_diy", "small_banner/img_diy_sticker.jpg", StickerTypeEnum.DIY));//自己创建的banner
        }

        // The order of the add calls below sets the menu order; moving a line moves that category
        // in the menu.
        resList.add(initAesstsItem(context, "egg", "small_banner/icon_egg.png", StickerTypeEnum.EGG)); //蛋
        resList.add(initAesstsItem(context, "hope", "small_banner/icon_hope.png", StickerTypeEnum.HOPE)); //希望
        resList.add(initAesstsItem(context, "rabbit", "small_banner/icon_rabbit.png", StickerTypeEnum.RABBIT)); //兔子
        resList.add(initAesstsItem(context, "spring06", "small_banner/icon_spring.png", StickerTypeEnum.SPRING)); //春天

        resList.add(initAesstsItem(context, "banner_1", "small_banner/img_popular.png",StickerTypeEnum.POPULAR));  //popular -热门
        resList.add(initAesstsItem(context, "cartoon", "small_banner/img_cartoon_arrow.png",StickerTypeEnum.CARTOON_ARROW));  //卡通箭头
        resList.add(initAesstsItem(context, "linear", "small_banner/img_linear_arrow.png",StickerTypeEnum.LINEAR_ARROW));  // 线性箭头

        resList.add(initAesstsItem(context, "banner_20", "small_banner/newyear_02.jpg", StickerTypeEnum.NewYear_2));//新年第二套
        resList.add(initAesstsItem(context, "banner_birthday", "small_banner/img_birthday.png", StickerTypeEnum.BIRTHDAY));// 生日
        // Names need not be unique ("banner_20" is used here and for NewYear_2), so an entry is
        // told apart by its position and its type, not by its name.
        resList.add(initAesstsItem(context, "banner_20", "small_banner/img_amoji.png", StickerTypeEnum.AMOJI));// 表情
        resList.add(initAesstsItem(context, "banner_11", "small_banner/img_flower.png",StickerTypeEnum.FLOWER));  //花花
        resList.add(initAesstsItem(context, "banner_4", "small_banner/img_eye.png", StickerTypeEnum.EYE)); // 眼睛
        resList.add(initAesstsItem(context, "banner_7", "small_banner/img_loveday_1.png", StickerTypeEnum.LOVE_DAY_1));//情人节第一套
        resList.add(initAesstsItem(context, "banner_16", "small_banner/img_thug_life.png", StickerTypeEnum.THUGLIFE));
        resList.add(initAesstsItem(context, "banner_3", "small_banner/img_sunglasses.png", StickerTypeEnum.SUNGLASSERS)); //眼镜
        resList.add(initAesstsItem(context,"banner_15","small_banner/img_unicorn.png",StickerTypeEnum.NUICORN));  //unicorn -独角兽
        resList.add(initAesstsItem(context,"banner_17","small_banner/img_light.png",StickerTypeEnum.LIGHT));  //light -灯
        resList.add(initAesstsItem(context, "banner_21", "small_banner/img_bubble.png", StickerTypeEnum.BUBBLE));  //气泡
        resList.add(initAesstsItem(context, "banner_18", "small_banner/img_emoji.png",StickerTypeEnum.EMOJI));  //emoji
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

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
     */
    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Always returns null; together with isRes returning false, this means no name lookup is
     * possible.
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
