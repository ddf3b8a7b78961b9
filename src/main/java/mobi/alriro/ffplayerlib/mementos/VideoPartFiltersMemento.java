/*
 * Saves a video part's filter type together with seven adjustment settings, each kept as an int
 * progress value. Every value is set and read on its own, and none is clamped or converted here,
 * so turning a progress into a filter strength is left to the code that reads it. Until set, each
 * progress is 0 and the filter type is null.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Video part filters memento: the filter type and the progress of each adjustment.
 */
public class VideoPartFiltersMemento extends ObjectMemento {
	private static final long serialVersionUID = 1L;
	/**
	 * The chosen filter, stored apart from the adjustment progresses below.
	 */
	private GPUFilterType filterType;
	/**
	 * Seven progress values, one for each adjustment, all ints with no range enforced; a memento
	 * that never had one set reads back 0.
	 */
	private int sharpenProgress;
	private int brightnessProgress;
	private int contrastProgress;
	private int balanceProgress;
	private int exposureProgress;
	private int saturationProgress;
	private int vignetteProgress;

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	public int getSharpenProgress() {
		return sharpenProgress;
	}

	public void setSharpenProgress(int sharpenProgress) {
		this.sharpenProgress = sharpenProgress;
	}

	public int getBrightnessProgress() {
		return brightnessProgress;
	}

	public void setBrightnessProgress(int brightnessProgress) {
		this.brightnessProgress = brightnessProgress;
	}

	public int getContrastProgress() {
		return contrastProgress;
	}

	public void setContrastProgress(int contrastProgress) {
		this.contrastProgress = contrastProgress;
	}

	public int getBalanceProgress() {
		return balanceProgress;
	}

	public void setBalanceProgress(int balanceProgress) {
		this.balanceProgress = balanceProgress;
	}

	public int getExposureProgress() {
		return exposureProgress;
	}

	public void setExposureProgress(int exposureProgress) {
		this.exposureProgress = exposureProgress;
	}

	public int getSaturationProgress() {
		return saturationProgress;
	}

	public void setSaturationProgress(int saturationProgress) {
		this.saturationProgress = saturationProgress;
	}

	public int getVignetteProgress() {
		return vignetteProgress;
	}

	public void setVignetteProgress(int vignetteProgress) {
		this.vignetteProgress = vignetteProgress;
	}
}
