package mobi.alriro.instafilter.resource;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBImageRes;

/**
 * A filter or effect item of a bar: its icon and the type of filter it applies.
 */
public abstract class GPUFilterRes extends WBImageRes {
    public abstract GPUFilterType getFilterType();
}
