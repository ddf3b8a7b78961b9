/*
 * Finds the display name of the filter behind a material by scanning the shared FilterArtManager
 * for the resource whose GPU filter type matches. Returns null when the material is not a
 * FilterMaterial or when no resource matches.
 */
package mobi.alriro.mycollage.event;

import android.content.Context;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;

import filter.image.FilteredImageRes;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;
import mobi.alriro.sysevent.interf.IFilterGroupNameGetter;

public class FilterGroupNameGetterImpl implements IFilterGroupNameGetter {

    private final FilterArtManager filterManager;

    public FilterGroupNameGetterImpl(Context context) {
        // The manager is the singleton from getSinglonManager, so every instance reads the same
        // resource list.
        filterManager = FilterArtManager.getSinglonManager(context);
    }

    @Override
    public String getFilterGroupName(Material material) {
        if ( !( material instanceof FilterMaterial)) {
            return null;
        }
        FilterMaterial filterMaterial = (FilterMaterial) material;
        GPUFilterType filterType = filterMaterial.getFilterType();
        // Linear scan that stops at the first match; if two resources share a filter type, the
        // lower index wins.
        for (int i = 0; i < filterManager.getCount(); i++) {
            // Every entry is cast to FilteredImageRes, so the manager must hold only that type or
            // the cast throws ClassCastException.
            FilteredImageRes filteredImageRes = (FilteredImageRes) filterManager.getRes(i);
            if (filteredImageRes.getFilterType() == filterType) {
                return filteredImageRes.getName();
            }
        }

        return null;

    }

}
