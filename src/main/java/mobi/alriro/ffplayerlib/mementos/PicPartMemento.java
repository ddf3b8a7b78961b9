/*
 * Holds a picture part's saved fields as independent getter and setter pairs. No setter checks or
 * converts its value, so any range rules for scale, rotation or the times belong to the code that
 * fills and reads the memento.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Picture part memento: the picture's uri and name, its length and frame time, and its scale, rotation, mirror and flip.
 */
public class PicPartMemento extends ObjectMemento {
	private static final long serialVersionUID = 1L;
	private String bmpName;
	/**
	 * A whole long, while frame wait time below is a double; the two are set independently.
	 */
	private long lengthInTime;
	private double frameWaitTime;
	private float scale;
	/**
	 * An int with no range enforced here.
	 */
	private int rotate;
	/**
	 * Mirror and flip are separate flags, each false until set.
	 */
	private boolean mirror;
	private boolean flip;
	/**
	 * Kept as a plain String and null until set.
	 */
	private String uri;

	public String getBmpName() {
		return bmpName;
	}

	public void setBmpName(String bmpName) {
		this.bmpName = bmpName;
	}

	public long getLengthInTime() {
		return lengthInTime;
	}

	public void setLengthInTime(long lengthInTime) {
		this.lengthInTime = lengthInTime;
	}

	public double getFrameWaitTime() {
		return frameWaitTime;
	}

	public void setFrameWaitTime(double frameWaitTime) {
		this.frameWaitTime = frameWaitTime;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public boolean isMirror() {
		return mirror;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public boolean isFlip() {
		return flip;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
