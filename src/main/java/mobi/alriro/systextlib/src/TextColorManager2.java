/*
 * Builds three fixed text-color palettes once and registers them under keys: 0 for the base set, 1
 * for morandi and 2 for macaron. It also keeps a reverse lookup from a color int to its palette
 * key and its position in that palette. The private constructor fills the palette lists first and
 * only then derives the lookup, so the lookup reflects the palettes as they were at construction.
 * Callers get the shared instance from getInstance, read palettes through getMap, and map a stored
 * color back to a palette slot with getColorIndexes. The generic manager accessors are not backed
 * by the palettes, so palette contents are reachable only through getMap.
 */
package mobi.alriro.systextlib.src;

import mobi.alriro.animtext.resources.TextColorRes;

import android.graphics.Color;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextColorManager2 implements WBManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static TextColorManager2 itemManager = null;

    /**
     * Each palette list starts and ends with an entry whose color is 0, with the parsed colors in
     * between. The base list holds 48 entries, and the morandi and macaron lists hold 38 each.
     */
    private final List<WBRes> baseColorList = new ArrayList<>();
    private final List<WBRes> morandiColorList = new ArrayList<>();
    private final List<WBRes> macaronColorList = new ArrayList<>();

    /**
     * Maps a palette key to its list: 0 is base, 1 is morandi and 2 is macaron. It is filled at
     * the end of initColor.
     */
    private final Map<Integer, List<WBRes>> map = new HashMap<>();

    /**
     * Maps a color int to a pair of (palette key, index in that palette). It is built once in the
     * constructor, so later changes made to the lists through getMap are not reflected here.
     */
    private final Map<Integer, Pair<Integer,Integer>> colorIndexMap = new HashMap<>();

    private TextColorManager2() {
        // initColor must run first, because buildColorIndexMap only walks what is already in map;
        // with these two calls reversed, the lookup would stay empty.
        initColor();
        buildColorIndexMap();

    }

    /**
     * Puts color -> (key, index) for every position of every palette. A color that occurs more
     * than once keeps the last put: macaron lists #ECCDDA at indexes 30 and 31, so it resolves to
     * (2, 31). Color 0 sits at both ends of every palette, so within one list it resolves to the
     * last index, and which palette wins for it depends on the HashMap's entry order.
     */
    private void buildColorIndexMap() {
        for (Map.Entry<Integer, List<WBRes>> entry : map.entrySet()) {
            Integer indexTo = entry.getKey();
            List<WBRes> textColorResList = entry.getValue();
            for (int i = 0; i < textColorResList.size(); i++) {
                // The cast holds because initTextColorRes creates every entry in these lists.
                TextColorRes textColorRes = (TextColorRes) textColorResList.get(i);
                colorIndexMap.put(textColorRes.getColor(), new Pair<>(indexTo,i));
            }
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the palettes
     * and the lookup are built only once.
     */
    public static TextColorManager2 getInstance() {
        if (itemManager == null) {
            itemManager = new TextColorManager2();
        }
        return itemManager;
    }


    /**
     * Fills the three lists in display order and then registers them in map. Color.parseColor
     * returns opaque ARGB ints with alpha 0xFF, so no parsed color equals the 0 used at the ends.
     * For example, #000000 becomes 0xFF000000, not 0.
     */
    private void initColor(){
        ////////////////////////////////////////////////////////////
        ///  morandi
        ////////////////////////////////////////////////////////////
        morandiColorList.clear();
        // Leading 0 entry, so the parsed morandi colors start at index 1 and the closing 0 lands
        // at index 37.
        morandiColorList.add(initTextColorRes(0));
        //#F6F4E9,#D7D7D7,#9FA0A0,#828181
        morandiColorList.add(initTextColorRes(Color.parseColor("#F6F4E9")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#D7D7D7")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9FA0A0")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#828181")));
        //#AC9EA0,#C3AEBD,#9274AB,#3C2E45
        morandiColorList.add(initTextColorRes(Color.parseColor("#AC9EA0")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#C3AEBD")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9274AB")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#3C2E45")));
        //#A4C2C6,#71C2CF,#508CA7,#007AAF
        morandiColorList.add(initTextColorRes(Color.parseColor("#A4C2C6")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#71C2CF")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#508CA7")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#007AAF")));
        //#BEBBA2,#88906B,#878636,#625A13
        morandiColorList.add(initTextColorRes(Color.parseColor("#BEBBA2")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#88906B")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#878636")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#625A13")));
        //#D9C8B4,#CCA594,#B18C71,#9A6B61
        morandiColorList.add(initTextColorRes(Color.parseColor("#D9C8B4")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#CCA594")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#B18C71")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9A6B61")));
        //#BEB292,#9E896C,#B58C50,#7F5521
        morandiColorList.add(initTextColorRes(Color.parseColor("#BEB292")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9E896C")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#B58C50")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#7F5521")));
        //#EDD7D1,#CA9995,#6F3B48,#6A2E2E
        morandiColorList.add(initTextColorRes(Color.parseColor("#EDD7D1")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#CA9995")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#6F3B48")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#6A2E2E")));
        //#B6CDBC,#85A08D,#709C78,#4B5A49
        morandiColorList.add(initTextColorRes(Color.parseColor("#B6CDBC")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#85A08D")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#709C78")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#4B5A49")));
        //#5A5968,#455B72,#2F4D58,#27343D
        morandiColorList.add(initTextColorRes(Color.parseColor("#5A5968")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#455B72")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#2F4D58")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#27343D")));
        //结尾
        morandiColorList.add(initTextColorRes(0));

        ///////////////////////////////////////////////////////////
        ////  macaron
        ///////////////////////////////////////////////////////////
        macaronColorList.clear();
        // Same layout as morandi: #FADEE2 is at index 1, #F473C2 at 36 and the closing 0 at 37.
        macaronColorList.add(initTextColorRes(0));
        //#FADEE2,#FCDA9A,#D9F1F1,#FAD4AF,
        macaronColorList.add(initTextColorRes(Color.parseColor("#FADEE2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FCDA9A")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#D9F1F1")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FAD4AF")));
        //#FDAFAB,#B6E3EA,#FFB998,#FCD8CA
        macaronColorList.add(initTextColorRes(Color.parseColor("#FDAFAB")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#B6E3EA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FFB998")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FCD8CA")));
        //#AECAE0,#F8A48C,#E9AFE2,#FCDED4
        macaronColorList.add(initTextColorRes(Color.parseColor("#AECAE0")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F8A48C")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#E9AFE2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FCDED4")));
        //#E1F0F3,#BDC59B,#D1EDDA,#FFCED1
        macaronColorList.add(initTextColorRes(Color.parseColor("#E1F0F3")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#BDC59B")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#D1EDDA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FFCED1")));
        //#FDE297,#FDE7D6,#F6F6CF,#9CCAC7
        macaronColorList.add(initTextColorRes(Color.parseColor("#FDE297")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FDE7D6")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F6F6CF")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#9CCAC7")));
        //#63B8C7,#E6D3F6,#FBF1D7,#CFE3EE
        macaronColorList.add(initTextColorRes(Color.parseColor("#63B8C7")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#E6D3F6")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FBF1D7")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#CFE3EE")));
        //#FD9FB5,#CED8F7,#EAEAA2,#F27978
        macaronColorList.add(initTextColorRes(Color.parseColor("#FD9FB5")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#CED8F7")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#EAEAA2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F27978")));
        //#CEE1DF,#ECCDDA,#ECCDDA,#EDE6DD
        macaronColorList.add(initTextColorRes(Color.parseColor("#CEE1DF")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#ECCDDA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#ECCDDA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#EDE6DD")));
        //#E1E3E2,#A7CDB4,#845371,#F473C2
        macaronColorList.add(initTextColorRes(Color.parseColor("#E1E3E2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#A7CDB4")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#845371")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F473C2")));
        //结尾
        macaronColorList.add(initTextColorRes(0));

        ///////////////////////////////////////////////////////////
        ///// base
        ///////////////////////////////////////////////////////////
        baseColorList.clear();
        // Base layout: #FFFFFF is at index 1, #999999 at 2 and #000000 at 3. The last color,
        // #45009D, is at 46, followed by the closing 0 at 47.
        baseColorList.add(initTextColorRes(0));

        //#FFFFFF,#999999,#000000,#FFB8E0,
        baseColorList.add(initTextColorRes(Color.parseColor("#FFFFFF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#999999")));
        baseColorList.add(initTextColorRes(Color.parseColor("#000000")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFB8E0")));
        //#FF69BD,#F33BA2,#D61681,#BB0069
        baseColorList.add(initTextColorRes(Color.parseColor("#FF69BD")));
        baseColorList.add(initTextColorRes(Color.parseColor("#F33BA2")));
        baseColorList.add(initTextColorRes(Color.parseColor("#D61681")));
        baseColorList.add(initTextColorRes(Color.parseColor("#BB0069")));
        //#FFB6B6,#FF7575,#FF4242,#FD0505,
        baseColorList.add(initTextColorRes(Color.parseColor("#FFB6B6")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FF7575")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FF4242")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FD0505")));
        //#FFCBA1,#FFB376,#E7812E,#FF671D
        baseColorList.add(initTextColorRes(Color.parseColor("#FFCBA1")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFB376")));
        baseColorList.add(initTextColorRes(Color.parseColor("#E7812E")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FF671D")));
        //#ED6B00,#E9D9A1,#FFE846,#FED400
        baseColorList.add(initTextColorRes(Color.parseColor("#ED6B00")));
        baseColorList.add(initTextColorRes(Color.parseColor("#E9D9A1")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFE846")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FED400")));
        //#EDC600,#D9A700,#77FF96,#00FF28,
        baseColorList.add(initTextColorRes(Color.parseColor("#EDC600")));
        baseColorList.add(initTextColorRes(Color.parseColor("#D9A700")));
        baseColorList.add(initTextColorRes(Color.parseColor("#77FF96")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00FF28")));
        //#00D530,#049B3A,#00742F,#009B71
        baseColorList.add(initTextColorRes(Color.parseColor("#00D530")));
        baseColorList.add(initTextColorRes(Color.parseColor("#049B3A")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00742F")));
        baseColorList.add(initTextColorRes(Color.parseColor("#009B71")));
        //#01633C,#8BFFDB,#45FCE2,#00EAFF
        baseColorList.add(initTextColorRes(Color.parseColor("#01633C")));
        baseColorList.add(initTextColorRes(Color.parseColor("#8BFFDB")));
        baseColorList.add(initTextColorRes(Color.parseColor("#45FCE2")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00EAFF")));
        //#00ADD7,#006AA8,#81BBF1,#469CFF
        baseColorList.add(initTextColorRes(Color.parseColor("#00ADD7")));
        baseColorList.add(initTextColorRes(Color.parseColor("#006AA8")));
        baseColorList.add(initTextColorRes(Color.parseColor("#81BBF1")));
        baseColorList.add(initTextColorRes(Color.parseColor("#469CFF")));
        //#007AFF,#034AD7,#0135AE,#003C82,
        baseColorList.add(initTextColorRes(Color.parseColor("#007AFF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#034AD7")));
        baseColorList.add(initTextColorRes(Color.parseColor("#0135AE")));
        baseColorList.add(initTextColorRes(Color.parseColor("#003C82")));
        //#BB92FF,#9758FF,#7F31FF,#7000FF
        baseColorList.add(initTextColorRes(Color.parseColor("#BB92FF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#9758FF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#7F31FF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#7000FF")));
        //#6001D9,#45009D
        baseColorList.add(initTextColorRes(Color.parseColor("#6001D9")));
        baseColorList.add(initTextColorRes(Color.parseColor("#45009D")));

        //结尾
        baseColorList.add(initTextColorRes(0));


        ///////////////////////////////////////////////////////////////////////
        ///// 存map
        ///////////////////////////////////////////////////////////////////////
        map.put(1,morandiColorList);
        // These keys come back as the first element of the pairs that getColorIndexes returns.
        map.put(2,macaronColorList);
        map.put(0,baseColorList);

    }


    /**
     * Wraps a color int in a new TextColorRes with only its color set.
     */
    private TextColorRes initTextColorRes(int color) {
        TextColorRes textColorRes = new TextColorRes();
        textColorRes.setColor(color);
        return textColorRes;
    }

    /**
     * Returns (palette key, index) for a color; for example, Color.parseColor("#000000") gives (0,
     * 3). A null color, or a color that is in no palette (such as a translucent variant of a
     * listed one), returns null, so callers must check the result before using it.
     */
    public Pair<Integer,Integer> getColorIndexes(Integer color) {
        if (color == null) {
            return null;
        }
        return colorIndexMap.get(color);
    }



    /**
     * Returns the live map and lists, not copies. Changing them does not rebuild colorIndexMap.
     */
    public Map<Integer, List<WBRes>> getMap() {
        return map;
    }
    /**
     * The WBManager accessors do not expose the palettes: getCount returns -1, both getRes
     * overloads return null and isRes returns false.
     */
    @Override
    public int getCount() {
        return -1;
    }

    @Override
    public TextColorRes getRes(String name) {
        return null;
    }

    @Override
    public TextColorRes getRes(int index) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

}
