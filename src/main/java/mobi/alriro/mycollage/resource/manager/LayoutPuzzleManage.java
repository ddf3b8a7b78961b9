/*
 * Builds and holds a fixed catalogue of collage layout templates, grouped by how many images each
 * layout takes. The private constructor runs once, through the nested holder class. It creates a
 * PuzzleRes for each asset JSON path via iniItem and appends it to a per-count list. Those lists
 * are stored in puzzles so that index i holds the layouts for i + 1 images. Callers reach the
 * single instance through getSingletonManager and read a group with getPuzzleRess, which clamps
 * the requested count into range; addOriginTemplate and removeOriginTemplate insert and take back
 * one extra one-image layout at the front of the first group, coordinated by a boolean flag.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

/**
 * Implements WBManager, but among the interface methods only getCount returns data; the layouts
 * themselves are handed out as whole per-image-count lists.
 */
public class LayoutPuzzleManage implements WBManager {
    /**
     * Lookup by name returns null for every name, so a single layout cannot be fetched through
     * this method; callers have to search the list returned by getPuzzleRess instead.
     */
    @Override
    public WBRes getRes(String name) {
        return null;
    }

    /**
     * Reports false for every name, even for names such as t_1_34 that do appear in the catalogue,
     * since no name index is kept.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * The outer list is indexed by image count minus one: position 0 holds one-image layouts and
     * position 19 holds twenty-image layouts. It is filled once in the constructor and its size
     * stays at 20 afterwards. Later, only the inner list at position 0 is changed, by the
     * origin-template methods. The field is final, but the lists are mutable and are returned by
     * reference.
     */
    private final List<List<PuzzleRes>> puzzles;
    /**
     * Kept after construction because addOriginTemplate builds a new item later and needs a
     * context to pass to iniItem.
     */
    private Context context;

    /**
     * The argument is never read; every call returns the same instance, whose context came from
     * MyCollageApplication.context. Reading SingletonHolder.INSTANCE here triggers class
     * initialization of the holder, so the first call pays for building every template. The JVM
     * runs that initialization once even if several threads call at the same moment.
     */
    public static LayoutPuzzleManage getSingletonManager(Context poster) {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates one layout entry. Context, name, image count and asset path are set first, then
     * loadDataFromFile is called, then the icon location type is set to ASSERT. For example,
     * iniItem(context, "t_1_34", "templates/img_number_1/template34.json", 1) yields an item named
     * t_1_34 for one image, on which loadDataFromFile has run with that path already set.
     */
    private PuzzleRes iniItem(Context context, String name, String file, final int imageNumber) {
        PuzzleRes item = new PuzzleRes();
        item.setContext(context);
        item.setName(name);
        item.setImageNumber(imageNumber);
        item.setLayoutPath(file);
        // Runs after setContext and setLayoutPath, so both values are already on the item when it
        // is called; moving this line above those setters would change that.
        item.loadDataFromFile();
        item.setIconType(WBRes.LocationType.ASSERT);
        return item;
    }

    /**
     * Same steps as the four-argument version, with setNeedScale applied as the last step, after
     * loading and after setting the icon type.
     */
    private PuzzleRes iniItem(Context context, String name, String file, final int imageNumber, boolean needScale) {
        PuzzleRes item = new PuzzleRes();
        item.setContext(context);
        item.setName(name);
        item.setImageNumber(imageNumber);
        item.setLayoutPath(file);
        item.loadDataFromFile();
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setNeedScale(needScale);
        return item;
    }

    /**
     * Private so that only SingletonHolder creates the instance. Every template is created and
     * loaded here, group by group, for image counts 1 to 20. The order of the puzzles.add calls is
     * what ties each list to its index, so a group added out of order would be served for the
     * wrong image count by getPuzzleRess.
     */
    private LayoutPuzzleManage(Context context) {
        // Stored for later use by addOriginTemplate; the constructor itself passes its parameter
        // straight to iniItem.
        this.context = context;
        // Starts empty; each puzzles.add below appends the group for the next image count.
        puzzles = new ArrayList<>();
        // First group: layouts for a single image. Every entry passes imageNumber 1 and a path
        // under img_number_1.
        List<PuzzleRes> list = new ArrayList<>();

        // List order is the order in which entries are returned, not sorted by name or file
        // number; t_1_34 leads this group, followed by t_1_circular and t_1_86.
        list.add(iniItem(context, "t_1_34", "templates/img_number_1/template34.json", 1));
        // The name and the file number need not match: t_1_circular loads template10.json, so the
        // path, not the name, selects the JSON that is read.
        list.add(iniItem(context, "t_1_circular", "templates/img_number_1/template10.json", 1));
        list.add(iniItem(context, "t_1_86", "templates/img_number_1/template86.json", 1));
        list.add(iniItem(context, "t_1_53", "templates/img_number_1/template53.json", 1));
        list.add(iniItem(context, "t_1_54", "templates/img_number_1/template54.json", 1));
        list.add(iniItem(context, "t_1_55", "templates/img_number_1/template55.json", 1));
        // Another name/file mismatch: t_1_1 reads template3.json, and t_1_3 on the next line reads
        // template1.json.
        list.add(iniItem(context, "t_1_1", "templates/img_number_1/template3.json", 1));
        list.add(iniItem(context, "t_1_3", "templates/img_number_1/template1.json", 1));
        list.add(iniItem(context, "t_1_5", "templates/img_number_1/template5.json", 1));
        list.add(iniItem(context, "t_1_19", "templates/img_number_1/template19.json", 1));
        list.add(iniItem(context, "t_1_20", "templates/img_number_1/template20.json", 1));
        list.add(iniItem(context, "t_1_2", "templates/img_number_1/template6.json", 1));
        list.add(iniItem(context, "t_1_4", "templates/img_number_1/template9.json", 1));
        list.add(iniItem(context, "t_1_6", "templates/img_number_1/template8.json", 1));
        list.add(iniItem(context, "t_1_7", "templates/img_number_1/template4.json", 1));
        list.add(iniItem(context, "t_1_8", "templates/img_number_1/template2.json", 1));
        list.add(iniItem(context, "t_1_35", "templates/img_number_1/template35.json", 1));
        list.add(iniItem(context, "t_1_36", "templates/img_number_1/template36.json", 1));
        list.add(iniItem(context, "t_1_37", "templates/img_number_1/template37.json", 1));
        list.add(iniItem(context, "t_1_38", "templates/img_number_1/template38.json", 1));
        list.add(iniItem(context, "t_1_39", "templates/img_number_1/template39.json", 1));
        list.add(iniItem(context, "t_1_40", "templates/img_number_1/template40.json", 1));
        list.add(iniItem(context, "t_1_41", "templates/img_number_1/template41.json", 1));
        list.add(iniItem(context, "t_1_42", "templates/img_number_1/template42.json", 1));
        list.add(iniItem(context, "t_1_43", "templates/img_number_1/template43.json", 1));
        list.add(iniItem(context, "t_1_44", "templates/img_number_1/template44.json", 1));
        list.add(iniItem(context, "t_1_45", "templates/img_number_1/template45.json", 1));
        list.add(iniItem(context, "t_1_46", "templates/img_number_1/template46.json", 1));
        list.add(iniItem(context, "t_1_47", "templates/img_number_1/template47.json", 1));
        list.add(iniItem(context, "t_1_48", "templates/img_number_1/template48.json", 1));
        list.add(iniItem(context, "t_1_49", "templates/img_number_1/template49.json", 1));
        list.add(iniItem(context, "t_1_50", "templates/img_number_1/template50.json", 1));
        list.add(iniItem(context, "t_1_51", "templates/img_number_1/template51.json", 1));
        list.add(iniItem(context, "t_1_52", "templates/img_number_1/template52.json", 1));
        list.add(iniItem(context, "t_1_56", "templates/img_number_1/template56.json", 1));
        list.add(iniItem(context, "t_1_57", "templates/img_number_1/template57.json", 1));
        list.add(iniItem(context, "t_1_58", "templates/img_number_1/template58.json", 1));
        list.add(iniItem(context, "t_1_59", "templates/img_number_1/template59.json", 1));
        list.add(iniItem(context, "t_1_60", "templates/img_number_1/template60.json", 1));
        list.add(iniItem(context, "t_1_61", "templates/img_number_1/template61.json", 1));
        list.add(iniItem(context, "t_1_62", "templates/img_number_1/template62.json", 1));
        list.add(iniItem(context, "t_1_63", "templates/img_number_1/template63.json", 1));
        list.add(iniItem(context, "t_1_65", "templates/img_number_1/template65.json", 1));
        list.add(iniItem(context, "t_1_66", "templates/img_number_1/template66.json", 1));
        list.add(iniItem(context, "t_1_67", "templates/img_number_1/template67.json", 1));
        list.add(iniItem(context, "t_1_68", "templates/img_number_1/template68.json", 1));
        list.add(iniItem(context, "t_1_69", "templates/img_number_1/template69.json", 1));
        list.add(iniItem(context, "t_1_70", "templates/img_number_1/template70.json", 1));
        list.add(iniItem(context, "t_1_71", "templates/img_number_1/template71.json", 1));
        list.add(iniItem(context, "t_1_72", "templates/img_number_1/template72.json", 1));
        list.add(iniItem(context, "t_1_73", "templates/img_number_1/template73.json", 1));
        list.add(iniItem(context, "t_1_74", "templates/img_number_1/template74.json", 1));
        list.add(iniItem(context, "t_1_75", "templates/img_number_1/template75.json", 1));
        list.add(iniItem(context, "t_1_76", "templates/img_number_1/template76.json", 1));
        list.add(iniItem(context, "t_1_77", "templates/img_number_1/template77.json", 1));
        list.add(iniItem(context, "t_1_85", "templates/img_number_1/template85.json", 1));
        list.add(iniItem(context, "t_1_78", "templates/img_number_1/template78.json", 1));
        list.add(iniItem(context, "t_1_30", "templates/img_number_1/template30.json", 1));
        list.add(iniItem(context, "t_1_31", "templates/img_number_1/template31.json", 1));
        list.add(iniItem(context, "t_1_28", "templates/img_number_1/template28.json", 1));
        list.add(iniItem(context, "t_1_29", "templates/img_number_1/template29.json", 1));
        list.add(iniItem(context, "t_1_32", "templates/img_number_1/template32.json", 1));
        list.add(iniItem(context, "t_1_33", "templates/img_number_1/template33.json", 1));
        list.add(iniItem(context, "t_1_25", "templates/img_number_1/template25.json", 1));
        list.add(iniItem(context, "t_1_26", "templates/img_number_1/template26.json", 1));
        list.add(iniItem(context, "t_1_27", "templates/img_number_1/template27.json", 1));
        // t_1_21 reads template24.json; it is the only entry in this group pointing at that file.
        list.add(iniItem(context, "t_1_21", "templates/img_number_1/template24.json", 1));
        list.add(iniItem(context, "t_1_79", "templates/img_number_1/template79.json", 1));
        list.add(iniItem(context, "t_1_80", "templates/img_number_1/template80.json", 1));
        list.add(iniItem(context, "t_1_81", "templates/img_number_1/template81.json", 1));
        list.add(iniItem(context, "t_1_82", "templates/img_number_1/template82.json", 1));
        list.add(iniItem(context, "t_1_83", "templates/img_number_1/template83.json", 1));
        list.add(iniItem(context, "t_1_84", "templates/img_number_1/template84.json", 1));

        // Three more one-image entries close the group, so they come last in the list returned for
        // a count of 1.
        list.add(iniItem(context, "t_1_90", "templates/img_number_1/template90.json", 1));
        list.add(iniItem(context, "t_1_91", "templates/img_number_1/template91.json", 1));
        list.add(iniItem(context, "t_1_92", "templates/img_number_1/template92.json", 1));
        // Stored at index 0, the slot getPuzzleRess uses for counts 0 and 1. addOriginTemplate
        // later inserts into this same list object.
        puzzles.add(list);

        // A new list is needed here, because reusing the previous object would append two-image
        // layouts to the one-image group already stored at index 0.
        list = new ArrayList<>();
        // Two-image group, stored at index 1. As in the first group, t_2_1 reads template3.json
        // and t_2_3 reads template1.json.
        list.add(iniItem(context, "t_2_1", "templates/img_number_2/template3.json", 2));
        list.add(iniItem(context, "t_2_3", "templates/img_number_2/template1.json", 2));
        list.add(iniItem(context, "t_2_54", "templates/img_number_2/template54.json", 2));
        list.add(iniItem(context, "t_2_55", "templates/img_number_2/template55.json", 2));
        list.add(iniItem(context, "t_2_20", "templates/img_number_2/template20.json", 2));
        // t_2_14 reads template16.json, and further down t_2_15 reads template17.json, so these
        // names are offset from their files.
        list.add(iniItem(context, "t_2_14", "templates/img_number_2/template16.json", 2));
        list.add(iniItem(context, "t_2_38", "templates/img_number_2/template38.json", 2));
        list.add(iniItem(context, "t_2_33", "templates/img_number_2/template33.json", 2));
        list.add(iniItem(context, "t_2_35", "templates/img_number_2/template35.json", 2));
        list.add(iniItem(context, "t_2_34", "templates/img_number_2/template34.json", 2));
        list.add(iniItem(context, "t_2_26", "templates/img_number_2/template26.json", 2));

        list.add(iniItem(context, "t_2_19", "templates/img_number_2/template19.json", 2));
        list.add(iniItem(context, "t_2_4", "templates/img_number_2/template11.json", 2));
        list.add(iniItem(context, "t_2_5", "templates/img_number_2/template6.json", 2));
        list.add(iniItem(context, "t_2_6", "templates/img_number_2/template12.json", 2));
        // This t_2_10 reads template5.json. The same name appears again further down with
        // template10.json, so names are not unique within this group, and only the list position
        // tells these two entries apart.
        list.add(iniItem(context, "t_2_10", "templates/img_number_2/template5.json", 2));
        list.add(iniItem(context, "t_2_11", "templates/img_number_2/template8.json", 2));
        list.add(iniItem(context, "t_2_36", "templates/img_number_2/template36.json", 2));
        list.add(iniItem(context, "t_2_37", "templates/img_number_2/template37.json", 2));
        list.add(iniItem(context, "t_2_39", "templates/img_number_2/template39.json", 2));
        list.add(iniItem(context, "t_2_40", "templates/img_number_2/template40.json", 2));
        list.add(iniItem(context, "t_2_41", "templates/img_number_2/template41.json", 2));
        list.add(iniItem(context, "t_2_42", "templates/img_number_2/template42.json", 2));
        list.add(iniItem(context, "t_2_43", "templates/img_number_2/template43.json", 2));
        list.add(iniItem(context, "t_2_44", "templates/img_number_2/template44.json", 2));
        list.add(iniItem(context, "t_2_45", "templates/img_number_2/template45.json", 2));
        list.add(iniItem(context, "t_2_46", "templates/img_number_2/template46.json", 2));
        list.add(iniItem(context, "t_2_47", "templates/img_number_2/template47.json", 2));
        list.add(iniItem(context, "t_2_48", "templates/img_number_2/template48.json", 2));
        list.add(iniItem(context, "t_2_49", "templates/img_number_2/template49.json", 2));
        list.add(iniItem(context, "t_2_50", "templates/img_number_2/template50.json", 2));
        list.add(iniItem(context, "t_2_51", "templates/img_number_2/template51.json", 2));
        list.add(iniItem(context, "t_2_52", "templates/img_number_2/template52.json", 2));
        list.add(iniItem(context, "t_2_53", "templates/img_number_2/template53.json", 2));
        list.add(iniItem(context, "t_2_56", "templates/img_number_2/template56.json", 2));
        list.add(iniItem(context, "t_2_57", "templates/img_number_2/template57.json", 2));
        list.add(iniItem(context, "t_2_58", "templates/img_number_2/template58.json", 2));
        list.add(iniItem(context, "t_2_59", "templates/img_number_2/template59.json", 2));
        list.add(iniItem(context, "t_2_60", "templates/img_number_2/template60.json", 2));
        list.add(iniItem(context, "t_2_32", "templates/img_number_2/template32.json", 2));
        list.add(iniItem(context, "t_2_30", "templates/img_number_2/template30.json", 2));
        list.add(iniItem(context, "t_2_31", "templates/img_number_2/template31.json", 2));
        list.add(iniItem(context, "t_2_28", "templates/img_number_2/template28.json", 2));
        list.add(iniItem(context, "t_2_27", "templates/img_number_2/template27.json", 2));
        list.add(iniItem(context, "t_2_15", "templates/img_number_2/template17.json", 2));
        list.add(iniItem(context, "t_2_25", "templates/img_number_2/template25.json", 2));
        list.add(iniItem(context, "t_2_18", "templates/img_number_2/template18.json", 2));
        list.add(iniItem(context, "t_2_21", "templates/img_number_2/template21.json", 2));
        list.add(iniItem(context, "t_2_24", "templates/img_number_2/template24.json", 2));
        // t_2_circular reads template14.json, another entry whose name carries no file number.
        list.add(iniItem(context, "t_2_circular", "templates/img_number_2/template14.json", 2));
        list.add(iniItem(context, "t_2_9", "templates/img_number_2/template9.json", 2));
        // Second t_2_10, this time with template10.json; both entries stay in the list as separate
        // items.
        list.add(iniItem(context, "t_2_10", "templates/img_number_2/template10.json", 2));
        list.add(iniItem(context, "t_2_29", "templates/img_number_2/template29.json", 2));
        list.add(iniItem(context, "t_2_61", "templates/img_number_2/template61.json", 2));
        // Stored at index 1 and returned for a count of 2.
        puzzles.add(list);


        // Three-image group, stored at index 2.
        list = new ArrayList<>();
        // t_3_3 reads template1.json and t_3_5 reads template2.json, while t_3_1, t_3_2 and t_3_4
        // further down read template4, template3 and template5.
        list.add(iniItem(context, "t_3_3", "templates/img_number_3/template1.json", 3));
        list.add(iniItem(context, "t_3_5", "templates/img_number_3/template2.json", 3));
        list.add(iniItem(context, "t_3_28", "templates/img_number_3/template28.json", 3));
        list.add(iniItem(context, "t_3_57", "templates/img_number_3/template57.json", 3));
        list.add(iniItem(context, "t_3_1", "templates/img_number_3/template4.json", 3));
        list.add(iniItem(context, "t_3_2", "templates/img_number_3/template3.json", 3));
        list.add(iniItem(context, "t_3_4", "templates/img_number_3/template5.json", 3));
        list.add(iniItem(context, "t_3_6", "templates/img_number_3/template6.json", 3));
        list.add(iniItem(context, "t_3_31", "templates/img_number_3/template31.json", 3));
        list.add(iniItem(context, "t_3_34", "templates/img_number_3/template34.json", 3));
        list.add(iniItem(context, "t_3_23", "templates/img_number_3/template23.json", 3));
        list.add(iniItem(context, "t_3_24", "templates/img_number_3/template24.json", 3));
        list.add(iniItem(context, "t_3_35", "templates/img_number_3/template35.json", 3));
        list.add(iniItem(context, "t_3_36", "templates/img_number_3/template36.json", 3));
        list.add(iniItem(context, "t_3_38", "templates/img_number_3/template38.json", 3));
        list.add(iniItem(context, "t_3_37", "templates/img_number_3/template37.json", 3));
        list.add(iniItem(context, "t_3_39", "templates/img_number_3/template39.json", 3));
        list.add(iniItem(context, "t_3_40", "templates/img_number_3/template40.json", 3));
        list.add(iniItem(context, "t_3_41", "templates/img_number_3/template41.json", 3));
        list.add(iniItem(context, "t_3_42", "templates/img_number_3/template42.json", 3));
        list.add(iniItem(context, "t_3_43", "templates/img_number_3/template43.json", 3));
        list.add(iniItem(context, "t_3_44", "templates/img_number_3/template44.json", 3));
        list.add(iniItem(context, "t_3_45", "templates/img_number_3/template45.json", 3));
        list.add(iniItem(context, "t_3_46", "templates/img_number_3/template46.json", 3));
        list.add(iniItem(context, "t_3_47", "templates/img_number_3/template47.json", 3));
        list.add(iniItem(context, "t_3_48", "templates/img_number_3/template48.json", 3));
        list.add(iniItem(context, "t_3_49", "templates/img_number_3/template49.json", 3));
        list.add(iniItem(context, "t_3_50", "templates/img_number_3/template50.json", 3));
        list.add(iniItem(context, "t_3_51", "templates/img_number_3/template51.json", 3));
        list.add(iniItem(context, "t_3_52", "templates/img_number_3/template52.json", 3));
        list.add(iniItem(context, "t_3_53", "templates/img_number_3/template53.json", 3));
        list.add(iniItem(context, "t_3_54", "templates/img_number_3/template54.json", 3));
        list.add(iniItem(context, "t_3_55", "templates/img_number_3/template55.json", 3));
        list.add(iniItem(context, "t_3_56", "templates/img_number_3/template56.json", 3));
        list.add(iniItem(context, "t_3_58", "templates/img_number_3/template58.json", 3));
        list.add(iniItem(context, "t_3_32", "templates/img_number_3/template32.json", 3));
        list.add(iniItem(context, "t_3_33", "templates/img_number_3/template33.json", 3));
        list.add(iniItem(context, "t_3_19", "templates/img_number_3/template19.json", 3));
        list.add(iniItem(context, "t_3_20", "templates/img_number_3/template20.json", 3));
        list.add(iniItem(context, "t_3_21", "templates/img_number_3/template21.json", 3));
        list.add(iniItem(context, "t_3_22", "templates/img_number_3/template22.json", 3));
        list.add(iniItem(context, "t_3_25", "templates/img_number_3/template25.json", 3));
        list.add(iniItem(context, "t_3_26", "templates/img_number_3/template26.json", 3));
        list.add(iniItem(context, "t_3_27", "templates/img_number_3/template27.json", 3));
        list.add(iniItem(context, "t_3_29", "templates/img_number_3/template29.json", 3));
        list.add(iniItem(context, "t_3_30", "templates/img_number_3/template30.json", 3));
        list.add(iniItem(context, "t_3_17", "templates/img_number_3/template17.json", 3));
        list.add(iniItem(context, "t_3_16", "templates/img_number_3/template16.json", 3));
        list.add(iniItem(context, "t_3_15", "templates/img_number_3/template15.json", 3));
        // This t_3_7 reads template9.json. The name t_3_7 is used again below for template7.json,
        // the same kind of repeated name as t_2_10.
        list.add(iniItem(context, "t_3_7", "templates/img_number_3/template9.json", 3));
        list.add(iniItem(context, "t_3_8", "templates/img_number_3/template10.json", 3));
        list.add(iniItem(context, "t_3_18", "templates/img_number_3/template18.json", 3));
        list.add(iniItem(context, "t_3_14", "templates/img_number_3/template14.json", 3));
        list.add(iniItem(context, "t_3_11", "templates/img_number_3/template11.json", 3));
        list.add(iniItem(context, "t_3_12", "templates/img_number_3/template12.json", 3));
        // Second t_3_7, with template7.json, kept as a separate entry.
        list.add(iniItem(context, "t_3_7", "templates/img_number_3/template7.json", 3));
        list.add(iniItem(context, "t_3_60", "templates/img_number_3/template60.json", 3));
        // Index 2, served for a count of 3.
        puzzles.add(list);

        // Four-image group, stored at index 3.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_4_1", "templates/img_number_4/template1.json", 4));
        // t_4_2 reads template5.json, and t_4_3, t_4_4 and t_4_5 read templates 2, 3 and 4, so
        // names and files are shifted in this stretch.
        list.add(iniItem(context, "t_4_2", "templates/img_number_4/template5.json", 4));
        list.add(iniItem(context, "t_4_44", "templates/img_number_4/template44.json", 4));
        list.add(iniItem(context, "t_4_45", "templates/img_number_4/template45.json", 4));
        list.add(iniItem(context, "t_4_46", "templates/img_number_4/template46.json", 4));
        list.add(iniItem(context, "t_4_3", "templates/img_number_4/template2.json", 4));
        list.add(iniItem(context, "t_4_4", "templates/img_number_4/template3.json", 4));
        list.add(iniItem(context, "t_4_5", "templates/img_number_4/template4.json", 4));
        list.add(iniItem(context, "t_4_6", "templates/img_number_4/template6.json", 4));
        list.add(iniItem(context, "t_4_7", "templates/img_number_4/template7.json", 4));
        list.add(iniItem(context, "t_4_8", "templates/img_number_4/template8.json", 4));
        list.add(iniItem(context, "t_4_29", "templates/img_number_4/template29.json", 4));
        list.add(iniItem(context, "t_4_30", "templates/img_number_4/template30.json", 4));
        list.add(iniItem(context, "t_4_31", "templates/img_number_4/template31.json", 4));
        list.add(iniItem(context, "t_4_32", "templates/img_number_4/template32.json", 4));
        list.add(iniItem(context, "t_4_33", "templates/img_number_4/template33.json", 4));
        list.add(iniItem(context, "t_4_34", "templates/img_number_4/template34.json", 4));
        list.add(iniItem(context, "t_4_35", "templates/img_number_4/template35.json", 4));
        list.add(iniItem(context, "t_4_36", "templates/img_number_4/template36.json", 4));
        list.add(iniItem(context, "t_4_52", "templates/img_number_4/template52.json", 4));
        list.add(iniItem(context, "t_4_37", "templates/img_number_4/template37.json", 4));
        list.add(iniItem(context, "t_4_38", "templates/img_number_4/template38.json", 4));
        list.add(iniItem(context, "t_4_39", "templates/img_number_4/template39.json", 4));
        list.add(iniItem(context, "t_4_40", "templates/img_number_4/template40.json", 4));
        list.add(iniItem(context, "t_4_53", "templates/img_number_4/template53.json", 4));
        list.add(iniItem(context, "t_4_41", "templates/img_number_4/template41.json", 4));
        list.add(iniItem(context, "t_4_42", "templates/img_number_4/template42.json", 4));
        list.add(iniItem(context, "t_4_43", "templates/img_number_4/template43.json", 4));
        list.add(iniItem(context, "t_4_47", "templates/img_number_4/template47.json", 4));
        list.add(iniItem(context, "t_4_48", "templates/img_number_4/template48.json", 4));
        list.add(iniItem(context, "t_4_49", "templates/img_number_4/template49.json", 4));
        list.add(iniItem(context, "t_4_50", "templates/img_number_4/template50.json", 4));
        list.add(iniItem(context, "t_4_51", "templates/img_number_4/template51.json", 4));
        list.add(iniItem(context, "t_4_21", "templates/img_number_4/template21.json", 4));
        list.add(iniItem(context, "t_4_22", "templates/img_number_4/template22.json", 4));
        list.add(iniItem(context, "t_4_23", "templates/img_number_4/template23.json", 4));
        list.add(iniItem(context, "t_4_24", "templates/img_number_4/template24.json", 4));
        list.add(iniItem(context, "t_4_25", "templates/img_number_4/template25.json", 4));
        list.add(iniItem(context, "t_4_26", "templates/img_number_4/template26.json", 4));
        list.add(iniItem(context, "t_4_27", "templates/img_number_4/template27.json", 4));
        list.add(iniItem(context, "t_4_28", "templates/img_number_4/template28.json", 4));
        list.add(iniItem(context, "t_4_17", "templates/img_number_4/template17.json", 4));
        list.add(iniItem(context, "t_4_18", "templates/img_number_4/template18.json", 4));
        list.add(iniItem(context, "t_4_19", "templates/img_number_4/template19.json", 4));
        list.add(iniItem(context, "t_4_20", "templates/img_number_4/template20.json", 4));
        // From here, t_4_9, t_4_10 and t_4_11 read templates 12, 13 and 14, three above their
        // names.
        list.add(iniItem(context, "t_4_9", "templates/img_number_4/template12.json", 4));
        list.add(iniItem(context, "t_4_10", "templates/img_number_4/template13.json", 4));
        list.add(iniItem(context, "t_4_11", "templates/img_number_4/template14.json", 4));


        list.add(iniItem(context, "t_4_16", "templates/img_number_4/template16.json", 4));
        // Both circular entries sit at the end of the four-image list. t_4_circular2 reads
        // template10.json and comes before t_4_circular1, which reads template9.json.
        list.add(iniItem(context, "t_4_circular2", "templates/img_number_4/template10.json", 4));
        list.add(iniItem(context, "t_4_circular1", "templates/img_number_4/template9.json", 4));
        // Index 3, served for a count of 4.
        puzzles.add(list);

        // Five-image group, stored at index 4; getPuzzleRess(5) computes 5 - 1 = 4 and selects
        // this list.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_5_1", "templates/img_number_5/template1.json", 5));
        list.add(iniItem(context, "t_5_2", "templates/img_number_5/template2.json", 5));
        // t_5_3 to t_5_10 read files in an order that differs from their names: templates 9, 10,
        // 6, 8, 3, 4, 7 and 5.
        list.add(iniItem(context, "t_5_3", "templates/img_number_5/template9.json", 5));
        list.add(iniItem(context, "t_5_4", "templates/img_number_5/template10.json", 5));
        list.add(iniItem(context, "t_5_5", "templates/img_number_5/template6.json", 5));
        list.add(iniItem(context, "t_5_6", "templates/img_number_5/template8.json", 5));
        list.add(iniItem(context, "t_5_7", "templates/img_number_5/template3.json", 5));
        list.add(iniItem(context, "t_5_8", "templates/img_number_5/template4.json", 5));
        list.add(iniItem(context, "t_5_9", "templates/img_number_5/template7.json", 5));
        list.add(iniItem(context, "t_5_10", "templates/img_number_5/template5.json", 5));
        list.add(iniItem(context, "t_5_27", "templates/img_number_5/template27.json", 5));
        list.add(iniItem(context, "t_5_28", "templates/img_number_5/template28.json", 5));
        list.add(iniItem(context, "t_5_25", "templates/img_number_5/template25.json", 5));
        list.add(iniItem(context, "t_5_26", "templates/img_number_5/template26.json", 5));
        list.add(iniItem(context, "t_5_16", "templates/img_number_5/template16.json", 5));
        list.add(iniItem(context, "t_5_17", "templates/img_number_5/template17.json", 5));
        list.add(iniItem(context, "t_5_18", "templates/img_number_5/template18.json", 5));
        list.add(iniItem(context, "t_5_19", "templates/img_number_5/template19.json", 5));
        list.add(iniItem(context, "t_5_20", "templates/img_number_5/template20.json", 5));
        list.add(iniItem(context, "t_5_21", "templates/img_number_5/template21.json", 5));
        list.add(iniItem(context, "t_5_22", "templates/img_number_5/template22.json", 5));
        list.add(iniItem(context, "t_5_23", "templates/img_number_5/template23.json", 5));
        list.add(iniItem(context, "t_5_15", "templates/img_number_5/template15.json", 5));
        list.add(iniItem(context, "t_5_11", "templates/img_number_5/template11.json", 5));
        list.add(iniItem(context, "t_5_12", "templates/img_number_5/template12.json", 5));
        list.add(iniItem(context, "t_5_13", "templates/img_number_5/template13.json", 5));
        list.add(iniItem(context, "t_5_14", "templates/img_number_5/template14.json", 5));
        // Index 4, served for a count of 5.
        puzzles.add(list);

        // Six-image group, stored at index 5.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_6_1", "templates/img_number_6/template1.json", 6));
        // t_6_2 through t_6_10 map to templates 10, 8, 3, 7, 9, 2, 4, 5 and 6, not to the matching
        // numbers.
        list.add(iniItem(context, "t_6_2", "templates/img_number_6/template10.json", 6));
        list.add(iniItem(context, "t_6_3", "templates/img_number_6/template8.json", 6));
        list.add(iniItem(context, "t_6_4", "templates/img_number_6/template3.json", 6));
        list.add(iniItem(context, "t_6_5", "templates/img_number_6/template7.json", 6));
        list.add(iniItem(context, "t_6_6", "templates/img_number_6/template9.json", 6));
        list.add(iniItem(context, "t_6_7", "templates/img_number_6/template2.json", 6));
        list.add(iniItem(context, "t_6_8", "templates/img_number_6/template4.json", 6));
        list.add(iniItem(context, "t_6_9", "templates/img_number_6/template5.json", 6));
        list.add(iniItem(context, "t_6_10", "templates/img_number_6/template6.json", 6));
        list.add(iniItem(context, "t_6_22", "templates/img_number_6/template22.json", 6));
        list.add(iniItem(context, "t_6_14", "templates/img_number_6/template14.json", 6));
        list.add(iniItem(context, "t_6_15", "templates/img_number_6/template15.json", 6));
        list.add(iniItem(context, "t_6_16", "templates/img_number_6/template16.json", 6));
        list.add(iniItem(context, "t_6_17", "templates/img_number_6/template17.json", 6));
        list.add(iniItem(context, "t_6_18", "templates/img_number_6/template18.json", 6));
        list.add(iniItem(context, "t_6_19", "templates/img_number_6/template19.json", 6));
        list.add(iniItem(context, "t_6_20", "templates/img_number_6/template20.json", 6));
        list.add(iniItem(context, "t_6_21", "templates/img_number_6/template21.json", 6));
        list.add(iniItem(context, "t_6_11", "templates/img_number_6/template11.json", 6));
        list.add(iniItem(context, "t_6_12", "templates/img_number_6/template12.json", 6));
        list.add(iniItem(context, "t_6_13", "templates/img_number_6/template13.json", 6));
        // Index 5, served for a count of 6.
        puzzles.add(list);


        // Seven-image group, stored at index 6.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_7_1", "templates/img_number_7/template1.json", 7));
        list.add(iniItem(context, "t_7_2", "templates/img_number_7/template2.json", 7));
        list.add(iniItem(context, "t_7_3", "templates/img_number_7/template3.json", 7));
        list.add(iniItem(context, "t_7_4", "templates/img_number_7/template4.json", 7));
        list.add(iniItem(context, "t_7_5", "templates/img_number_7/template5.json", 7));
        list.add(iniItem(context, "t_7_6", "templates/img_number_7/template6.json", 7));

        list.add(iniItem(context, "t_7_13", "templates/img_number_7/template13.json", 7));
        list.add(iniItem(context, "t_7_11", "templates/img_number_7/template11.json", 7));
        list.add(iniItem(context, "t_7_12", "templates/img_number_7/template12.json", 7));
        // t_7_7 to t_7_10 read templates 10, 7, 8 and 9 in that order.
        list.add(iniItem(context, "t_7_7", "templates/img_number_7/template10.json", 7));
        list.add(iniItem(context, "t_7_8", "templates/img_number_7/template7.json", 7));
        list.add(iniItem(context, "t_7_9", "templates/img_number_7/template8.json", 7));
        list.add(iniItem(context, "t_7_10", "templates/img_number_7/template9.json", 7));
        // Index 6, served for a count of 7.
        puzzles.add(list);

        // Eight-image group, stored at index 7; t_8_3 is placed first, ahead of t_8_1.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_8_3", "templates/img_number_8/template3.json", 8));
        list.add(iniItem(context, "t_8_1", "templates/img_number_8/template1.json", 8));
        list.add(iniItem(context, "t_8_2", "templates/img_number_8/template2.json", 8));
        list.add(iniItem(context, "t_8_4", "templates/img_number_8/template4.json", 8));
        list.add(iniItem(context, "t_8_5", "templates/img_number_8/template5.json", 8));
        list.add(iniItem(context, "t_8_6", "templates/img_number_8/template6.json", 8));
        list.add(iniItem(context, "t_8_7", "templates/img_number_8/template7.json", 8));
        list.add(iniItem(context, "t_8_10", "templates/img_number_8/template10.json", 8));
        list.add(iniItem(context, "t_8_11", "templates/img_number_8/template11.json", 8));
        list.add(iniItem(context, "t_8_8", "templates/img_number_8/template8.json", 8));
        list.add(iniItem(context, "t_8_9", "templates/img_number_8/template9.json", 8));
        // Index 7, served for a count of 8.
        puzzles.add(list);

        // Nine-image group, stored at index 8.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_9_1", "templates/img_number_9/template1.json", 9));
        list.add(iniItem(context, "t_9_2", "templates/img_number_9/template2.json", 9));
        list.add(iniItem(context, "t_9_3", "templates/img_number_9/template3.json", 9));
        list.add(iniItem(context, "t_9_4", "templates/img_number_9/template4.json", 9));
        list.add(iniItem(context, "t_9_11", "templates/img_number_9/template11.json", 9));
        list.add(iniItem(context, "t_9_9", "templates/img_number_9/template9.json", 9));
        list.add(iniItem(context, "t_9_10", "templates/img_number_9/template10.json", 9));
        list.add(iniItem(context, "t_9_7", "templates/img_number_9/template7.json", 9));
        list.add(iniItem(context, "t_9_8", "templates/img_number_9/template8.json", 9));
        list.add(iniItem(context, "t_9_5", "templates/img_number_9/template5.json", 9));
        list.add(iniItem(context, "t_9_6", "templates/img_number_9/template6.json", 9));
        // Index 8, served for a count of 9.
        puzzles.add(list);

        // Ten-image group, stored at index 9. Every name here matches its file number, but the
        // list order does not follow those numbers.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_10_1", "templates/img_number_10/template1.json", 10));
        list.add(iniItem(context, "t_10_4", "templates/img_number_10/template4.json", 10));
        list.add(iniItem(context, "t_10_10", "templates/img_number_10/template10.json", 10));
        list.add(iniItem(context, "t_10_14", "templates/img_number_10/template14.json", 10));
        list.add(iniItem(context, "t_10_13", "templates/img_number_10/template13.json", 10));
        list.add(iniItem(context, "t_10_11", "templates/img_number_10/template11.json", 10));
        list.add(iniItem(context, "t_10_12", "templates/img_number_10/template12.json", 10));
        list.add(iniItem(context, "t_10_2", "templates/img_number_10/template2.json", 10));
        list.add(iniItem(context, "t_10_3", "templates/img_number_10/template3.json", 10));
        list.add(iniItem(context, "t_10_5", "templates/img_number_10/template5.json", 10));
        list.add(iniItem(context, "t_10_6", "templates/img_number_10/template6.json", 10));
        list.add(iniItem(context, "t_10_7", "templates/img_number_10/template7.json", 10));
        list.add(iniItem(context, "t_10_8", "templates/img_number_10/template8.json", 10));
        list.add(iniItem(context, "t_10_9", "templates/img_number_10/template9.json", 10));

        // Index 9, served for a count of 10.
        puzzles.add(list);

        // Eleven-image group, stored at index 10.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_11_1", "templates/img_number_11/template1.json", 11));
        list.add(iniItem(context, "t_11_5", "templates/img_number_11/template5.json", 11));
        list.add(iniItem(context, "t_11_6", "templates/img_number_11/template6.json", 11));
        list.add(iniItem(context, "t_11_9", "templates/img_number_11/template9.json", 11));
        list.add(iniItem(context, "t_11_10", "templates/img_number_11/template10.json", 11));
        list.add(iniItem(context, "t_11_2", "templates/img_number_11/template2.json", 11));
        list.add(iniItem(context, "t_11_3", "templates/img_number_11/template3.json", 11));
        list.add(iniItem(context, "t_11_4", "templates/img_number_11/template4.json", 11));
        list.add(iniItem(context, "t_11_7", "templates/img_number_11/template7.json", 11));
        list.add(iniItem(context, "t_11_8", "templates/img_number_11/template8.json", 11));
        puzzles.add(list);

        // Twelve-image group, stored at index 11; t_12_2 comes before t_12_1.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_12_2", "templates/img_number_12/template2.json", 12));
        list.add(iniItem(context, "t_12_1", "templates/img_number_12/template1.json", 12));
        list.add(iniItem(context, "t_12_8", "templates/img_number_12/template8.json", 12));
        list.add(iniItem(context, "t_12_11", "templates/img_number_12/template11.json", 12));
        list.add(iniItem(context, "t_12_12", "templates/img_number_12/template12.json", 12));
        list.add(iniItem(context, "t_12_6", "templates/img_number_12/template6.json", 12));
        list.add(iniItem(context, "t_12_3", "templates/img_number_12/template3.json", 12));
        list.add(iniItem(context, "t_12_4", "templates/img_number_12/template4.json", 12));
        list.add(iniItem(context, "t_12_5", "templates/img_number_12/template5.json", 12));
        list.add(iniItem(context, "t_12_7", "templates/img_number_12/template7.json", 12));
        list.add(iniItem(context, "t_12_9", "templates/img_number_12/template9.json", 12));
        list.add(iniItem(context, "t_12_10", "templates/img_number_12/template10.json", 12));
        puzzles.add(list);

        // Thirteen-image group, stored at index 12.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_13_1", "templates/img_number_13/template1.json", 13));
        list.add(iniItem(context, "t_13_8", "templates/img_number_13/template8.json", 13));
        list.add(iniItem(context, "t_13_6", "templates/img_number_13/template6.json", 13));
        list.add(iniItem(context, "t_13_9", "templates/img_number_13/template9.json", 13));
        list.add(iniItem(context, "t_13_2", "templates/img_number_13/template2.json", 13));
        list.add(iniItem(context, "t_13_3", "templates/img_number_13/template3.json", 13));
        list.add(iniItem(context, "t_13_4", "templates/img_number_13/template4.json", 13));
        list.add(iniItem(context, "t_13_5", "templates/img_number_13/template5.json", 13));
        list.add(iniItem(context, "t_13_7", "templates/img_number_13/template7.json", 13));
        puzzles.add(list);

        // Fourteen-image group, stored at index 13.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_14_1", "templates/img_number_14/template1.json", 14));
        list.add(iniItem(context, "t_14_6", "templates/img_number_14/template6.json", 14));
        list.add(iniItem(context, "t_14_7", "templates/img_number_14/template7.json", 14));
        list.add(iniItem(context, "t_14_8", "templates/img_number_14/template8.json", 14));
        list.add(iniItem(context, "t_14_9", "templates/img_number_14/template9.json", 14));
        list.add(iniItem(context, "t_14_2", "templates/img_number_14/template2.json", 14));
        list.add(iniItem(context, "t_14_3", "templates/img_number_14/template3.json", 14));
        list.add(iniItem(context, "t_14_4", "templates/img_number_14/template4.json", 14));
        list.add(iniItem(context, "t_14_5", "templates/img_number_14/template5.json", 14));
        puzzles.add(list);

        // Fifteen-image group, stored at index 14.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_15_1", "templates/img_number_15/template1.json", 15));
        list.add(iniItem(context, "t_15_5", "templates/img_number_15/template5.json", 15));
        list.add(iniItem(context, "t_15_6", "templates/img_number_15/template6.json", 15));
        list.add(iniItem(context, "t_15_9", "templates/img_number_15/template9.json", 15));
        list.add(iniItem(context, "t_15_2", "templates/img_number_15/template2.json", 15));
        list.add(iniItem(context, "t_15_3", "templates/img_number_15/template3.json", 15));
        list.add(iniItem(context, "t_15_4", "templates/img_number_15/template4.json", 15));
        list.add(iniItem(context, "t_15_7", "templates/img_number_15/template7.json", 15));
        list.add(iniItem(context, "t_15_8", "templates/img_number_15/template8.json", 15));
        puzzles.add(list);

        // Sixteen-image group, stored at index 15, starting with t_16_8.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_16_8", "templates/img_number_16/template8.json", 16));
        list.add(iniItem(context, "t_16_4", "templates/img_number_16/template4.json", 16));
        list.add(iniItem(context, "t_16_9", "templates/img_number_16/template9.json", 16));
        list.add(iniItem(context, "t_16_5", "templates/img_number_16/template5.json", 16));
        list.add(iniItem(context, "t_16_1", "templates/img_number_16/template1.json", 16));
        list.add(iniItem(context, "t_16_2", "templates/img_number_16/template2.json", 16));
        list.add(iniItem(context, "t_16_3", "templates/img_number_16/template3.json", 16));
        list.add(iniItem(context, "t_16_6", "templates/img_number_16/template6.json", 16));
        list.add(iniItem(context, "t_16_7", "templates/img_number_16/template7.json", 16));
        puzzles.add(list);

        // Seventeen-image group, stored at index 16, starting with t_17_7.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_17_7", "templates/img_number_17/template7.json", 17));
        list.add(iniItem(context, "t_17_8", "templates/img_number_17/template8.json", 17));
        list.add(iniItem(context, "t_17_6", "templates/img_number_17/template6.json", 17));
        list.add(iniItem(context, "t_17_9", "templates/img_number_17/template9.json", 17));
        list.add(iniItem(context, "t_17_10", "templates/img_number_17/template10.json", 17));
        list.add(iniItem(context, "t_17_1", "templates/img_number_17/template1.json", 17));
        list.add(iniItem(context, "t_17_2", "templates/img_number_17/template2.json", 17));
        list.add(iniItem(context, "t_17_3", "templates/img_number_17/template3.json", 17));
        list.add(iniItem(context, "t_17_4", "templates/img_number_17/template4.json", 17));
        list.add(iniItem(context, "t_17_5", "templates/img_number_17/template5.json", 17));
        puzzles.add(list);

        // Eighteen-image group, stored at index 17.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_18_3", "templates/img_number_18/template3.json", 18));
        list.add(iniItem(context, "t_18_1", "templates/img_number_18/template1.json", 18));
        list.add(iniItem(context, "t_18_6", "templates/img_number_18/template6.json", 18));
        list.add(iniItem(context, "t_18_4", "templates/img_number_18/template4.json", 18));
        list.add(iniItem(context, "t_18_2", "templates/img_number_18/template2.json", 18));
        list.add(iniItem(context, "t_18_5", "templates/img_number_18/template5.json", 18));
        puzzles.add(list);

        // Nineteen-image group, stored at index 18.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_19_5", "templates/img_number_19/template5.json", 19));
        list.add(iniItem(context, "t_19_1", "templates/img_number_19/template1.json", 19));
        list.add(iniItem(context, "t_19_2", "templates/img_number_19/template2.json", 19));
        list.add(iniItem(context, "t_19_3", "templates/img_number_19/template3.json", 19));
        list.add(iniItem(context, "t_19_4", "templates/img_number_19/template4.json", 19));
        puzzles.add(list);

        // Twenty-image group, stored at index 19, the last one; any count above 20 passed to
        // getPuzzleRess is clamped to this list.
        list = new ArrayList<>();
        list.add(iniItem(context, "t_20_5", "templates/img_number_20/template5.json", 20));
        list.add(iniItem(context, "t_20_1", "templates/img_number_20/template1.json", 20));
        list.add(iniItem(context, "t_20_6", "templates/img_number_20/template6.json", 20));
        list.add(iniItem(context, "t_20_7", "templates/img_number_20/template7.json", 20));
        list.add(iniItem(context, "t_20_2", "templates/img_number_20/template2.json", 20));
        list.add(iniItem(context, "t_20_3", "templates/img_number_20/template3.json", 20));
        list.add(iniItem(context, "t_20_4", "templates/img_number_20/template4.json", 20));
        // This final add leaves puzzles with 20 groups, which is the value getCount reports.
        puzzles.add(list);


    }

    /**
     * True only between addOriginTemplate and the next removeOriginTemplate. It records that an
     * insert happened, not how many, so each removeOriginTemplate call while it is true takes away
     * one item at index 0.
     */
    private boolean isAddOriginTemplate = false;

    /**
     * Puts a newly built t_1_87 entry, read from template87.json, at the front of the one-image
     * group, shifting every existing entry there one place later. A new PuzzleRes is created and
     * loaded on each call. Because the group list is shared by reference, a list obtained earlier
     * from getPuzzleRess(1) also sees the new first item.
     */
    public void addOriginTemplate() {
        isAddOriginTemplate = true;
        // Uses the stored context field rather than a parameter, which is why the constructor
        // keeps it.
        puzzles.get(0).add(0, iniItem(context, "t_1_87", "templates/img_number_1/template87.json", 1));
    }

    /**
     * Undoes addOriginTemplate by dropping the first entry of the one-image group. When the flag
     * is false it does nothing, so calling it without a prior add leaves t_1_34 at the front.
     */
    public void removeOriginTemplate() {
        if (isAddOriginTemplate) {
            isAddOriginTemplate = false;
            // Removes by position, not by identity, so it relies on index 0 still holding the
            // inserted t_1_87 entry. If something else was inserted at index 0 of that shared list
            // in between, that item is removed instead.
            puzzles.get(0).remove(0);
        }
    }

    /**
     * Returns the number of image-count groups, which is 20 after construction. Neither
     * origin-template method changes it, because they only touch the inner list at index 0.
     */
    @Override
    public int getCount() {
        return puzzles.size();
    }

    /**
     * Maps an image count to its group by subtracting one, with two adjustments: 0 is treated as
     * 1, and counts above the number of groups fall back to the last group. Examples: 0 gives
     * index 0, 3 gives index 2, and 25 gives 24, clamped to 19. Negative counts are not adjusted,
     * so -1 gives index -2 and ArrayList.get throws IndexOutOfBoundsException. The returned list
     * is the stored one, so changes made to it by a caller persist in the manager.
     */
    public List<PuzzleRes> getPuzzleRess(int puzzleCount) {
        // Zero is mapped to one so that it selects the one-image group instead of producing index
        // -1.
        if (puzzleCount == 0)
            puzzleCount = 1;
        int puzzleNumber = puzzleCount - 1;
        // Clamps against puzzles.size() rather than a fixed 20, so the bound follows the number of
        // groups built in the constructor.
        if (puzzleNumber >= puzzles.size()) {
            puzzleNumber = puzzles.size() - 1;
        }
        return puzzles.get(puzzleNumber);
    }

    /**
     * Returns null for every index, including 0 to 19, the range that getCount would suggest; the
     * groups are only reachable through getPuzzleRess.
     */
    @Override
    public WBRes getRes(int index) {
        return null;
    }

    /**
     * Holder idiom: this class is initialized, and INSTANCE built, on the first access from
     * getSingletonManager, not when LayoutPuzzleManage itself is loaded.
     */
    private static class SingletonHolder {
        /**
         * Reads MyCollageApplication.context at that first access. Whatever value it holds then is
         * stored in the context field and passed to every item.
         */
        private static final LayoutPuzzleManage INSTANCE = new LayoutPuzzleManage(MyCollageApplication.context);
    }
}
