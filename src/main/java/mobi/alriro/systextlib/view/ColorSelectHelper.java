/*
 * Offers a static setter for a color-select listener whose body is empty.
 */
package mobi.alriro.systextlib.view;

public abstract class ColorSelectHelper {
	public static void setColorSelectListener(ColorSelectViewNew.ColorSelectListener listener) {}
}
