/*
 * Expands one sticker group entry into the individual stickers it holds, then serves them by
 * position or by name through WBManager. The constructor does all the work. For an ON_LINE
 * OnLineBannerRes it builds one OnLineStickerRes per item from the group name and item count. For
 * any other source it lists the asset folder given by the source's path and wraps each file as a
 * SelectableImageRes. After construction the accessors only read the list.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import item.MemoryAwareImageRes;
import item.SelectableImageRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import source.ItemSource;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.OnLineBannerRes;
import mobi.alriro.mycollage.resource.res.OnLineStickerRes;

public class NewStickerManager implements WBManager {
    private Context mContext;
    private ItemSource type;
    private List<SelectableImageRes>   resList;
    private int column = 5;
    public NewStickerManager(Context context, MemoryAwareImageRes bannerRes) {
        this.mContext = context;
        // A null source returns early and leaves resList null, so getCount and getRes(int) then
        // throw NullPointerException and getResList returns null.
        type = bannerRes.getTypeEnum();
        if( type == null )
            return;
        resList = new ArrayList<>();
        switch (type){
            case ON_LINE : // 在线扩展资源
                resList.clear();
                // An ON_LINE entry that is not an OnLineBannerRes leaves the list empty.
                if( bannerRes instanceof OnLineBannerRes){
                    int count = ((OnLineBannerRes) bannerRes).getItemCount();
                    // For a group named Flag with count 40, this makes Flag_1 to Flag_40. Their
                    // icons are Flag/icon/01.webp to Flag/icon/40.webp, and their originals are
                    // under Flag/original/ with the same padded numbers.
                    for ( int i = 1 ; i <= count; i++){
                        resList.add( initOnLineItem(
                                context,
                                new StringBuffer(bannerRes.getName()).append("_").append(i).toString(),
                                new StringBuffer(bannerRes.getName()).append("/icon/").append(getRealIndexName(i)).append(".webp").toString(),
                                new StringBuffer(bannerRes.getName()).append("/original/").append(getRealIndexName(i)).append(".webp").toString(),
                                WBRes.LocationType.ONLINE));
                    }
                }
                break;
            default:
                resList.clear();
                try {
                    // For a folder P holding 001.webp, the key is P_001.webp and both icon and
                    // image point at P/001.webp. If listing throws, the exception is printed and
                    // the list stays empty, since nothing is added before list returns.
                    String [] temp  = context.getAssets().list(type.getPath());
                    for(String name : temp ){
                        resList.add( initAssetsItem(
                                context ,
                                new StringBuffer(type.getPath()).append("_").append(name).toString(),
                                new StringBuffer(type.getPath()).append("/").append(name).toString(),
                                new StringBuffer(type.getPath()).append("/").append(name).toString(),
                                WBRes.LocationType.ASSERT
                        ));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }


    }


    /**
     * Pads 1 to 9 with one leading zero (7 gives 07). From 10 up the number passes through
     * unchanged (12 gives 12, 100 gives 100).
     */
    private String getRealIndexName(int index) {
        if (index < 10) {
            return new StringBuffer("0").append(index).toString();
        } else {
            return String.valueOf(index);
        }
    }

    private SelectableImageRes initAssetsItem(Context context ,String name, String icon_path, String origin_path, WBRes.LocationType resPlace) {
        SelectableImageRes item = new SelectableImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(resPlace);
        item.setIconFileName(icon_path);
        item.setImageFileName(origin_path);
        item.setImageType(resPlace);
        return item;
    }


    private OnLineStickerRes initOnLineItem(Context context ,String name, String iconUrl, String originUrl, WBRes.LocationType resPlace) {
        OnLineStickerRes item = new OnLineStickerRes();
        item.setContext(context);
        item.setName(name);
        item.setIconUrl(iconUrl);
        item.setOriginalPath(originUrl);
        item.setImageType(resPlace);
        return item;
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
        // Linear search in list order; the first name that compares equal wins, and null is
        // returned when none does. A null argument makes compareTo throw.
        for( int i = 0 ; i < resList.size(); i++ ){
            WBRes item = resList.get(i);
            if( item.getName().compareTo( name ) == 0){
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    public List<SelectableImageRes> getResList() {
        return resList;
    }

    public ItemSource getType() {
        return type;
    }

}
