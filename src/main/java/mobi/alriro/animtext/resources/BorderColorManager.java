/*
 * Provides border color choices by position: one NONE entry followed by one COLOR entry for each
 * value in colors. The constructor builds the whole list, and getCount and getRes(int) expose it.
 * Lookup by name always returns null and isRes always returns false.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BorderColorManager implements WBManager {
    private List<TextColorRes> resList = new ArrayList<TextColorRes>();

    public BorderColorManager(Context context) {
        // The no-border entry takes position 0, which shifts every color by one. colors[i] sits at
        // position i + 1, so colors[26] is at position 27 and getCount returns 28.
        resList.add(iniTextRes(context, null, Color.WHITE, TextColorRes.ColorType.NONE));
        // colors is an instance field declared below, but field initializers run before the
        // constructor body, so the array is already filled when this loop runs.
        for (int i = 0; i < colors.length; i++) {
            resList.add(iniTextRes(context, null, colors[i], TextColorRes.ColorType.COLOR));
        }
    }

    private TextColorRes iniTextRes(Context context, String iconFileName, int color, TextColorRes.ColorType colorType) {
        TextColorRes textColorRes = new TextColorRes();
        textColorRes.setContext(context);
        textColorRes.setColorType(colorType);
        textColorRes.setColor(color);
        // Every entry here gets a null icon name, so each one carries only a color and its type.
        textColorRes.setIconFileName(iconFileName);
        return textColorRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    int colors[] = {
            Color.parseColor("#FFFFFF"), //0
            Color.parseColor("#FFA200"), //1
            Color.parseColor("#FF6600"), //2
            Color.parseColor("#FF4200"), //3
            Color.parseColor("#EE2714"), //4
            Color.parseColor("#6520E6"), //5
            Color.parseColor("#9A46F9"), //6
            Color.parseColor("#D35DFF"), //7
            Color.parseColor("#C62BFF"), //8
            Color.parseColor("#F56ADF"), //9
            Color.parseColor("#FF85DC"), //10
            Color.parseColor("#EE066D"), //11
            Color.parseColor("#C61362"), //12
            Color.parseColor("#0E32E5"), //13
            Color.parseColor("#1F9DFF"), //14
            Color.parseColor("#00C6FF"), //15
            Color.parseColor("#20EAFF"), //16
            Color.parseColor("#01FFED"), //17
            Color.parseColor("#01FFB4"), //18
            Color.parseColor("#1DEAAD"), //19
            Color.parseColor("#BFF35B"), //20
            Color.parseColor("#8AE64C"), //21
            Color.parseColor("#3CD559"), //22
            Color.parseColor("#20B872"), //23
            Color.parseColor("#F3F3F3"), //24
            Color.parseColor("#DEDEDE"), //25
            Color.parseColor("#101010")  //26
    };
}
