/*
 * Holds a filter part's saved state as independent getter and setter pairs: its start and end in
 * the project, a length kept as a double, and two filter types.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Filter part memento: the part's span in the project and its filter types.
 */
public class FilterPartMemento extends ObjectMemento {
	private static final long serialVersionUID = 1L;
	private long startTime;
	private long endTime;
	/**
	 * Set on its own; nothing here derives it from startTime and endTime.
	 */
	private double lengthInTime;
	private GPUFilterType filterType;
	/**
	 * Set and read apart from filterType; nothing here ties the two together.
	 */
	private GPUFilterType oriFilterType;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public double getLengthInTime() {
		return lengthInTime;
	}

	public void setLengthInTime(double lengthInTime) {
		this.lengthInTime = lengthInTime;
	}

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	public GPUFilterType getOriFilterType() {
		return oriFilterType;
	}

	public void setOriFilterType(GPUFilterType oriFilterType) {
		this.oriFilterType = oriFilterType;
	}
}
