/*
 * Holds three process-wide typefaces for ad text; setFonts replaces all three together, and each
 * getter returns null until setFonts has run.
 */
package biz.renvania.sysadslib.lib;

import android.graphics.Typeface;

/**
 * 广告模块配置
 */
public class ADConfig {
    /**
     * Static, so one set of fonts is shared by every ad in the process until the next setFonts
     * call.
     */
    private static Typeface TitleFont;
    private static Typeface SubheadFont;
    private static Typeface ActionFont;

    public static Typeface getTitleFont() {
        return TitleFont;
    }

    public static Typeface getSubheadFont() {
        return SubheadFont;
    }

    public static Typeface getActionFont() {
        return ActionFont;
    }

    /**
     * 设置广告加载字体
     *
     * @param titleFont     标题字体
     * @param subheadFont   副标题字体
     * @param actionFont 广告行动按钮字体。如开始，立即下载
     */
    public static void setFonts(Typeface titleFont, Typeface subheadFont, Typeface actionFont) {
        TitleFont = titleFont;
        SubheadFont = subheadFont;
        ActionFont = actionFont;
    }
}
