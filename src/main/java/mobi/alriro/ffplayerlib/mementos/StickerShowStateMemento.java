package mobi.alriro.ffplayerlib.mementos;

/**
 * Sticker show state memento: the start time and the 9 values of the sticker's matrix.
 */
public class StickerShowStateMemento extends ObjectMemento {
	private static final long serialVersionUID = 1L;
	private long startTime;
	private boolean first;
	private float[] matValues;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public float[] getMatValues() {
		return matValues;
	}

	public void setMatValues(float[] matValues) {
		this.matValues = matValues;
	}
}
