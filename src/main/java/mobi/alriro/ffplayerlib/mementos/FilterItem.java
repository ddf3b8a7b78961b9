package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * One filter of a flicker filter part and how long it is shown.
 */
public class FilterItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public GPUFilterType filterType;
	public long time;

	public FilterItem(GPUFilterType filterType, long time) {
		this.filterType = filterType;
		this.time = time;
	}
}
