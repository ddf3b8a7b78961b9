/*
 * Builds and serves one fixed catalogue of collage backgrounds: solid colours, asset images and
 * tiled or themed images, each wrapped in a resource class chosen by its BgResType. A single
 * instance, created on the first getInstance call, appends every entry to resList in a fixed order
 * and then copies each entry into a per-type list in resMap. Because of this, the flat view and
 * the per-type views keep the same relative order. Callers read either view by position, count,
 * name or reverse index, and nothing is added or removed after construction. The initAssetItem
 * overloads decide which resource class an entry becomes and mark its files as coming from the app
 * assets.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.res.BgColorImageRes;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.BgMagImageRes;
import mobi.alriro.mycollage.resource.res.BgTileImageRes;

/**
 * Implements WBManager over a fixed list, and the per-type methods add a second view keyed by
 * BgResType.
 */
public class BgImageManager implements WBManager {
    /**
     * Holds every resource in registration order. getCount, getRes(int), getRes(String) and
     * indexOf(res) all index into this list, so reordering the constructor's add calls changes the
     * positions callers see.
     */
    private List<WBRes> resList = new ArrayList<>();
    /**
     * Lazily created instance shared by every caller of getInstance.
     */
    private static BgImageManager bgImageManager;
    /**
     * Context handed to every resource built here. It is the one passed to the first getInstance
     * call.
     */
    private Context context;
    /**
     * Holds one list per BgResType, each created in the constructor before any entry is added.
     */
    private HashMap<BgResType, List<WBRes>> resMap;

    /**
     * Populates both views in two phases. First every entry is appended to resList, directly or
     * through fillingToMap. Then the closing loop copies each entry into its type's list. An entry
     * appended after that loop would appear in resList but in no per-type list.
     */
    private BgImageManager(Context context) {
        this.context = context;
        resMap = new HashMap<>();
        // Seeding every enum value first lets getCount(type) return 0 for types that receive no
        // entries here, such as MAGBG, instead of failing on a missing key.
        for (BgResType type : BgResType.values()) {
            resMap.put(type, new ArrayList<WBRes>());
        }

        // IMAGE is neither in the tile-type list nor MAGBG, so the four-argument overload falls
        // through to a plain BgImageRes with a null show name.
        resList.add(initAssetItem("bg_blur", "backgrounds/icon/blur.png", "", BgResType.IMAGE));
        // These calls pass an int, so they resolve to the colour overload. Each becomes a
        // BgColorImageRes holding the parsed ARGB value, with the name repeated as the show name
        // and the bg type set to COLOR.
        resList.add(initAssetItem("C1", "C1", Color.WHITE, BgResType.COLOR));
        resList.add(initAssetItem("C2", "C2", Color.parseColor("#373737"), BgResType.COLOR));
        resList.add(initAssetItem("C3", "C3", Color.parseColor("#4285f4"), BgResType.COLOR));
        resList.add(initAssetItem("C4", "C4", Color.parseColor("#FF4081"), BgResType.COLOR));
        resList.add(initAssetItem("C5", "C5", Color.parseColor("#f8e71c"), BgResType.COLOR));
        // From here on, COLOR entries carry files instead of a colour. The five-argument overload
        // with type COLOR builds a plain BgImageRes with an icon and a full-size image. As a
        // result, the COLOR list holds C1 to C5 as colours and C6 to C32 as images, in that order.
        resList.add(initAssetItem("C6", "C6", "backgrounds/icon/img_bg_1.jpg", "backgrounds/image/img_bg_1.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C7", "C7", "backgrounds/icon/img_bg_2.jpg", "backgrounds/image/img_bg_2.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C8", "C8", "backgrounds/icon/img_bg_3.jpg", "backgrounds/image/img_bg_3.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C9", "C9", "backgrounds/icon/img_bg_4.jpg", "backgrounds/image/img_bg_4.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C10", "C10", "backgrounds/icon/img_bg_5.jpg", "backgrounds/image/img_bg_5.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C11", "C11", "backgrounds/icon/img_bg_6.jpg", "backgrounds/image/img_bg_6.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C12", "C12", "backgrounds/icon/img_bg_7.jpg", "backgrounds/image/img_bg_7.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C13", "C13", "backgrounds/icon/img_bg_8.jpg", "backgrounds/image/img_bg_8.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C14", "C14", "backgrounds/icon/img_bg_9.jpg", "backgrounds/image/img_bg_9.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C15", "C15", "backgrounds/icon/img_bg_10.jpg", "backgrounds/image/img_bg_10.jpg", BgResType.COLOR));
        // Names stay consecutive while the asset numbers skip, so an entry's name does not reveal
        // its file number.
        resList.add(initAssetItem("C16", "C16", "backgrounds/icon/img_bg_12.jpg", "backgrounds/image/img_bg_12.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C17", "C17", "backgrounds/icon/img_bg_13.jpg", "backgrounds/image/img_bg_13.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C18", "C18", "backgrounds/icon/img_bg_17.jpg", "backgrounds/image/img_bg_17.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C19", "C19", "backgrounds/icon/img_bg_18.jpg", "backgrounds/image/img_bg_18.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C20", "C20", "backgrounds/icon/img_bg_19.jpg", "backgrounds/image/img_bg_19.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C21", "C21", "backgrounds/icon/img_bg_20.jpg", "backgrounds/image/img_bg_20.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C22", "C22", "backgrounds/icon/img_bg_21.jpg", "backgrounds/image/img_bg_21.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C23", "C23", "backgrounds/icon/img_bg_22.jpg", "backgrounds/image/img_bg_22.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C24", "C24", "backgrounds/icon/img_bg_23.jpg", "backgrounds/image/img_bg_23.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C25", "C25", "backgrounds/icon/img_bg_24.jpg", "backgrounds/image/img_bg_24.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C26", "C26", "backgrounds/icon/img_bg_25.jpg", "backgrounds/image/img_bg_25.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C27", "C27", "backgrounds/icon/img_bg_26.jpg", "backgrounds/image/img_bg_26.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C28", "C28", "backgrounds/icon/img_bg_27.jpg", "backgrounds/image/img_bg_27.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C29", "C29", "backgrounds/icon/img_bg_28.jpg", "backgrounds/image/img_bg_28.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C30", "C30", "backgrounds/icon/img_bg_29.jpg", "backgrounds/image/img_bg_29.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C31", "C31", "backgrounds/icon/img_bg_30.jpg", "backgrounds/image/img_bg_30.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C32", "C32", "backgrounds/icon/img_bg_31.jpg", "backgrounds/image/img_bg_31.jpg", BgResType.COLOR));
        //01 world cup
        resList.add(initAssetItem("W1", "backgrounds/worldcup/01.jpg", "backgrounds/worldcup/01.jpg", BgResType.WORLD_CUP));
        // World cup entries use the same file as icon and image. The watercolor group below reuses
        // the names W1 to W4. Because getRes(String) scans in registration order, looking up W1
        // returns this world cup entry.
        resList.add(initAssetItem("W2", "backgrounds/worldcup/02.jpg", "backgrounds/worldcup/02.jpg", BgResType.WORLD_CUP));
        resList.add(initAssetItem("W3", "backgrounds/worldcup/03.jpg", "backgrounds/worldcup/03.jpg", BgResType.WORLD_CUP));
        resList.add(initAssetItem("W4", "backgrounds/worldcup/04.jpg", "backgrounds/worldcup/04.jpg", BgResType.WORLD_CUP));


        //02 love
        resList.add(initAssetItem("L1", "backgrounds/love/icon/img_bg_01.jpg", "backgrounds/love/icon/img_bg_01.jpg", BgResType.LOVE));
        // L2 and L3 have separate icon files, while the other love entries use one file for both
        // roles.
        resList.add(initAssetItem("L2", "backgrounds/love/icon/img_bg_icon_02.jpg", "backgrounds/love/icon/img_bg_02.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L3", "backgrounds/love/icon/img_bg_icon_03.jpg", "backgrounds/love/icon/img_bg_03.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L4", "backgrounds/love/icon/img_bg_04.jpg", "backgrounds/love/icon/img_bg_04.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L5", "backgrounds/love/icon/img_bg_05.jpg", "backgrounds/love/icon/img_bg_05.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L6", "backgrounds/love/icon/img_bg_06.jpg", "backgrounds/love/icon/img_bg_06.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L7", "backgrounds/love/icon/img_bg_07.jpg", "backgrounds/love/icon/img_bg_07.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L8", "backgrounds/love/icon/img_bg_08.jpg", "backgrounds/love/icon/img_bg_08.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L9", "backgrounds/love/icon/img_bg_09.jpg", "backgrounds/love/icon/img_bg_09.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L10", "backgrounds/love/icon/img_bg_10.jpg", "backgrounds/love/icon/img_bg_10.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L11", "backgrounds/love/icon/img_bg_11.jpg", "backgrounds/love/icon/img_bg_11.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L12", "backgrounds/love/icon/img_bg_12.jpg", "backgrounds/love/icon/img_bg_12.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L13", "backgrounds/love/icon/img_bg_13.jpg", "backgrounds/love/icon/img_bg_13.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L14", "backgrounds/love/icon/img_bg_14.jpg", "backgrounds/love/icon/img_bg_14.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L15", "backgrounds/love/icon/img_bg_15.jpg", "backgrounds/love/icon/img_bg_15.jpg", BgResType.LOVE));

        //03 tile
        resList.add(initAssetItem("P1", "backgrounds/tile/icon/tile_icon_23.jpg", "backgrounds/tile/image/tile_23.jpg", BgResType.TILE));
        resList.add(initAssetItem("P2", "backgrounds/tile/icon/tile_icon_24.jpg", "backgrounds/tile/image/tile_24.png", BgResType.TILE));
        resList.add(initAssetItem("P3", "backgrounds/tile/icon/tile_icon_25.jpg", "backgrounds/tile/image/tile_25.jpg", BgResType.TILE));
        // SysConfig.isMinScreen() is read once, when the instance is built. The choice between the
        // tile_26_min.jpg and tile_26.jpg images therefore stays fixed for the life of the
        // instance.
        resList.add(initAssetItem("P4", "backgrounds/tile/icon/tile_icon_26.jpg",
                SysConfig.isMinScreen() ? "backgrounds/tile/image/tile_26_min.jpg" : "backgrounds/tile/image/tile_26.jpg", BgResType.TILE));
        resList.add(initAssetItem("P5", "backgrounds/tile/icon/tile_icon_01.jpg", "backgrounds/tile/image/tile_01.jpg", BgResType.TILE));
        resList.add(initAssetItem("P6", "backgrounds/tile/icon/tile_icon_02.jpg", "backgrounds/tile/image/tile_02.jpg", BgResType.TILE));
        resList.add(initAssetItem("P7", "backgrounds/tile/icon/tile_icon_03.jpg", "backgrounds/tile/image/tile_03.jpg", BgResType.TILE));
        resList.add(initAssetItem("P8", "backgrounds/tile/icon/tile_icon_04.jpg", "backgrounds/tile/image/tile_04.jpg", BgResType.TILE));
        resList.add(initAssetItem("P9", "backgrounds/tile/icon/tile_icon_05.jpg", "backgrounds/tile/image/tile_05.jpg", BgResType.TILE));
        resList.add(initAssetItem("P10", "backgrounds/tile/icon/tile_icon_06.jpg", "backgrounds/tile/image/tile_06.jpg", BgResType.TILE));
        resList.add(initAssetItem("P11", "backgrounds/tile/icon/tile_icon_07.jpg", "backgrounds/tile/image/tile_07.jpg", BgResType.TILE));
        resList.add(initAssetItem("P12", "backgrounds/tile/icon/tile_icon_08.jpg", "backgrounds/tile/image/tile_08.jpg", BgResType.TILE));
        resList.add(initAssetItem("P13", "backgrounds/tile/icon/tile_icon_09.jpg", "backgrounds/tile/image/tile_09.jpg", BgResType.TILE));
        resList.add(initAssetItem("P14", "backgrounds/tile/icon/tile_icon_10.jpg", "backgrounds/tile/image/tile_10.jpg", BgResType.TILE));
        resList.add(initAssetItem("P15", "backgrounds/tile/icon/tile_icon_11.jpg", "backgrounds/tile/image/tile_11.jpg", BgResType.TILE));
        resList.add(initAssetItem("P16", "backgrounds/tile/icon/tile_icon_12.jpg", "backgrounds/tile/image/tile_12.jpg", BgResType.TILE));
        resList.add(initAssetItem("P17", "backgrounds/tile/icon/tile_icon_14.jpg", "backgrounds/tile/image/tile_14.jpg", BgResType.TILE));
        resList.add(initAssetItem("P18", "backgrounds/tile/icon/tile_icon_15.jpg", "backgrounds/tile/image/tile_15.jpg", BgResType.TILE));
        resList.add(initAssetItem("P19", "backgrounds/tile/icon/tile_icon_16.jpg", "backgrounds/tile/image/tile_16.jpg", BgResType.TILE));
        resList.add(initAssetItem("P20", "backgrounds/tile/icon/tile_icon_17.jpg", "backgrounds/tile/image/tile_17.jpg", BgResType.TILE));
        resList.add(initAssetItem("P21", "backgrounds/tile/icon/tile_icon_18.jpg", "backgrounds/tile/image/tile_18.jpg", BgResType.TILE));
        resList.add(initAssetItem("P22", "backgrounds/tile/icon/tile_icon_19.jpg", "backgrounds/tile/image/tile_19.jpg", BgResType.TILE));
        resList.add(initAssetItem("P23", "backgrounds/tile/icon/tile_icon_20.jpg", "backgrounds/tile/image/tile_20.jpg", BgResType.TILE));
        resList.add(initAssetItem("P24", "backgrounds/tile/icon/tile_icon_21.jpg", "backgrounds/tile/image/tile_21.jpg", BgResType.TILE));
        resList.add(initAssetItem("P25", "backgrounds/tile/icon/tile_icon_22.jpg", "backgrounds/tile/image/tile_22.jpg", BgResType.TILE));

        //04 watercolor
        resList.add(initAssetItem("W1", "backgrounds/watercolor/icon/watercolor_icon_01.jpg", "backgrounds/watercolor/icon/watercolor_icon_01.jpg", BgResType.WATERCOLOR));
        // Watercolor entries pass the icon path as the image path too, so one asset serves as both
        // the thumbnail and the background.
        resList.add(initAssetItem("W2", "backgrounds/watercolor/icon/watercolor_icon_02.jpg", "backgrounds/watercolor/icon/watercolor_icon_02.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W3", "backgrounds/watercolor/icon/watercolor_icon_03.jpg", "backgrounds/watercolor/icon/watercolor_icon_03.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W4", "backgrounds/watercolor/icon/watercolor_icon_04.jpg", "backgrounds/watercolor/icon/watercolor_icon_04.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W5", "backgrounds/watercolor/icon/watercolor_icon_05.jpg", "backgrounds/watercolor/icon/watercolor_icon_05.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W6", "backgrounds/watercolor/icon/watercolor_icon_06.jpg", "backgrounds/watercolor/icon/watercolor_icon_06.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W7", "backgrounds/watercolor/icon/watercolor_icon_07.jpg", "backgrounds/watercolor/icon/watercolor_icon_07.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W8", "backgrounds/watercolor/icon/watercolor_icon_08.jpg", "backgrounds/watercolor/icon/watercolor_icon_08.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W9", "backgrounds/watercolor/icon/watercolor_icon_09.jpg", "backgrounds/watercolor/icon/watercolor_icon_09.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W10", "backgrounds/watercolor/icon/watercolor_icon_10.jpg", "backgrounds/watercolor/icon/watercolor_icon_10.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W11", "backgrounds/watercolor/icon/watercolor_icon_11.jpg", "backgrounds/watercolor/icon/watercolor_icon_11.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W12", "backgrounds/watercolor/icon/watercolor_icon_12.jpg", "backgrounds/watercolor/icon/watercolor_icon_12.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W13", "backgrounds/watercolor/icon/watercolor_icon_17.jpg", "backgrounds/watercolor/icon/watercolor_icon_17.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W14", "backgrounds/watercolor/icon/watercolor_icon_18.jpg", "backgrounds/watercolor/icon/watercolor_icon_18.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W15", "backgrounds/watercolor/icon/watercolor_icon_19.jpg", "backgrounds/watercolor/icon/watercolor_icon_19.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W16", "backgrounds/watercolor/icon/watercolor_icon_20.jpg", "backgrounds/watercolor/icon/watercolor_icon_20.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W17", "backgrounds/watercolor/icon/watercolor_icon_21.jpg", "backgrounds/watercolor/icon/watercolor_icon_21.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W18", "backgrounds/watercolor/icon/watercolor_icon_22.jpg", "backgrounds/watercolor/icon/watercolor_icon_22.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W19", "backgrounds/watercolor/icon/watercolor_icon_23.jpg", "backgrounds/watercolor/icon/watercolor_icon_23.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W20", "backgrounds/watercolor/icon/watercolor_icon_24.jpg", "backgrounds/watercolor/icon/watercolor_icon_24.jpg", BgResType.WATERCOLOR));

        //05 emoji
        resList.add(initAssetItem("E1", "backgrounds/emoji/img_bg_01.jpg", "backgrounds/emoji/img_bg_01.jpg", BgResType.EMOJI));
        // Emoji entries, like the groups after them, use one file for both icon and image.
        resList.add(initAssetItem("E2", "backgrounds/emoji/img_bg_02.jpg", "backgrounds/emoji/img_bg_02.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E3", "backgrounds/emoji/img_bg_03.jpg", "backgrounds/emoji/img_bg_03.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E4", "backgrounds/emoji/img_bg_04.jpg", "backgrounds/emoji/img_bg_04.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E5", "backgrounds/emoji/img_bg_05.jpg", "backgrounds/emoji/img_bg_05.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E6", "backgrounds/emoji/img_bg_06.jpg", "backgrounds/emoji/img_bg_06.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E7", "backgrounds/emoji/img_bg_07.jpg", "backgrounds/emoji/img_bg_07.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E8", "backgrounds/emoji/img_bg_08.jpg", "backgrounds/emoji/img_bg_08.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E9", "backgrounds/emoji/img_bg_09.jpg", "backgrounds/emoji/img_bg_09.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E10", "backgrounds/emoji/img_bg_10.jpg", "backgrounds/emoji/img_bg_10.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E11", "backgrounds/emoji/img_bg_11.jpg", "backgrounds/emoji/img_bg_11.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E12", "backgrounds/emoji/img_bg_12.jpg", "backgrounds/emoji/img_bg_12.jpg", BgResType.EMOJI));

        // Generates numbered entries instead of listing them. With letter U and max 21, the names
        // are U1 to U21 and the paths run from backgrounds/unicorn/01.jpg to
        // backgrounds/unicorn/21.jpg. These calls append to resList only, and the entries reach
        // resMap through the loop at the end.
        fillingToMap("U", "backgrounds/unicorn/", ".jpg", "backgrounds/unicorn/", ".jpg", 21, BgResType.UNICORN);
        // All three valentine groups produce the names V1 to V4. getRes(String) on V1 returns the
        // VALENTINE_2 entry, so only the per-type methods can reach the later two groups by
        // position.
        fillingToMap("V", "backgrounds/valentine_2/", ".png", "backgrounds/valentine_2/", ".png", 4, BgResType.VALENTINE_2);
        fillingToMap("V", "backgrounds/valentine_3/", ".png", "backgrounds/valentine_3/", ".png", 4, BgResType.VALENTINE_3);
        fillingToMap("V", "backgrounds/valentine_4/", ".png", "backgrounds/valentine_4/", ".png", 4, BgResType.VALENTINE_4);

        //new year
        resList.add(initAssetItem("N1", "backgrounds/2020/img_2020_bg1.webp", "backgrounds/2020/img_2020_bg1.webp", BgResType.NEW_YEAR_DAY));
        // NEW_YEAR_DAY is in the tile-type list, so these webp entries become BgTileImageRes.
        resList.add(initAssetItem("N2", "backgrounds/2020/img_2020_bg2.webp", "backgrounds/2020/img_2020_bg2.webp", BgResType.NEW_YEAR_DAY));
        resList.add(initAssetItem("N3", "backgrounds/2020/img_2020_bg3.webp", "backgrounds/2020/img_2020_bg3.webp", BgResType.NEW_YEAR_DAY));
        resList.add(initAssetItem("N4", "backgrounds/2020/img_2020_bg4.webp", "backgrounds/2020/img_2020_bg4.webp", BgResType.NEW_YEAR_DAY));
        //christmas day


        resList.add(initAssetItem("C1", "backgrounds/christmas/img_christmas_bg1.webp", "backgrounds/christmas/img_christmas_bg1.webp", BgResType.CHRISTMAS_DAY));
        // Christmas day entries reuse the names C1 to C5. A name lookup finds the colour entries
        // registered earlier, not these.
        resList.add(initAssetItem("C2", "backgrounds/christmas/img_christmas_bg2.webp", "backgrounds/christmas/img_christmas_bg2.webp", BgResType.CHRISTMAS_DAY));
        resList.add(initAssetItem("C3", "backgrounds/christmas/img_christmas_bg3.webp", "backgrounds/christmas/img_christmas_bg3.webp", BgResType.CHRISTMAS_DAY));
        resList.add(initAssetItem("C4", "backgrounds/christmas/img_christmas_bg4.webp", "backgrounds/christmas/img_christmas_bg4.webp", BgResType.CHRISTMAS_DAY));
        resList.add(initAssetItem("C5", "backgrounds/christmas/img_christmas_bg6.webp", "backgrounds/christmas/img_christmas_bg6.webp", BgResType.CHRISTMAS_DAY));

// xmas
        resList.add(initAssetItem("X1", "backgrounds/xmas/01_big.webp", "backgrounds/xmas/01_big.webp", BgResType.CHRISTMAS));
        // CHRISTMAS is a separate type from CHRISTMAS_DAY, so these four entries land in their own
        // per-type list.
        resList.add(initAssetItem("X2", "backgrounds/xmas/02_big.webp", "backgrounds/xmas/02_big.webp", BgResType.CHRISTMAS));
        resList.add(initAssetItem("X3", "backgrounds/xmas/03_big.webp", "backgrounds/xmas/03_big.webp", BgResType.CHRISTMAS));
        resList.add(initAssetItem("X4", "backgrounds/xmas/04_big.webp", "backgrounds/xmas/04_big.webp", BgResType.CHRISTMAS));

        // Copies each entry into its type's list, preserving resList order within each type. Every
        // entry built above has its bg type set, and resMap holds a list for every enum value, so
        // the get here finds a list.
        for (WBRes res : resList) {
            if (res instanceof BgImageRes) {
                BgImageRes bgRes = (BgImageRes) res;
                resMap.get(bgRes.getBgType()).add(bgRes);
            }
        }
    }

    /**
     * Appends max numbered entries of one type to resList. It does not touch resMap, so it must
     * run before the constructor's distribution loop. Names use the unpadded index, while paths
     * pad it to two digits. For example, letter U and i = 7 give the name U7 and the icon
     * backgrounds/unicorn/07.jpg. A max of 0 or less adds nothing.
     */
    private void fillingToMap(String letter, String iconPathBase, String iconPathLast,
                              String imagePathBase, String imagePathLast, int max, BgResType type) {
        String iconPath;
        String imagePath;

        for (int i = 1; i <= max; i++) {

            // Pads indices 1 to 9 with a leading zero. Indices from 10 upward are used as is, so
            // 100 would give three digits.
            if (i < 10) {
                iconPath = iconPathBase + "0" + i + iconPathLast;
            } else {
                iconPath = iconPathBase + i + iconPathLast;
            }

            if (i < 10) {
                imagePath = imagePathBase + "0" + i + imagePathLast;
            } else {
                imagePath = imagePathBase + i + imagePathLast;
            }

            // Goes through the four-argument overload, so the resource class depends on the type,
            // just as it does for the hand-written entries.
            BgImageRes res = initAssetItem(letter + i, iconPath, imagePath, type);

            resList.add(res);
        }
    }

    /**
     * Builds the catalogue only on the first call. Later calls ignore their context argument and
     * return the same instance.
     */
    public static BgImageManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgImageManager(context);
        }
        return bgImageManager;
    }

    @Override
    public int getCount() {
        // Counts entries of all types together, which matches the positions accepted by
        // getRes(int).
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Indexes the flat list across all types. An out-of-range position throws
        // IndexOutOfBoundsException from ArrayList.
        return resList.get(position);
    }

    public int getCount(BgResType type) {
        // Returns the size of one type's list, which is 0 for a type that received no entries. A
        // null type finds no list, so calling size throws NullPointerException.
        return resMap.get(type).size();
    }

    public WBRes getRes(int position, BgResType type) {
        // The position is relative to the type's own list, so getRes(0, BgResType.TILE) returns
        // P1, not the first entry overall.
        return resMap.get(type).get(position);
    }

    public BgImageRes getTileResFirst() {
        // Returns P1, the first TILE entry in registration order. The cast holds because every
        // initAssetItem overload returns a BgImageRes.
        return (BgImageRes) resMap.get(BgResType.TILE).get(0);
    }

    public int indexOf(BgImageRes res) {
        // Returns the position in the flat list, matched through equals, or -1 if absent. This
        // index pairs with getRes(int).
        return resList.indexOf(res);
    }

    public int indexOf(BgImageRes res, BgResType type) {
        // Returns the position within one type's list, or -1 if absent, and pairs with getRes(int,
        // BgResType). The same resource usually has different indexes in the two views: P1, for
        // example, is 0 here under TILE.
        return resMap.get(type).indexOf(res);
    }

    /**
     * Scans linearly in registration order and returns the first entry whose name equals the
     * argument, or null if none does. Names repeat across groups (W1 to W4, C1 to C5, V1 to V4),
     * so the later duplicates are never returned. A null name makes compareTo throw.
     */
    @Override
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0)
                return res;
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Answers false for every name, including names that getRes(String) finds.
        return false;
    }

    /**
     * Base builder that creates a plain BgImageRes whose icon and image are both read from assets.
     * It sets neither the bg type nor the show name, so the five-argument overload sets those
     * after calling it.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String markFileName) {
        BgImageRes item = new BgImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(markFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        return item;
    }

    protected BgImageRes initAssetItem(String name, String iconFileName, String markFileName, BgResType type) {
        // Passes a null show name, so entries built this way have none.
        return initAssetItem(name, null, iconFileName, markFileName, type);
    }

    /**
     * Chooses the resource class from the type. Types in the long condition become BgTileImageRes,
     * MAGBG becomes BgMagImageRes, and any other type, such as IMAGE or COLOR here, becomes a
     * plain BgImageRes. A new type that should tile has to be added to this condition, otherwise
     * it gets the plain class.
     */
    protected BgImageRes initAssetItem(String name, String showName, String iconFileName, String markFileName, BgResType type) {
        BgImageRes item;
        if (type == BgResType.CHRISTMAS || type == BgResType.CHRISTMAS_DAY || type == BgResType.NEW_YEAR_DAY || type == BgResType.PUMPKIN
                || type == BgResType.HALLOWEEN_1 || type == BgResType.FALL || type == BgResType.AUTUMN || type == BgResType.SPRING || type == BgResType.RABBIT
                || type == BgResType.LINE || type == BgResType.CARTOON || type == BgResType.TILE || type == BgResType.EMOJI || type == BgResType.WATERCOLOR
                || type == BgResType.LOVE || type == BgResType.MOUTH || type == BgResType.LOVEDAY || type == BgResType.UNICORN || type == BgResType.EASTER
                || type == BgResType.HALLOWEEN_S || type == BgResType.HALLOWEEN || type == BgResType.CHRISTMAS_S || type == BgResType.NEwYEAR
                || type == BgResType.VALENTINE_1 || type == BgResType.VALENTINE_2 || type == BgResType.MOTHERSDAY || type == BgResType.TKS_DAY
                || type == BgResType.VALENTINE_3 || type == BgResType.VALENTINE_4 || type == BgResType.EASTER_01 || type == BgResType.EASTER_02
                || type == BgResType.EASTER_03 || type == BgResType.EASTER_04 || type == BgResType.MOM|| type ==BgResType.WORLD_CUP) {
            item = new BgTileImageRes();
            item.setContext(context);
            item.setName(name);
            item.setIconFileName(iconFileName);
            item.setIconType(WBRes.LocationType.ASSERT);

            item.setImageFileName(markFileName);
            item.setImageType(WBRes.LocationType.ASSERT);
        } else if (type == BgResType.MAGBG) {
            item = new BgMagImageRes();
            item.setContext(context);
            item.setName(name);
            item.setIconFileName(iconFileName);
            item.setIconType(WBRes.LocationType.ASSERT);
            item.setImageFileName(markFileName);
            item.setImageType(WBRes.LocationType.ASSERT);
        } else
            item = initAssetItem(name, iconFileName, markFileName);
        // Set after the branch so that the fallback path, which does not set a type, still ends up
        // typed for the constructor's map loop.
        item.setBgType(type);
        item.setShowName(showName);
        return item;
    }

    protected BgImageRes initAssetItem(String name, int color) {
        // Creates a colour entry with neither a show name nor a bg type.
        return initAssetItem(name, null, color);
    }

    /**
     * Builds a BgColorImageRes that carries only a colour. No icon or image file names are set,
     * although both location types are marked as assets.
     */
    protected BgImageRes initAssetItem(String name, String showName, int color) {
        BgColorImageRes item = new BgColorImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor(color);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setShowName(showName);
        return item;
    }

    protected BgImageRes initAssetItem(String name, String showName, int color, BgResType type) {
        // Adds the bg type so the constructor's loop can file colour entries under it, for example
        // COLOR for C1 to C5.
        BgImageRes item = initAssetItem(name, showName, color);
        item.setBgType(type);
        return item;
    }
}
