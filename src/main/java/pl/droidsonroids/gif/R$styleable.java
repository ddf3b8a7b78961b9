/*
 * Attribute ID arrays for the two GIF view styleables, with index constants giving each
 * attribute's position within its array for TypedArray lookups.
 */
package pl.droidsonroids.gif;

public final class R$styleable {
	private R$styleable() {
	}

	public static final int[] GifTextureView = {
			0x7f03021c, 0x7f030255
	};

	public static final int[] GifView = {
			0x7f030218, 0x7f030313
	};

	public static final int GifTextureView_gifSource = 0;
	public static final int GifTextureView_isOpaque = 1;
	public static final int GifView_freezesAnimation = 0;

	public static final int GifView_loopCount = 1;
}
