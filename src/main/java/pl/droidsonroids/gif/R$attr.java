/*
 * Resource IDs for the custom attributes declared for the library's GIF views.
 */
package pl.droidsonroids.gif;

public final class R$attr {
	private R$attr() {
	}

	public final static int freezesAnimation = 0x7f030218;

	public final static int gifSource = 0x7f03021c;

	public final static int isOpaque = 0x7f030255;

	public final static int loopCount = 0x7f030313;
}
