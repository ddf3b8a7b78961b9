/*
 * Provides shadow color choices by position in three runs: fourteen BLUR entries that each pair a
 * color with an asset icon, one NONE entry, and one COLOR entry for each value in colors. The
 * constructor fills the list, and getCount and getRes(int) expose it. Lookup by name always
 * returns null and isRes always returns false. Unlike in BorderColorManager, every entry is given
 * the asset icon type, even those whose icon name is null.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class ShadowColorManager implements WBManager {
    private List<TextColorRes> resList = new ArrayList<TextColorRes>();

    public ShadowColorManager(Context context) {
        // BLUR entries take positions 0 to 13 in the order they are added, each with its own icon
        // under animtext/shadow_color.
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_01.png", 0xFF1A1A1A, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_02.png", 0xFFFFFFFF, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_03.png", 0xFFFF07B8, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_04.png", 0xFF9000AE, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_05.png", 0xFFFFF800, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_06.png", 0xFFEAD638, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_07.png", 0xFF2DF297, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_08.png", 0xFF149900, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_09.png", 0xFFEE2714, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_10.png", 0xFFFF0000, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_11.png", 0xFF20EAFF, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_12.png", 0xFF00FFD3, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_13.png", 0xFF6520E6, TextColorRes.ColorType.BLUR));
        resList.add(iniTextRes(context, "animtext/shadow_color" + "/img_text_light_14.png", 0xFF5A06F6, TextColorRes.ColorType.BLUR));
        // The NONE entry lands at position 14, right after the BLUR run; its type, not its color,
        // is what sets it apart from the other entries.
        resList.add(iniTextRes(context, null, Color.WHITE, TextColorRes.ColorType.NONE));
        // colors is filled by its field initializer before this body runs. Each colors[i] goes to
        // position 15 + i, so colors[0] is at 15 and colors[20] is at 35, which makes getCount
        // return 36.
        for (int i = 0; i < colors.length; i++) {
            resList.add(iniTextRes(context, null, colors[i], TextColorRes.ColorType.COLOR));
        }
    }

    private TextColorRes iniTextRes(Context context, String iconFileName, int color, TextColorRes.ColorType colorType) {
        TextColorRes textColorRes = new TextColorRes();
        textColorRes.setContext(context);
        textColorRes.setColorType(colorType);
        textColorRes.setColor(color);
        textColorRes.setIconType(WBRes.LocationType.ASSERT);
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
        // Throws IndexOutOfBoundsException for a position outside 0 to 35, as ArrayList.get does.
        return resList.get(pos);
    }

    /**
     * This table differs from the ones in BorderColorManager and TextColorManager from index 13
     * on, so the same index can pick different colors in different managers.
     */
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
            Color.parseColor("#1F9DFF"), //13
            Color.parseColor("#20EAFF"), //14
            Color.parseColor("#BFF35B"), //15
            Color.parseColor("#8AE64C"), //16
            Color.parseColor("#20B872"), //17
            Color.parseColor("#DEDEDE"), //18
            Color.parseColor("#101010"), //19
            Color.parseColor("#20B872")  //20
    };
}
