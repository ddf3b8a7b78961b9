package mobi.alriro.lib.sysutillib;

import util.DensityUtil;

/**
 * The library's name for DensityUtil: its callers convert dp to pixels through it.
 */
public class ScreenInfoUtil extends DensityUtil {
}
