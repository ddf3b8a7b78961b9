/*
 * Holds an ordered list of font entries, each naming a font file under the assets font folder, and
 * lets callers look them up by position or by name. getInstance builds one shared instance, and
 * its constructor calls initManagerLibrary to fill resList. After that, getCount, getRes and
 * indexOf only read the list.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.TManager;
import mobi.alriro.lib.resource.WBRes;

public class FontManager implements TManager {

    private Context context = null;

    /**
     * Sets the context that initAssetItem passes to each FontRes it builds from then on.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private static FontManager fontManager;

    List<FontRes> resList = new ArrayList<>();

    private FontManager() {
        initManagerLibrary();
    }

    /**
     * Unlike the other managers, this takes no context; the first call builds the instance and
     * fills the list, and later calls return the same object.
     */
    public static FontManager getInstance() {
        if (fontManager == null) {
            fontManager = new FontManager();
        }
        return fontManager;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Relies on List.indexOf, so matching follows FontRes equality; returns -1 when the entry is
     * not in the list.
     */
    public int indexOf(FontRes res) {
        return resList.indexOf(res);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan in list order, so the first entry with an equal name wins; for example,
        // "Impact" is found at index 10. Returns null when no name matches.
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public FontRes getRes(int index) {
        return resList.get(index);
    }

    protected FontRes initAssetItem(String name, String fontFileName) {
        FontRes res = new FontRes();
        res.setContext(context);
        res.setName(name);
        res.setFontFileName(fontFileName);
        res.setLocationType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Same as the two-argument form, but it also records textAddHeight on the entry.
     */
    protected FontRes initAssetItem(String name, String fontFileName, int textAddHeight) {
        FontRes res = new FontRes();
        res.setContext(context);
        res.setName(name);
        res.setFontFileName(fontFileName);
        res.setLocationType(WBRes.LocationType.ASSERT);
        res.setTextAddHeight(textAddHeight);
        return res;
    }

    /**
     * Appends 23 entries in the order below, giving indexes 0 to 22; each further call appends
     * them again, and getRes(String) then still returns the first copy of a name.
     */
    public void initManagerLibrary() {
        resList.add(initAssetItem("Default", ""));
        resList.add(initAssetItem("Arial_Black", "font/Arial_Black.ttf"));
        resList.add(initAssetItem("Arial_Bold", "font/Arial_Bold.ttf"));
        resList.add(initAssetItem("Arial_Narrow_Bold", "font/Arial_Narrow_Bold.ttf"));
        resList.add(initAssetItem("Arial_Narrow_Bold_Italic", "font/Arial_Narrow_Bold_Italic.ttf"));
        resList.add(initAssetItem("DIN_Alternate_Bold", "font/DIN_Alternate_Bold.ttf"));
        resList.add(initAssetItem("en_racing_sans_one", "font/en_racing_sans_one.ttf"));
        resList.add(initAssetItem("FUTU_B", "font/FUTU_B.TTF"));
        resList.add(initAssetItem("FuturaBQ-Bold", "font/FuturaBQ-Bold.otf"));
        resList.add(initAssetItem("Heebo-Black-2", "font/Heebo-Black-2.ttf"));
        resList.add(initAssetItem("Impact", "font/Impact.ttf"));
        resList.add(initAssetItem("Tahoma_Bold", "font/Tahoma_Bold.ttf"));
        resList.add(initAssetItem("Trebuchet_MS_Bold", "font/Trebuchet_MS_Bold.ttf"));
        resList.add(initAssetItem("Verdana_Bold", "font/Verdana_Bold.ttf"));
        resList.add(initAssetItem("Verdana_Bold_Italic", "font/Verdana_Bold_Italic.ttf"));
        resList.add(initAssetItem("Bungee", "font/Bungee-Regular.otf"));
        resList.add(initAssetItem("edosz", "font/edosz.ttf"));
        resList.add(initAssetItem("KeepCalm-Medium-1", "font/KeepCalm-Medium-1.ttf"));
        resList.add(initAssetItem("league_spartan_bold", "font/league_spartan_bold.ttf"));
        resList.add(initAssetItem("MarckScript-Regular", "font/MarckScript-Regular.ttf"));
        resList.add(initAssetItem("MidnightConstellations", "font/MidnightConstellations.ttf"));
        resList.add(initAssetItem("Mosk_Ultra-Bold_900", "font/Mosk_Ultra-Bold_900.ttf"));
        resList.add(initAssetItem("Pixel_Emulator", "font/pixel_emulator.ttf"));
    }



}
