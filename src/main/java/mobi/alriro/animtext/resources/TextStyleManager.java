/*
 * Keeps one shared, ordered list of text style entries, each with a name and an asset icon path,
 * and hands them out by position. getInstance creates the single instance on first use and returns
 * that same instance afterwards. getCount and getRes(int) read the list, while lookup by name
 * always returns null and isRes always returns false.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.systextlib.src.TextStyleRes;

public class TextStyleManager implements WBManager {

    private static TextStyleManager manager;
    private List<TextStyleRes> resList = new ArrayList<>();


    private Context context;

    /**
     * The constructor is private, so instances come only from getInstance. It adds ten entries:
     * position 0 is "none", followed by style01 to style09 at positions 1 to 9.
     */
    private TextStyleManager(Context context) {
        this.context = context;

        resList.add(iniTextStyleRes("none", "textstyle" + "/img_text_color_style_none_pressed.png"));
        resList.add(iniTextStyleRes("style01", "textstyle" + "/img_text_color_style01.png"));
        resList.add(iniTextStyleRes("style02", "textstyle" + "/img_text_color_style02.png"));
        resList.add(iniTextStyleRes("style03", "textstyle" + "/img_text_color_style03.png"));
        resList.add(iniTextStyleRes("style04", "textstyle" + "/img_text_color_style04.png"));
        resList.add(iniTextStyleRes("style05", "textstyle" + "/img_text_color_style05.png"));
        resList.add(iniTextStyleRes("style06", "textstyle" + "/img_text_color_style06.png"));
        resList.add(iniTextStyleRes("style07", "textstyle" + "/img_text_color_style07.png"));
        resList.add(iniTextStyleRes("style08", "textstyle" + "/img_text_color_style08.png"));
        resList.add(iniTextStyleRes("style09", "textstyle" + "/img_text_color_style09.png"));
    }

    /**
     * Only the context passed on the first call is kept; later calls return the existing instance
     * and ignore their argument.
     */
    public static TextStyleManager getInstance(Context context) {
        if (manager == null) {
            manager = new TextStyleManager(context);
        }
        return manager;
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

    private TextStyleRes iniTextStyleRes(String name, String iconFileName){
        TextStyleRes textStyleRes = new TextStyleRes();
        textStyleRes.setName(name);
        textStyleRes.setContext(context);
        textStyleRes.setIconType(WBRes.LocationType.ASSERT);
        textStyleRes.setIconFileName(iconFileName);
        return textStyleRes;
    }
}
