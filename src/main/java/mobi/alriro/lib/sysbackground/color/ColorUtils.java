/*
 * Converts between packed color ints and hex strings. The formatters build "#AARRGGBB" or
 * "#RRGGBB" from the channels, and the parser accepts hex with or without a leading '#'.
 */
package mobi.alriro.lib.sysbackground.color;

import android.graphics.Color;

public abstract class ColorUtils {
	public static String colorToArgbString(int color){
		String alpha = Integer.toHexString(Color.alpha(color));
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));
		// Integer.toHexString drops leading zeros, so single digits are padded. For 0xFF00800A the
		// parts ff, 0, 80 and a give "#ff00800a", in lowercase.
		if (alpha.length() == 1) {
			alpha = "0" + alpha;
		}
		if (red.length() == 1) {
			red = "0" + red;
		}
		if (green.length() == 1) {
			green = "0" + green;
		}
		if (blue.length() == 1) {
			blue = "0" + blue;
		}
		return "#" + alpha + red + green + blue;
	}
	public static String colorToRgbString(int color){
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));

		if (red.length() == 1) {
			red = "0" + red;
		}
		if (green.length() == 1) {
			green = "0" + green;
		}
		if (blue.length() == 1) {
			blue = "0" + blue;
		}
		return "#"  + red + green + blue;
	}

	/**
	 * "FF0000" becomes "#FF0000" before Color.parseColor, which throws IllegalArgumentException on
	 * text it cannot read.
	 */
	public static int parseHexColor(String hexColor){
		String hex = hexColor;
		if(!hex.startsWith("#")){
			hex = "#"+hexColor;
		}
		return Color.parseColor(hex);
	}

}
