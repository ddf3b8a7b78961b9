/*
 * Adds display details to an audio part snapshot: a name and an icon, given by resource id, file
 * name and the location type from WBRes. Every member is a plain getter or setter.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.resource.WBRes;

/**
 * Audio part memento
 */

public class AudioEffectPartMemento extends AudioPartMemento {
	/**
	 * Starts at -1 until set, while the other icon fields start as null.
	 */
	protected int iconID = -1;
	protected String iconFileName;
	protected WBRes.LocationType iconType;
	protected String audioName;
	/**
	 * @return the audioName
	 */
	public String getAudioName() {
		return audioName;
	}
	/**
	 * @param audioName the audioName to set
	 */
	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}
	public String getIconFileName() {
		return iconFileName;
	}
	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public int getIconID() {
		return iconID;
	}
	public void setIconID(int iconID) {
		this.iconID = iconID;
	}
	public WBRes.LocationType getIconType() {
		return iconType;
	}
	public void setIconType(WBRes.LocationType iconType) {
		this.iconType = iconType;
	}
}
