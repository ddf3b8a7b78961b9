/*
 * Lists the colour-tone filters offered for a photo as FilteredImageRes entries, each pairing a
 * GPUFilterType with a short white caption, built once by a lazily created singleton. Icons use
 * the FILTERED location type, so no icon file is set here. Callers find entries by index, by name,
 * or by filter type through getIndexOf, and dispose recycles every entry's filtered bitmap.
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

public class FilterArtManager implements WBManager {

    private String strValue;
    private List<FilteredImageRes> resList = new ArrayList<FilteredImageRes>();
    private Context mContext;

    private FilterArtManager(Context context) {
        mContext = context;
        // Entry 0 is the NOFILTER choice; getIndexOf falls back to index 0, so this entry has to
        // stay first for that fallback to land on it.
        resList.add(initAssetItem("f0", GPUFilterType.NOFILTER, "None"));
        resList.add(initAssetItem("f1", GPUFilterType.TONE_YOUNG, "A1"));
        resList.add(initAssetItem("f2", GPUFilterType.TONE_WARM, "A2"));
        resList.add(initAssetItem("f3", GPUFilterType.TONE_NATURAL, "A3"));
        resList.add(initAssetItem("f4", GPUFilterType.TONE_ROMANCE, "A4"));
        resList.add(initAssetItem("f5", GPUFilterType.TONE_PURE, "A5"));
        resList.add(initAssetItem("f6", GPUFilterType.TONE_TIME, "A6"));
        resList.add(initAssetItem("f7", GPUFilterType.TONE_MORNING, "A7"));
        resList.add(initAssetItem("f8", GPUFilterType.TONE_ONCE, "A8"));
        resList.add(initAssetItem("f9", GPUFilterType.TONE_CUPCAKE, "A9"));
        resList.add(initAssetItem("f10", GPUFilterType.TONE_FROYO, "A10"));
        resList.add(initAssetItem("f11", GPUFilterType.TONE_ECLAIR, "A11"));
        resList.add(initAssetItem("f12", GPUFilterType.TONE_APPLE, "A12"));
        resList.add(initAssetItem("f13", GPUFilterType.TONE_CHERRY, "A13"));
        resList.add(initAssetItem("f14", GPUFilterType.TONE_COCONUT, "A14"));
        resList.add(initAssetItem("f15", GPUFilterType.TONE_PINK, "A15"));
        resList.add(initAssetItem("f16", GPUFilterType.TONE_YELLOW, "A16"));
        resList.add(initAssetItem("f17", GPUFilterType.TONE_HULK, "A17"));
        resList.add(initAssetItem("f18", GPUFilterType.TONE_BLUE, "A18"));

    }

    /**
     * Built on the first getSinglonManager call; the context passed on later calls is ignored.
     */
    private static FilterArtManager bManager = null;

    public static FilterArtManager getSinglonManager(Context context) {
        if (bManager == null) {
            bManager = new FilterArtManager(context);
        }
        return bManager;
    }

    /**
     * Recycles each entry's filtered bitmap but keeps the entries and the singleton in place, so
     * the same list is still served afterwards.
     */
    public void dispose() {
        if (resList != null) {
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
     * Returns the position of the first entry whose filter type is the given one, compared with
     * ==; an unlisted type or null yields 0 rather than -1. Example: TONE_WARM is added third, so
     * it gives 2.
     */
    public int getIndexOf(GPUFilterType filter) {
        for (int i = 0; i < resList.size(); i++) {
            if (resList.get(i).getFilterType() == filter) {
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
     * The name (f0 to f18) is the key for getRes(String), while showText is the visible caption,
     * so f1 is shown as A1.
     */
    protected FilteredImageRes initAssetItem(String name, GPUFilterType filterType, String showText) {
        FilteredImageRes filteredRes = new FilteredImageRes();
        filteredRes.setContext(mContext);
        filteredRes.setName(name);
        filteredRes.setIconType(WBRes.LocationType.FILTERED);
        filteredRes.setFilterType(filterType);
        filteredRes.setIsShowText(true);
        filteredRes.setTextColor(Color.WHITE);
        filteredRes.setShowText(showText);
        return filteredRes;
    }

    /**
     * Exact, case-sensitive match on the f-names, not the captions; returns null when nothing
     * matches.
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
