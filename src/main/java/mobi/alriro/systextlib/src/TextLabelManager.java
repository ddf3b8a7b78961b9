/*
 * Holds a single shared, fixed list of fifteen text label styles. Each is built by
 * initTextLabelRes from asset icon paths plus opacity, corner, skew, stroke and dash settings.
 * Callers reach the entries only by position through getRes(int); lookups by code return null, and
 * isRes always answers false.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextLabelManager implements WBManager {

    private static TextLabelManager itemManager;

    /**
     * Returns the instance built on the first call, and every label keeps that call's context.
     * Context arguments on later calls are ignored.
     */
    public static TextLabelManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextLabelManager(context);
        }
        return itemManager;
    }


    private final Context context;
    private final List<TextLabelRes> textLabelResList;

    private TextLabelManager(Context context) {
        this.context = context;
        textLabelResList = new ArrayList<>();
        String path_0 = "text.label/";
        // Entries come in three blocks of five: no stroke, solid stroke of width 8, and dashed
        // stroke of width 8. Within each block the values run round 0, 32 and 256 with skew 0,
        // then round 0 and 32 with skew -0.08749f. Opacity is 255 throughout, and each icon ending
        // in _a is paired with a selected icon ending in _b. No two entries share all four fields
        // that TextLabelRes.equals compares.
        textLabelResList.add(initTextLabelRes(255, 0, path_0 + "ic_labe_1_a.png", path_0 + "ic_labe_1_b.png", 0, 0, false));
        textLabelResList.add(initTextLabelRes(255, 32, path_0 + "ic_labe_2_a.png", path_0 + "ic_labe_2_b.png", 0, 0, false));
        textLabelResList.add(initTextLabelRes(255, 256, path_0 + "ic_labe_3_a.png", path_0 + "ic_labe_3_b.png", 0, 0, false));
        textLabelResList.add(initTextLabelRes(255, 0, path_0 + "ic_labe_4_a.png", path_0 + "ic_labe_4_b.png", -0.08749f, 0, false));
        textLabelResList.add(initTextLabelRes(255, 32, path_0 + "ic_labe_5_a.png", path_0 + "ic_labe_5_b.png", -0.08749f, 0, false));
        textLabelResList.add(initTextLabelRes(255, 0, path_0 + "ic_labe_6_a.png", path_0 + "ic_labe_6_b.png", 0, 8, false));
        textLabelResList.add(initTextLabelRes(255, 32, path_0 + "ic_labe_7_a.png", path_0 + "ic_labe_7_b.png", 0, 8, false));
        textLabelResList.add(initTextLabelRes(255, 256, path_0 + "ic_labe_8_a.png", path_0 + "ic_labe_8_b.png", 0, 8, false));
        textLabelResList.add(initTextLabelRes(255, 0, path_0 + "ic_labe_9_a.png", path_0 + "ic_labe_9_b.png", -0.08749f, 8, false));
        textLabelResList.add(initTextLabelRes(255, 32, path_0 + "ic_labe_10_a.png", path_0 + "ic_labe_10_b.png", -0.08749f, 8, false));
        textLabelResList.add(initTextLabelRes(255, 0, path_0 + "ic_labe_11_a.png", path_0 + "ic_labe_11_b.png", 0, 8, true));
        textLabelResList.add(initTextLabelRes(255, 32, path_0 + "ic_labe_12_a.png", path_0 + "ic_labe_12_b.png", 0, 8, true));
        textLabelResList.add(initTextLabelRes(255, 256, path_0 + "ic_labe_13_a.png", path_0 + "ic_labe_13_b.png", 0, 8, true));
        textLabelResList.add(initTextLabelRes(255, 0, path_0 + "ic_labe_14_a.png", path_0 + "ic_labe_14_b.png", -0.08749f, 8, true));
        textLabelResList.add(initTextLabelRes(255, 32, path_0 + "ic_labe_15_a.png", path_0 + "ic_labe_15_b.png", -0.08749f, 8, true));
    }


    /**
     * Argument order is opacity, round, icon, selected icon, skewAngle, strokeWidth, dash, which
     * differs from the order of the TextLabelRes constructor. The icon location is always set to
     * ASSERT.
     */
    private TextLabelRes initTextLabelRes(int opacity, int round, String iconFileName, String selectedIconPath, float skewAngle, int strokeWidth, boolean mIsDash) {
        TextLabelRes textLabelRes = new TextLabelRes();
        textLabelRes.setOpacity(opacity);
        textLabelRes.setRound(round);
        textLabelRes.setContext(context);
        textLabelRes.setIconType(WBRes.LocationType.ASSERT);
        textLabelRes.setIconFileName(iconFileName);
        textLabelRes.setSelectedIconPath(selectedIconPath);
        textLabelRes.setSkewAngle(skewAngle);
        textLabelRes.setStrokeWidth(strokeWidth);
        textLabelRes.setDash(mIsDash);
        return textLabelRes;
    }


    @Override
    public int getCount() {
        return textLabelResList.size();
    }

    /**
     * Constant false for every code.
     */
    @Override
    public boolean isRes(String code) {
        return false;
    }

    /**
     * Valid indices are 0 to 14; beyond that ArrayList throws IndexOutOfBoundsException.
     */
    @Override
    public TextLabelRes getRes(int index) {
        return textLabelResList.get(index);
    }

    /**
     * Returns null for every code, so positional access through getRes(int) is the only way to
     * reach a label.
     */
    @Override
    public WBRes getRes(String code) {
        return null;
    }
}
