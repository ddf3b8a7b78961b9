/*
 * Keeps a single shared, fixed catalogue of FontRes entries and looks them up by position, by name
 * or by local file path. The first getInstance call builds the instance. Its constructor fills the
 * list in a set order: the asset-bundled fonts first, then fonts marked ONLINE, each paired with
 * an asset icon through initFontRes. The list is never changed after construction, so an entry's
 * index stays the same for the life of the instance, and that index is what getRes(int), indexOf
 * and indexOfPath share. Name lookups ignore case; the path lookup does not.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextFontManager implements WBManager {

    /**
     * Holds the instance once it is created and is never cleared, so the Context and font list
     * built on the first call are reused by every later caller.
     */
    private static TextFontManager itemManager;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * catalogues. The context argument only matters on the first call; later calls return the
     * existing instance and ignore it.
     */
    public static synchronized TextFontManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextFontManager(context);
        }
        return itemManager;
    }

    /**
     * The Context handed to every FontRes at construction, which is the one passed to the first
     * getInstance call.
     */
    private final Context context;
    /**
     * Entry order sets the indices used by getRes(int), indexOf and indexOfPath. The nine asset
     * fonts occupy indices 0 to 8, and the ONLINE fonts follow from index 9.
     */
    private final List<FontRes> resList;

    private TextFontManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();
        // Fonts bundled in assets
        String fontUrl = "font/";
        FontRes.ResType resType = FontRes.ResType.ASSERT;
        // First entry, at index 0, with the full name "font/01_arial_bold.ttf".
        resList.add(initFontRes(fontUrl + "01_arial_bold.ttf", "font/icon/01_arial_bold.webp", resType));
        resList.add(initFontRes(fontUrl + "bungee_regular.otf", "font/icon/bungee_regular.webp", resType));
        resList.add(initFontRes(fontUrl + "edosz.ttf", "font/icon/edosz.webp", resType));
        resList.add(initFontRes(fontUrl + "en_artifact.otf", "font/icon/en_artifact.webp", resType));
        resList.add(initFontRes(fontUrl + "futurabq_bold.otf", "font/icon/futurabq_bold.webp", resType));
        resList.add(initFontRes(fontUrl + "heebo_black.ttf", "font/icon/heebo_black.webp", resType));
        resList.add(initFontRes(fontUrl + "league_spartan_bold.ttf", "font/icon/league_spartan_bold.webp", resType));
        resList.add(initFontRes(fontUrl + "marckscript_regular.ttf", "font/icon/marckscript_regular.webp", resType));
        resList.add(initFontRes(fontUrl + "pixel_emulator.ttf", "font/icon/pixel_emulator.webp", resType));

        // Fonts loaded online; only their icons are in assets
        FontRes.ResType resType2 = FontRes.ResType.ONLINE;
        // These names carry no folder, so getRes("ar_amiri.ttf") finds this entry, while the same
        // bare form would miss an asset font. Adding, removing or reordering any line in this list
        // shifts the index of every later entry.
        resList.add(initFontRes("ar_amiri.ttf", "font/icon/ar_amiri.webp", resType2));
        resList.add(initFontRes("ar_harmattan.ttf", "font/icon/ar_harmattan.webp", resType2));
        resList.add(initFontRes("ar_lateef.ttf", "font/icon/ar_lateef.webp", resType2));
        resList.add(initFontRes("ar_rakkas.ttf", "font/icon/ar_rakkas.webp", resType2));
        resList.add(initFontRes("cn_mashanzheng.ttf", "font/icon/cn_mashanzheng.webp", resType2));
        resList.add(initFontRes("cn_notosanshk.otf", "font/icon/cn_notosanshk.webp", resType2));
        resList.add(initFontRes("cn_notoseriftc.otf", "font/icon/cn_notoseriftc.webp", resType2));
        resList.add(initFontRes("en_amaticbold.ttf", "font/icon/en_amaticbold.webp", resType2));
        resList.add(initFontRes("en_anton.ttf", "font/icon/en_anton.webp", resType2));
        resList.add(initFontRes("en_caveat.ttf", "font/icon/en_caveat.webp", resType2));

        // Blank lines only group the entries. Every line from here to the end still uses resType2
        // and appends in order.
        resList.add(initFontRes("en_kalambold.ttf", "font/icon/en_kalambold.webp", resType2));
        resList.add(initFontRes("en_lobsterregular.ttf", "font/icon/en_lobsterregular.webp", resType2));
        resList.add(initFontRes("en_pinyonscript.ttf", "font/icon/en_pinyonscript.webp", resType2));
        resList.add(initFontRes("en_poiretone.ttf", "font/icon/en_poiretone.webp", resType2));
        resList.add(initFontRes("en_vt323regular.ttf", "font/icon/en_vt323regular.webp", resType2));
        resList.add(initFontRes("heebo-medium.ttf", "font/icon/heebo-medium.webp", resType2));
        resList.add(initFontRes("jp_mplas.ttf", "font/icon/jp_mplas.webp", resType2));
        resList.add(initFontRes("jp_notoserif.otf", "font/icon/jp_notoserif.webp", resType2));
        resList.add(initFontRes("jp_sawarabi.ttf", "font/icon/jp_sawarabi.webp", resType2));
        resList.add(initFontRes("kr_gamjaflower.ttf", "font/icon/kr_gamjaflower.webp", resType2));
        resList.add(initFontRes("kr_nanumgothic.ttf", "font/icon/kr_nanumgothic.webp", resType2));
        resList.add(initFontRes("ru_okolaksbold.ttf", "font/icon/ru_okolaksbold.webp", resType2));
        resList.add(initFontRes("ru_oldstandard.ttf", "font/icon/ru_oldstandard.webp", resType2));
        resList.add(initFontRes("ru_oxygenregular.otf", "font/icon/ru_oxygenregular.webp", resType2));

        resList.add(initFontRes("en_fell_double_pica.ttf", "font/icon/en_fell_double_pica.webp", resType2));
        resList.add(initFontRes("en_fredericka_the_great.ttf", "font/icon/en_fredericka_the_great.webp", resType2));
        resList.add(initFontRes("en_grand_hotel.ttf", "font/icon/en_grand_hotel.webp", resType2));
        resList.add(initFontRes("en_love_ya_like_a_sister.ttf", "font/icon/en_love_ya_like_a_sister.webp", resType2));
        resList.add(initFontRes("en_racing_sans_one.ttf", "font/icon/en_racing_sans_one.webp", resType2));
        resList.add(initFontRes("en_reenie_beanie.ttf", "font/icon/en_reenie_beanie.webp", resType2));
        resList.add(initFontRes("en_shrikhand.ttf", "font/icon/en_shrikhand.webp", resType2));
        resList.add(initFontRes("en_ostrich.ttf", "font/icon/en_ostrich.webp", resType2));
        resList.add(initFontRes("en_blackout.ttf", "font/icon/en_blackout.webp", resType2));
        resList.add(initFontRes("en_rubikboldItalic.ttf", "font/icon/en_rubikboldItalic.webp", resType2));

        resList.add(initFontRes("en_bad_comic.otf", "font/icon/en_bad_comic.webp", resType2));
        resList.add(initFontRes("en_cormorant_garamond.ttf", "font/icon/en_cormorant_garamond.webp", resType2));
        resList.add(initFontRes("en_greatvibes.ttf", "font/icon/en_greatvibes.webp", resType2));
        resList.add(initFontRes("en_poppins.ttf", "font/icon/en_poppins.webp", resType2));
        resList.add(initFontRes("cn_zcoolqingke.ttf", "font/icon/cn_zcoolqingke.webp", resType2));
        resList.add(initFontRes("cn_zcoolxiaowei.ttf", "font/icon/cn_zcoolxiaowei.webp", resType2));
        resList.add(initFontRes("en_jaimeblues.ttf", "font/icon/en_jaimeblues.webp", resType2));
        resList.add(initFontRes("en_midnightconstellations.ttf", "font/icon/en_midnightconstellations.webp", resType2));
        resList.add(initFontRes("en_sail.otf", "font/icon/en_sail.webp", resType2));
        resList.add(initFontRes("en_seasrn.ttf", "font/icon/en_seasrn.webp", resType2));
        resList.add(initFontRes("en_varelaround.otf", "font/icon/en_varelaround.webp", resType2));
        resList.add(initFontRes("en_walter.ttf", "font/icon/en_walter.webp", resType2));
        resList.add(initFontRes("kr_singleday.ttf", "font/icon/kr_singleday.webp", resType2));
        resList.add(initFontRes("kr_stylish.ttf", "font/icon/kr_stylish.webp", resType2));

        resList.add(initFontRes("en_abrilfatface.ttf", "font/icon/en_abrilfatface.webp", resType2));
        resList.add(initFontRes("en_aladin.ttf", "font/icon/en_aladin.webp", resType2));
        resList.add(initFontRes("en_aleo.ttf", "font/icon/en_aleo.webp", resType2));
        resList.add(initFontRes("en_alexbrush.ttf", "font/icon/en_alexbrush.webp", resType2));
        resList.add(initFontRes("en_allura.ttf", "font/icon/en_allura.webp", resType2));
        resList.add(initFontRes("en_almarai.ttf", "font/icon/en_almarai.webp", resType2));
        resList.add(initFontRes("en_amaranth.ttf", "font/icon/en_amaranth.webp", resType2));
        resList.add(initFontRes("en_archivoblack.ttf", "font/icon/en_archivoblack.webp", resType2));
        resList.add(initFontRes("en_arefruqaa.ttf", "font/icon/en_arefruqaa.webp", resType2));

        resList.add(initFontRes("en_balootamma2.ttf", "font/icon/en_balootamma2.webp", resType2));
        resList.add(initFontRes("en_berkshireswash.ttf", "font/icon/en_berkshireswash.webp", resType2));
        resList.add(initFontRes("en_blackandwhitepicture.ttf", "font/icon/en_blackandwhitepicture.webp", resType2));
        resList.add(initFontRes("en_blackhansans.ttf", "font/icon/en_blackhansans.webp", resType2));
        resList.add(initFontRes("en_blakahollow.ttf", "font/icon/en_blakahollow.webp", resType2));
        resList.add(initFontRes("en_bungeeshade.ttf", "font/icon/en_bungeeshade.webp", resType2));
        resList.add(initFontRes("en_cairoplay.ttf", "font/icon/en_cairoplay.webp", resType2));
        resList.add(initFontRes("en_coiny.ttf", "font/icon/en_coiny.webp", resType2));
        resList.add(initFontRes("en_concertone.ttf", "font/icon/en_concertone.webp", resType2));
        resList.add(initFontRes("en_cutefont.ttf", "font/icon/en_cutefont.webp", resType2));

        resList.add(initFontRes("en_dancingscript.ttf", "font/icon/en_dancingscript.webp", resType2));
        resList.add(initFontRes("en_delagothicone.ttf", "font/icon/en_delagothicone.webp", resType2));
        resList.add(initFontRes("en_dokdo.ttf", "font/icon/en_dokdo.webp", resType2));
        resList.add(initFontRes("en_elmessiri.ttf", "font/icon/en_elmessiri.webp", resType2));
        resList.add(initFontRes("en_encodesans.ttf", "font/icon/en_encodesans.webp", resType2));
        resList.add(initFontRes("en_fahkwang.ttf", "font/icon/en_fahkwang.webp", resType2));
        resList.add(initFontRes("en_fasterone.ttf", "font/icon/en_fasterone.webp", resType2));
        resList.add(initFontRes("en_festive.ttf", "font/icon/en_festive.webp", resType2));
        resList.add(initFontRes("en_forum.ttf", "font/icon/en_forum.webp", resType2));
        resList.add(initFontRes("en_frijole.ttf", "font/icon/en_frijole.webp", resType2));
        resList.add(initFontRes("en_fugazone.ttf", "font/icon/en_fugazone.webp", resType2));
        resList.add(initFontRes("en_galada.ttf", "font/icon/en_galada.webp", resType2));
        resList.add(initFontRes("en_graduate.ttf", "font/icon/en_graduate.webp", resType2));
        resList.add(initFontRes("en_gulzar.ttf", "font/icon/en_gulzar.webp", resType2));
        resList.add(initFontRes("en_hachimarupop.ttf", "font/icon/en_hachimarupop.webp", resType2));
        resList.add(initFontRes("en_hennypenny.ttf", "font/icon/en_hennypenny.webp", resType2));
        resList.add(initFontRes("en_hind.ttf", "font/icon/en_hind.webp", resType2));
        resList.add(initFontRes("en_hindsiliguri.ttf", "font/icon/en_hindsiliguri.webp", resType2));
        resList.add(initFontRes("en_imfellenglishsc.ttf", "font/icon/en_imfellenglishsc.webp", resType2));
        // This name contains an upper-case letter. getRes(String) and indexOf(String) still match
        // "en_itim.ttf" because they compare with equalsIgnoreCase, while indexOfPath compares
        // exactly.
        resList.add(initFontRes("en_Itim.ttf", "font/icon/en_Itim.webp", resType2));
        resList.add(initFontRes("en_jomhuria.ttf", "font/icon/en_jomhuria.webp", resType2));
        resList.add(initFontRes("en_kanit.ttf", "font/icon/en_kanit.webp", resType2));
        resList.add(initFontRes("en_kaushanscript.ttf", "font/icon/en_kaushanscript.webp", resType2));
        resList.add(initFontRes("en_kavivanar.ttf", "font/icon/en_kavivanar.webp", resType2));
        resList.add(initFontRes("en_lalezar.ttf", "font/icon/en_lalezar.webp", resType2));
        resList.add(initFontRes("en_leaguegothic.ttf", "font/icon/en_leaguegothic.webp", resType2));
        resList.add(initFontRes("en_lemonada.ttf", "font/icon/en_lemonada.webp", resType2));
        resList.add(initFontRes("en_librebodoni.ttf", "font/icon/en_librebodoni.webp", resType2));
        resList.add(initFontRes("en_lora.ttf", "font/icon/en_lora.webp", resType2));
        resList.add(initFontRes("en_marhey.ttf", "font/icon/en_marhey.webp", resType2));
        resList.add(initFontRes("en_markazitext.ttf", "font/icon/en_markazitext.webp", resType2));
        resList.add(initFontRes("en_mitr.ttf", "font/icon/en_mitr.webp", resType2));
        resList.add(initFontRes("en_monofett.ttf", "font/icon/en_monofett.webp", resType2));
        resList.add(initFontRes("en_montecarlo.ttf", "font/icon/en_montecarlo.webp", resType2));
        resList.add(initFontRes("en_nosifer.ttf", "font/icon/en_nosifer.webp", resType2));
        resList.add(initFontRes("en_nothingyoucoulddo.ttf", "font/icon/en_nothingyoucoulddo.webp", resType2));
        resList.add(initFontRes("en_nuosusil.ttf", "font/icon/en_nuosusil.webp", resType2));
        resList.add(initFontRes("en_oleoscript.ttf", "font/icon/en_oleoscript.webp", resType2));
        resList.add(initFontRes("en_pangolin.ttf", "font/icon/en_pangolin.webp", resType2));
        resList.add(initFontRes("en_patrickhand.ttf", "font/icon/en_patrickhand.webp", resType2));
        resList.add(initFontRes("en_pattaya.ttf", "font/icon/en_pattaya.webp", resType2));
        resList.add(initFontRes("en_playfair_9pt.ttf", "font/icon/en_playfair_9pt.webp", resType2));
        resList.add(initFontRes("en_qahiri.ttf", "font/icon/en_qahiri.webp", resType2));
        resList.add(initFontRes("en_rampartone.ttf", "font/icon/en_rampartone.webp", resType2));
        resList.add(initFontRes("en_readexpropextra.ttf", "font/icon/en_readexpropextra.webp", resType2));
        resList.add(initFontRes("en_reemkufi.ttf", "font/icon/en_reemkufi.webp", resType2));
        resList.add(initFontRes("en_reggaeone.ttf", "font/icon/en_reggaeone.webp", resType2));
        resList.add(initFontRes("en_roadrage.ttf", "font/icon/en_roadrage.webp", resType2));
        resList.add(initFontRes("en_russoone.ttf", "font/icon/en_russoone.webp", resType2));
        resList.add(initFontRes("en_sansita.ttf", "font/icon/en_sansita.webp", resType2));
        resList.add(initFontRes("en_sarabun.ttf", "font/icon/en_sarabun.webp", resType2));
        resList.add(initFontRes("en_shojumaru.ttf", "font/icon/en_shojumaru.webp", resType2));
        resList.add(initFontRes("en_sigmar.ttf", "font/icon/en_sigmar.webp", resType2));
        resList.add(initFontRes("en_songmyung.ttf", "font/icon/en_songmyung.webp", resType2));
        resList.add(initFontRes("en_sriracha.ttf", "font/icon/en_sriracha.webp", resType2));
        resList.add(initFontRes("en_srisakdi.ttf", "font/icon/en_srisakdi.webp", resType2));
        resList.add(initFontRes("en_staatliches.ttf", "font/icon/en_staatliches.webp", resType2));
        resList.add(initFontRes("en_sunflower.ttf", "font/icon/en_sunflower.webp", resType2));
        resList.add(initFontRes("en_tajawal.ttf", "font/icon/en_tajawal.webp", resType2));
        resList.add(initFontRes("en_taviraj.ttf", "font/icon/en_taviraj.webp", resType2));
        resList.add(initFontRes("en_teko.ttf", "font/icon/en_teko.webp", resType2));
        resList.add(initFontRes("en_trirong.ttf", "font/icon/en_trirong.webp", resType2));
        resList.add(initFontRes("en_unifrakturcook.ttf", "font/icon/en_unifrakturcook.webp", resType2));
        resList.add(initFontRes("en_vazirmatn.ttf", "font/icon/en_vazirmatn.webp", resType2));
        // Last entry. With 9 asset fonts and 132 ONLINE fonts, getCount() returns 141 and this
        // font sits at index 140.
        resList.add(initFontRes("en_waterbrush.ttf", "font/icon/en_waterbrush.webp", resType2));
    }

    /**
     * Builds one catalogue entry. The name (an asset path or a bare file name) and resType come
     * from the caller, but the icon location is always ASSERT, so ONLINE fonts also take their
     * icon from the app's assets. Every entry shares the manager's context.
     */
    private FontRes initFontRes(String name, String iconFileName, FontRes.ResType resType) {
        FontRes fontRes = new FontRes();
        fontRes.setContext(context);
        fontRes.setName(name);
        fontRes.setIconFileName(iconFileName);
        fontRes.setIconType(WBRes.LocationType.ASSERT);
        fontRes.setResType(resType);

        return fontRes;
    }

    /**
     * Size of the fixed list, 141 with the entries above. Valid indices for getRes(int) run from 0
     * to getCount() - 1.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Returns false for every code; no lookup is done.
     */
    @Override
    public boolean isRes(String code) {
        return false;
    }

    /**
     * Direct list access. An index outside 0 to getCount() - 1 makes ArrayList throw
     * IndexOutOfBoundsException instead of returning null.
     */
    @Override
    public FontRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Linear scan that compares the code with each entry's name, ignoring case; the first match
     * wins. Returns null for a null or empty code, or when nothing matches. Example:
     * "FONT/EDOSZ.TTF" returns the third entry (index 2), but "edosz.ttf" returns null because
     * asset names keep their folder prefix.
     */
    @Override
    public FontRes getRes(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (FontRes rs : resList) {
            if (code.equalsIgnoreCase(rs.getName())) {
                return rs;
            }
        }
        return null;
    }

    /**
     * Finds the position through List.indexOf, which compares with FontRes.equals (identity unless
     * FontRes overrides it). Returns -1 when the entry is absent; a null argument also gives -1,
     * since initFontRes never adds null.
     */
    public int indexOf(FontRes res) {
        int index = resList.indexOf(res);
        return index;
    }

    /**
     * Same case-insensitive name match as getRes(String), but returns the position instead. Gives
     * -1 for a null, empty or unmatched code. Example: "EN_ANTON.TTF" gives 17, the ninth ONLINE
     * entry after the nine asset fonts at 0 to 8.
     */
    public int indexOf(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        for (int i = 0; i < resList.size(); i++) {
            if (code.equalsIgnoreCase(resList.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches against each entry's getLocalFilePath() with case-sensitive equals, so the code must
     * be the exact path string. Returns -1 for a null, empty or unmatched code. Because equals is
     * called on the argument, an entry whose path is null simply does not match.
     */
    public int indexOfPath(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        for (int i = 0; i < getCount(); i++) {
            if (code.equals(resList.get(i).getLocalFilePath())) {
                return i;
            }
        }
        return -1;
    }
}
