/*
 * Holds a global flag that ShapeManager reads once, when it builds its list.
 */
package mobi.alriro.cutoutlayout.utils;

public class CutoutSysConfig {
	public static boolean isVlogu=false;

}
