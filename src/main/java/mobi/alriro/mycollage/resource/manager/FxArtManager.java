/*
 * Lists the special-effect filters as FilteredImageRes entries from a lazily created singleton,
 * each pairing an asset icon with a GPUFilterType and a white caption. Unlike the tone filter
 * list, the icons here are image files of type ASSERT. Entries are found by index, exact name, or
 * filter type, and dispose recycles each entry's filtered bitmap.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.Color;

import filter.image.FilteredImageRes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class FxArtManager implements WBManager {

    private String strValue;
    private List<FilteredImageRes> resList = new ArrayList<FilteredImageRes>();
    private Context mContext;

    private FxArtManager(Context context) {
        mContext = context;
        // Index order does not follow the names: f10 to f14 sit at indices 1 to 5 and f1 to f9
        // follow at 6 to 14, while captions A1 to A14 follow position, not name.
        resList.add(initAssetItem("f0", "fx/img_fx_none.png", GPUFilterType.NOFILTER, "None"));
        resList.add(initAssetItem("f10", "fx/img_effect_icon_01.png", GPUFilterType.ZOOM_BLUE, "A1"));
        resList.add(initAssetItem("f11", "fx/img_effect_icon_02.png", GPUFilterType.VIDEO_RAINBOW, "A2"));
        resList.add(initAssetItem("f12", "fx/img_effect_icon_03.png", GPUFilterType.WARP_RGB, "A3"));
        resList.add(initAssetItem("f13", "fx/img_effect_icon_04.png", GPUFilterType.RED_COLOR_INVERT, "A4"));
        resList.add(initAssetItem("f14", "fx/img_effect_icon_05.png", GPUFilterType.INVERT_FLASH, "A5"));
        resList.add(initAssetItem("f1", "fx/img_fx_01.png", GPUFilterType.VIDEO_RGB, "A6"));
        resList.add(initAssetItem("f2", "fx/img_fx_02.png", GPUFilterType.VIDEO_INVERT, "A7"));
        resList.add(initAssetItem("f3", "fx/img_fx_03.png", GPUFilterType.VIDEO_SKETCH, "A8"));
        resList.add(initAssetItem("f4", "fx/img_fx_04.png", GPUFilterType.VIDEO_PIXELATION, "A9"));
        resList.add(initAssetItem("f5", "fx/img_fx_05.png", GPUFilterType.VIDEO_SHARPEN, "A10"));
        resList.add(initAssetItem("f6", "fx/img_fx_06.png", GPUFilterType.VIDEO_TOON, "A11"));
        resList.add(initAssetItem("f7", "fx/img_fx_07.png", GPUFilterType.VIDEO_KUWAHARA, "A12"));
        resList.add(initAssetItem("f8", "fx/img_fx_08.png", GPUFilterType.VIDEO_EMBOSS, "A13"));
        resList.add(initAssetItem("f9", "fx/img_fx_09.png", GPUFilterType.VIDEO_SOBEL, "A14"));

    }

    /**
     * Built on the first getSinglonManager call; the context passed on later calls is ignored.
     */
    private static FxArtManager bManager = null;

    public static FxArtManager getSinglonManager(Context context) {
        if (bManager == null) {
            bManager = new FxArtManager(context);
        }
        return bManager;
    }

    /**
     * Recycles each entry's filtered bitmap but leaves the entries and the singleton in place.
     */
    public void dispose() {
        if(resList!=null) {
            for (FilteredImageRes res : resList) {
                res.recycleFilteredBitmap();
            }
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Returns the first index whose filter type equals the argument by ==, or 0 (the NOFILTER
     * entry) when none does. Example: VIDEO_RGB is the seventh entry added, so it gives 6.
     */
    public int getIndexOf(GPUFilterType filter){
        for(int i=0;i<resList.size();i++){
            if(resList.get(i).getFilterType() == filter){
                return i;
            }
        }
        return 0;
    }

    @Override
    public WBRes getRes(int id) {
        return resList.get(id);
    }

    /**
     * The icon is an asset file, and the caption is drawn in white.
     */
    protected FilteredImageRes initAssetItem(String name, String iconFileName, GPUFilterType filterType, String showText) {
        FilteredImageRes filteredRes = new FilteredImageRes();
        filteredRes.setContext(mContext);
        filteredRes.setName(name);
        filteredRes.setIconFileName(iconFileName);
        filteredRes.setIconType(WBRes.LocationType.ASSERT);
        filteredRes.setFilterType(filterType);
        filteredRes.setIsShowText(true);
        filteredRes.setTextColor(Color.WHITE);
        filteredRes.setShowText(showText);
        return filteredRes;
    }

    /**
     * Exact, case-sensitive name match: getRes("f1") returns the VIDEO_RGB entry at index 6, not
     * the entry at index 1; returns null when nothing matches.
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
     * Answers false for every id.
     */
    @Override
    public boolean isRes(String id) {
        return false;
    }

}
