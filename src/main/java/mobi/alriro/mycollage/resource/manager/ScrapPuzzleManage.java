/*
 * Builds and serves a fixed catalogue of collage layout templates, grouped by how many images a
 * layout holds. The private constructor, reached only through getSingletManager, makes one
 * PuzzleRes per template through iniItem and appends each group as an inner list of puzzles.
 * Groups are appended for counts 1 through 20 in that order, so the list for n images sits at
 * index n - 1. getPuzzleRess turns an image count back into that index, raising 0 to the first
 * group and lowering anything past 20 to the last one. Every entry is built during the first
 * getSingletManager call, so that call does all of the loading at once.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

/**
 * Holds the grouped templates behind the WBManager interface. getCount reports groups rather than
 * templates, and the grouped lists themselves are handed out by getPuzzleRess, which indexes by
 * image count.
 */
public class ScrapPuzzleManage implements WBManager {
    /**
     * The single shared instance. It stays null until the first getSingletManager call and is
     * never reassigned after that, so every later caller gets the same object and the same lists.
     */
    private static ScrapPuzzleManage bManager;
    /**
     * Outer index is image count minus one, from 0 for one image to 19 for twenty. Each inner list
     * holds that count's templates in the order they were added. It is filled once in the
     * constructor and afterwards only read, by getCount and getPuzzleRess.
     */
    private List<List<PuzzleRes>> puzzles;
    /**
     * Set from the constructor argument, which is also the Context that iniItem hands to every
     * entry. Later getSingletManager calls never change it, because they do not construct again.
     */
    private Context context;

    /**
     * Creates the instance on the first call and returns the stored one from then on. The context
     * argument matters only on that first call; a later call with a different context still gets
     * the object built with the first one, and its entries keep that first context.
     */
    public static ScrapPuzzleManage getSingletManager(Context context) {
        // The null test is what limits construction, and with it the building of all 268 entries,
        // to a single run; every call after the first skips straight to the return.
        if (bManager == null)
            bManager = new ScrapPuzzleManage(context);
        return bManager;
    }

    /**
     * Fills puzzles with twenty groups, one bare brace block per image count from 1 to 20. Each
     * block creates its own list, sets imageNumber, adds entries through iniItem and finally
     * appends the list, so the textual order of the blocks decides the index each count lands at.
     * Moving, adding or removing a block shifts every later group's index and changes what
     * getPuzzleRess returns for those counts.
     */
    private ScrapPuzzleManage(Context context) {
        // Stores the same object that each iniItem call below receives as its context parameter.
        this.context = context;
        // Created before any block runs, because each block ends by appending its finished list
        // here; the first append takes index 0.
        puzzles = new ArrayList<List<PuzzleRes>>();
        // One counter shared by all twenty blocks. The first block relies on this starting value
        // of 1, and every later block overwrites it before its first iniItem call, so each entry
        // carries the count of the block it was built in.
        int imageNumber = 1;
        {                                 // one
            // Group for one image: 8 entries, appended at index 0. The braces keep resList, name
            // and layoutPath local to this block, which lets each following block declare the same
            // names again.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            // Name and path are set independently, so the number in a name need not match its
            // file. Here t_1_34 loads template34.json, but t_1_circular below loads
            // template10.json.
            String name = "t_1_34";
            String layoutPath = "templates/img_number_1/template34.json";
            // iniItem receives the current string values, so reassigning name and layoutPath on
            // the following lines cannot alter the entry already added.
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_1_circular";
            layoutPath = "templates/img_number_1/template10.json";
            // Second entry of the one-image list, at position 1; its file number 10 has no
            // counterpart in its name.
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_1_71";
            layoutPath = "templates/img_number_1/template71.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_1_72";
            layoutPath = "templates/img_number_1/template72.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_1_35";
            layoutPath = "templates/img_number_1/template35.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_1_36";
            layoutPath = "templates/img_number_1/template36.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_1_68";
            layoutPath = "templates/img_number_1/template68.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_1_69";
            layoutPath = "templates/img_number_1/template69.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Appended first, so it sits at index 0 and both getPuzzleRess(0) and getPuzzleRess(1)
            // return this 8-entry list.
            puzzles.add(resList);
        }
        
        {                                 //two
            // Group for two images: 28 entries, appended at index 1. The local here is called
            // resList2 rather than resList, but it is scoped to this block just like the others.
            List<PuzzleRes> resList2 = new ArrayList<PuzzleRes>();
            // Must be set before the first add in this block; without it these 28 entries would
            // carry the count 1 left from the previous block.
            imageNumber = 2;
            // The first two entries swap files: t_2_1 loads template3.json and t_2_3 loads
            // template1.json, so the digits in a name cannot be used to find its file.
            String name = "t_2_1";
            String layoutPath = "templates/img_number_2/template3.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_3";
            layoutPath = "templates/img_number_2/template1.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_54";
            layoutPath = "templates/img_number_2/template54.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_55";
            layoutPath = "templates/img_number_2/template55.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_33";
            layoutPath = "templates/img_number_2/template33.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_35";
            layoutPath = "templates/img_number_2/template35.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_34";
            layoutPath = "templates/img_number_2/template34.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_19";
            layoutPath = "templates/img_number_2/template19.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_36";
            layoutPath = "templates/img_number_2/template36.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));

            // Entries keep insertion order, so this run from t_2_40 to t_2_57 follows the nine
            // entries above and fills positions 9 to 22 of the list.
            name = "t_2_40";
            layoutPath = "templates/img_number_2/template40.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_41";
            layoutPath = "templates/img_number_2/template41.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_42";
            layoutPath = "templates/img_number_2/template42.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_43";
            layoutPath = "templates/img_number_2/template43.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_45";
            layoutPath = "templates/img_number_2/template45.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_46";
            layoutPath = "templates/img_number_2/template46.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_47";
            layoutPath = "templates/img_number_2/template47.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_49";
            layoutPath = "templates/img_number_2/template49.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_50";
            layoutPath = "templates/img_number_2/template50.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_51";
            layoutPath = "templates/img_number_2/template51.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_52";
            layoutPath = "templates/img_number_2/template52.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_53";
            layoutPath = "templates/img_number_2/template53.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_56";
            layoutPath = "templates/img_number_2/template56.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_57";
            layoutPath = "templates/img_number_2/template57.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));

            // Positions 23 to 26. t_2_circular, at position 26, loads template14.json, again a
            // file number unrelated to its name.
            name = "t_2_58";
            layoutPath = "templates/img_number_2/template58.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_60";
            layoutPath = "templates/img_number_2/template60.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_31";
            layoutPath = "templates/img_number_2/template31.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_2_circular";
            layoutPath = "templates/img_number_2/template14.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));

            // t_2_61 is the last entry added, at position 27, which makes 28 entries in this
            // group.
            name = "t_2_61";
            layoutPath = "templates/img_number_2/template61.json";
            resList2.add(iniItem(context, name, layoutPath, imageNumber));
            // Second append, so this list sits at index 1 and is what getPuzzleRess(2) returns.
            puzzles.add(resList2);
        }


        {                                 //three
            // Group for three images, the largest at 37 entries, appended at index 2.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            // Overwrites the 2 left by the previous block before any entry of this block is built.
            imageNumber = 3;
            // As in the two-image block, the opening entries do not match their files: t_3_3 loads
            // template1.json, t_3_5 loads template2.json and t_3_1 loads template4.json.
            String name = "t_3_3";
            String layoutPath = "templates/img_number_3/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_5";
            layoutPath = "templates/img_number_3/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_28";
            layoutPath = "templates/img_number_3/template28.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_57";
            layoutPath = "templates/img_number_3/template57.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_1";
            layoutPath = "templates/img_number_3/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_2";
            layoutPath = "templates/img_number_3/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_4";
            layoutPath = "templates/img_number_3/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_6";
            layoutPath = "templates/img_number_3/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_31";
            layoutPath = "templates/img_number_3/template31.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_23";
            layoutPath = "templates/img_number_3/template23.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_24";
            layoutPath = "templates/img_number_3/template24.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_38";
            layoutPath = "templates/img_number_3/template38.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_37";
            layoutPath = "templates/img_number_3/template37.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            // This run of fifteen entries, t_3_39 through t_3_58, fills positions 13 to 27 of the
            // list.
            name = "t_3_39";
            layoutPath = "templates/img_number_3/template39.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_40";
            layoutPath = "templates/img_number_3/template40.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_41";
            layoutPath = "templates/img_number_3/template41.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_42";
            layoutPath = "templates/img_number_3/template42.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_43";
            layoutPath = "templates/img_number_3/template43.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_44";
            layoutPath = "templates/img_number_3/template44.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_45";
            layoutPath = "templates/img_number_3/template45.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_46";
            layoutPath = "templates/img_number_3/template46.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_47";
            layoutPath = "templates/img_number_3/template47.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_48";
            layoutPath = "templates/img_number_3/template48.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_51";
            layoutPath = "templates/img_number_3/template51.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_52";
            layoutPath = "templates/img_number_3/template52.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_53";
            layoutPath = "templates/img_number_3/template53.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_54";
            layoutPath = "templates/img_number_3/template54.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_58";
            layoutPath = "templates/img_number_3/template58.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            // The remaining nine entries, from t_3_32 through t_3_60, take positions 28 to 36,
            // completing 37 entries.
            name = "t_3_32";
            layoutPath = "templates/img_number_3/template32.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_33";
            layoutPath = "templates/img_number_3/template33.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_19";
            layoutPath = "templates/img_number_3/template19.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));


            name = "t_3_21";
            layoutPath = "templates/img_number_3/template21.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_26";
            layoutPath = "templates/img_number_3/template26.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_29";
            layoutPath = "templates/img_number_3/template29.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_18";
            layoutPath = "templates/img_number_3/template18.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            name = "t_3_14";
            layoutPath = "templates/img_number_3/template14.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_3_60";
            layoutPath = "templates/img_number_3/template60.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Third append, so getPuzzleRess(3) returns this list.
            puzzles.add(resList);
        }


        {                                 //four
            // Group for four images: 31 entries, appended at index 3.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 4;
            // t_4_2 loads template5.json while t_4_3 to t_4_5 load template2 to template4; further
            // down, t_4_11 loads template14.json.
            String name = "t_4_2";
            String layoutPath = "templates/img_number_4/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_3";
            layoutPath = "templates/img_number_4/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_4";
            layoutPath = "templates/img_number_4/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_5";
            layoutPath = "templates/img_number_4/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_6";
            layoutPath = "templates/img_number_4/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_7";
            layoutPath = "templates/img_number_4/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_8";
            layoutPath = "templates/img_number_4/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_29";
            layoutPath = "templates/img_number_4/template29.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_30";
            layoutPath = "templates/img_number_4/template30.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_31";
            layoutPath = "templates/img_number_4/template31.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_33";
            layoutPath = "templates/img_number_4/template33.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_34";
            layoutPath = "templates/img_number_4/template34.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_35";
            layoutPath = "templates/img_number_4/template35.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_36";
            layoutPath = "templates/img_number_4/template36.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_37";
            layoutPath = "templates/img_number_4/template37.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_40";
            layoutPath = "templates/img_number_4/template40.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_47";
            layoutPath = "templates/img_number_4/template47.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            name = "t_4_49";
            layoutPath = "templates/img_number_4/template49.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_51";
            layoutPath = "templates/img_number_4/template51.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_52";
            layoutPath = "templates/img_number_4/template52.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            // These seven entries, t_4_21 through t_4_20, take positions 20 to 26; t_4_17 and
            // t_4_20 come after t_4_28, so list order is not numeric order.
            name = "t_4_21";
            layoutPath = "templates/img_number_4/template21.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_22";
            layoutPath = "templates/img_number_4/template22.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_24";
            layoutPath = "templates/img_number_4/template24.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_27";
            layoutPath = "templates/img_number_4/template27.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_28";
            layoutPath = "templates/img_number_4/template28.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_17";
            layoutPath = "templates/img_number_4/template17.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_20";
            layoutPath = "templates/img_number_4/template20.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));


            name = "t_4_11";
            layoutPath = "templates/img_number_4/template14.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_4_16";
            layoutPath = "templates/img_number_4/template16.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));


            // The last two entries are added circular2 before circular1, loading template10.json
            // and template9.json; they end at positions 29 and 30.
            name = "t_4_circular2";
            layoutPath = "templates/img_number_4/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            name = "t_4_circular1";
            layoutPath = "templates/img_number_4/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            // Fourth append; getPuzzleRess(4) returns these 31 entries.
            puzzles.add(resList);
        }


        {                                 //five
            // Group for five images: 22 entries, appended at index 4.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 5;
            // t_5_1 matches its file, but t_5_3 through t_5_10 load templates 9, 10, 6, 8, 3, 4, 7
            // and 5 in that order; from t_5_27 onward every name matches its file number.
            String name = "t_5_1";
            String layoutPath = "templates/img_number_5/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_3";
            layoutPath = "templates/img_number_5/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_4";
            layoutPath = "templates/img_number_5/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_5";
            layoutPath = "templates/img_number_5/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_6";
            layoutPath = "templates/img_number_5/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_7";
            layoutPath = "templates/img_number_5/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_8";
            layoutPath = "templates/img_number_5/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_9";
            layoutPath = "templates/img_number_5/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_10";
            layoutPath = "templates/img_number_5/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_27";
            layoutPath = "templates/img_number_5/template27.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_28";
            layoutPath = "templates/img_number_5/template28.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_25";
            layoutPath = "templates/img_number_5/template25.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_26";
            layoutPath = "templates/img_number_5/template26.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_16";
            layoutPath = "templates/img_number_5/template16.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_17";
            layoutPath = "templates/img_number_5/template17.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_18";
            layoutPath = "templates/img_number_5/template18.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            // The last six entries, t_5_20 through t_5_13, fill positions 16 to 21.
            name = "t_5_20";
            layoutPath = "templates/img_number_5/template20.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_21";
            layoutPath = "templates/img_number_5/template21.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_22";
            layoutPath = "templates/img_number_5/template22.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_23";
            layoutPath = "templates/img_number_5/template23.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_15";
            layoutPath = "templates/img_number_5/template15.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_5_13";
            layoutPath = "templates/img_number_5/template13.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Fifth append, at index 4, returned by getPuzzleRess(5).
            puzzles.add(resList);
        }

        {                                 //six
            // Group for six images: 18 entries, appended at index 5.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 6;
            // t_6_1 matches its file, but t_6_2 through t_6_10 load templates in a different
            // order; from t_6_15 on, names and file numbers agree.
            String name = "t_6_1";
            String layoutPath = "templates/img_number_6/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_2";
            layoutPath = "templates/img_number_6/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_3";
            layoutPath = "templates/img_number_6/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_4";
            layoutPath = "templates/img_number_6/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_5";
            layoutPath = "templates/img_number_6/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_6";
            layoutPath = "templates/img_number_6/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_7";
            layoutPath = "templates/img_number_6/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_8";
            layoutPath = "templates/img_number_6/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_9";
            layoutPath = "templates/img_number_6/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_10";
            layoutPath = "templates/img_number_6/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_15";
            layoutPath = "templates/img_number_6/template15.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_16";
            layoutPath = "templates/img_number_6/template16.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_17";
            layoutPath = "templates/img_number_6/template17.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            name = "t_6_18";
            layoutPath = "templates/img_number_6/template18.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_20";
            layoutPath = "templates/img_number_6/template20.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));

            name = "t_6_21";
            layoutPath = "templates/img_number_6/template21.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));


            // t_6_12 and t_6_13 are added last, after t_6_21, so they occupy positions 16 and 17.
            name = "t_6_12";
            layoutPath = "templates/img_number_6/template12.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_6_13";
            layoutPath = "templates/img_number_6/template13.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Sixth append; getPuzzleRess(6) returns these 18 entries.
            puzzles.add(resList);
        }

        {                                 //seven
            // Group for seven images: 10 entries, appended at index 6.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 7;
            String name = "t_7_1";
            String layoutPath = "templates/img_number_7/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_2";
            layoutPath = "templates/img_number_7/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_3";
            layoutPath = "templates/img_number_7/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_4";
            layoutPath = "templates/img_number_7/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_5";
            layoutPath = "templates/img_number_7/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_6";
            layoutPath = "templates/img_number_7/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_13";
            layoutPath = "templates/img_number_7/template13.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_11";
            layoutPath = "templates/img_number_7/template11.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // t_7_7 loads template10.json and t_7_8 loads template7.json; the other eight entries
            // in this group match their file numbers.
            name = "t_7_7";
            layoutPath = "templates/img_number_7/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_7_8";
            layoutPath = "templates/img_number_7/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Seventh append, returned by getPuzzleRess(7).
            puzzles.add(resList);
        }

        {                                 //eight
            // Group for eight images: 10 entries, appended at index 7. Every name here matches its
            // file number, and the list begins with t_8_3 rather than t_8_1.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 8;
            String name = "t_8_3";
            String layoutPath = "templates/img_number_8/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_1";
            layoutPath = "templates/img_number_8/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_2";
            layoutPath = "templates/img_number_8/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_5";
            layoutPath = "templates/img_number_8/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_6";
            layoutPath = "templates/img_number_8/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_7";
            layoutPath = "templates/img_number_8/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_10";
            layoutPath = "templates/img_number_8/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_11";
            layoutPath = "templates/img_number_8/template11.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_8";
            layoutPath = "templates/img_number_8/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_8_9";
            layoutPath = "templates/img_number_8/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Eighth append, returned by getPuzzleRess(8).
            puzzles.add(resList);
        }

        {                                 //nine
            // Group for nine images: 8 entries, appended at index 8. t_9_11 and t_9_10 are added
            // before t_9_5, so list order differs from numeric order.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 9;
            String name = "t_9_1";
            String layoutPath = "templates/img_number_9/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_9_2";
            layoutPath = "templates/img_number_9/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_9_3";
            layoutPath = "templates/img_number_9/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_9_4";
            layoutPath = "templates/img_number_9/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_9_11";
            layoutPath = "templates/img_number_9/template11.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_9_10";
            layoutPath = "templates/img_number_9/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_9_5";
            layoutPath = "templates/img_number_9/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_9_6";
            layoutPath = "templates/img_number_9/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Ninth append, returned by getPuzzleRess(9).
            puzzles.add(resList);
        }

        {                                 //ten
            // Group for ten images: 13 entries, appended at index 9. Names match their files, but
            // t_10_4, t_10_10, t_10_14, t_10_13 and t_10_11 come before t_10_2.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 10;
            String name = "t_10_1";
            String layoutPath = "templates/img_number_10/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_4";
            layoutPath = "templates/img_number_10/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_10";
            layoutPath = "templates/img_number_10/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_14";
            layoutPath = "templates/img_number_10/template14.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_13";
            layoutPath = "templates/img_number_10/template13.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_11";
            layoutPath = "templates/img_number_10/template11.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_2";
            layoutPath = "templates/img_number_10/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_3";
            layoutPath = "templates/img_number_10/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_5";
            layoutPath = "templates/img_number_10/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_6";
            layoutPath = "templates/img_number_10/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_7";
            layoutPath = "templates/img_number_10/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_8";
            layoutPath = "templates/img_number_10/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_10_9";
            layoutPath = "templates/img_number_10/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Tenth append, returned by getPuzzleRess(10).
            puzzles.add(resList);
        }

        {                                 //eleven
            // Group for eleven images: 10 entries, appended at index 10, with t_11_5, t_11_6,
            // t_11_9 and t_11_10 placed ahead of t_11_2.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 11;
            String name = "t_11_1";
            String layoutPath = "templates/img_number_11/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_5";
            layoutPath = "templates/img_number_11/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_6";
            layoutPath = "templates/img_number_11/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_9";
            layoutPath = "templates/img_number_11/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_10";
            layoutPath = "templates/img_number_11/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_2";
            layoutPath = "templates/img_number_11/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_3";
            layoutPath = "templates/img_number_11/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_4";
            layoutPath = "templates/img_number_11/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_7";
            layoutPath = "templates/img_number_11/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_11_8";
            layoutPath = "templates/img_number_11/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Eleventh append, returned by getPuzzleRess(11).
            puzzles.add(resList);
        }

        {                                 //twelve
            // Group for twelve images: 11 entries, appended at index 11; the list starts with
            // t_12_2 and contains no t_12_7.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 12;
            String name = "t_12_2";
            String layoutPath = "templates/img_number_12/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_1";
            layoutPath = "templates/img_number_12/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_8";
            layoutPath = "templates/img_number_12/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_11";
            layoutPath = "templates/img_number_12/template11.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_12";
            layoutPath = "templates/img_number_12/template12.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_6";
            layoutPath = "templates/img_number_12/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_3";
            layoutPath = "templates/img_number_12/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_4";
            layoutPath = "templates/img_number_12/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_5";
            layoutPath = "templates/img_number_12/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_9";
            layoutPath = "templates/img_number_12/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_12_10";
            layoutPath = "templates/img_number_12/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Twelfth append, returned by getPuzzleRess(12).
            puzzles.add(resList);
        }

        {                                 //thirteen
            // Group for thirteen images: 9 entries, appended at index 12, in the order 1, 8, 6, 9,
            // then 2 to 5 and 7.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 13;
            String name = "t_13_1";
            String layoutPath = "templates/img_number_13/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_8";
            layoutPath = "templates/img_number_13/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_6";
            layoutPath = "templates/img_number_13/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_9";
            layoutPath = "templates/img_number_13/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_2";
            layoutPath = "templates/img_number_13/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_3";
            layoutPath = "templates/img_number_13/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_4";
            layoutPath = "templates/img_number_13/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_5";
            layoutPath = "templates/img_number_13/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_13_7";
            layoutPath = "templates/img_number_13/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Thirteenth append, returned by getPuzzleRess(13).
            puzzles.add(resList);
        }

        {                                 //fourteen
            // Group for fourteen images: 9 entries, appended at index 13; t_14_6 to t_14_9 precede
            // t_14_2 to t_14_5.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 14;
            String name = "t_14_1";
            String layoutPath = "templates/img_number_14/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_6";
            layoutPath = "templates/img_number_14/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_7";
            layoutPath = "templates/img_number_14/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_8";
            layoutPath = "templates/img_number_14/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_9";
            layoutPath = "templates/img_number_14/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_2";
            layoutPath = "templates/img_number_14/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_3";
            layoutPath = "templates/img_number_14/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_4";
            layoutPath = "templates/img_number_14/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_14_5";
            layoutPath = "templates/img_number_14/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Fourteenth append, returned by getPuzzleRess(14).
            puzzles.add(resList);
        }

        {                                 //fifteen
            // Group for fifteen images: 9 entries, appended at index 14, in the same 1, 5, 6, 9,
            // 2, 3, 4, 7, 8 order used by the eleven-image group.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 15;
            String name = "t_15_1";
            String layoutPath = "templates/img_number_15/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_5";
            layoutPath = "templates/img_number_15/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_6";
            layoutPath = "templates/img_number_15/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_9";
            layoutPath = "templates/img_number_15/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_2";
            layoutPath = "templates/img_number_15/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_3";
            layoutPath = "templates/img_number_15/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_4";
            layoutPath = "templates/img_number_15/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_7";
            layoutPath = "templates/img_number_15/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_15_8";
            layoutPath = "templates/img_number_15/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Fifteenth append, returned by getPuzzleRess(15).
            puzzles.add(resList);
        }

        {                                 //sixteen
            // Group for sixteen images: 7 entries, appended at index 15. No t_16_1 or t_16_6 entry
            // is added, and the list begins with t_16_8.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 16;
            String name = "t_16_8";
            String layoutPath = "templates/img_number_16/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_16_4";
            layoutPath = "templates/img_number_16/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_16_9";
            layoutPath = "templates/img_number_16/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_16_5";
            layoutPath = "templates/img_number_16/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_16_2";
            layoutPath = "templates/img_number_16/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_16_3";
            layoutPath = "templates/img_number_16/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_16_7";
            layoutPath = "templates/img_number_16/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Sixteenth append, returned by getPuzzleRess(16).
            puzzles.add(resList);
        }

        {                                 //seventeen
            // Group for seventeen images: 10 entries, appended at index 16, with t_17_6 to t_17_10
            // placed before t_17_1 to t_17_5.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 17;
            String name = "t_17_7";
            String layoutPath = "templates/img_number_17/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_8";
            layoutPath = "templates/img_number_17/template8.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_6";
            layoutPath = "templates/img_number_17/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_9";
            layoutPath = "templates/img_number_17/template9.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_10";
            layoutPath = "templates/img_number_17/template10.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_1";
            layoutPath = "templates/img_number_17/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_2";
            layoutPath = "templates/img_number_17/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_3";
            layoutPath = "templates/img_number_17/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_4";
            layoutPath = "templates/img_number_17/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_17_5";
            layoutPath = "templates/img_number_17/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Seventeenth append, returned by getPuzzleRess(17).
            puzzles.add(resList);
        }

        {                                 //eighteen
            // Group for eighteen images: 6 entries, appended at index 17, starting with t_18_3.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 18;
            String name = "t_18_3";
            String layoutPath = "templates/img_number_18/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_18_1";
            layoutPath = "templates/img_number_18/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_18_6";
            layoutPath = "templates/img_number_18/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_18_4";
            layoutPath = "templates/img_number_18/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_18_2";
            layoutPath = "templates/img_number_18/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_18_5";
            layoutPath = "templates/img_number_18/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Eighteenth append, returned by getPuzzleRess(18).
            puzzles.add(resList);
        }

        {                                 //nineteen
            // Group for nineteen images, the smallest at 5 entries, appended at index 18 and
            // starting with t_19_5.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 19;
            String name = "t_19_5";
            String layoutPath = "templates/img_number_19/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_19_1";
            layoutPath = "templates/img_number_19/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_19_2";
            layoutPath = "templates/img_number_19/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_19_3";
            layoutPath = "templates/img_number_19/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_19_4";
            layoutPath = "templates/img_number_19/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Nineteenth append, returned by getPuzzleRess(19).
            puzzles.add(resList);
        }

        {                                 //twenty
            // Group for twenty images: 7 entries, appended at index 19. Being last, it is also the
            // list getPuzzleRess falls back to for any count above 20.
            List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
            imageNumber = 20;
            String name = "t_20_5";
            String layoutPath = "templates/img_number_20/template5.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_20_1";
            layoutPath = "templates/img_number_20/template1.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_20_6";
            layoutPath = "templates/img_number_20/template6.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_20_7";
            layoutPath = "templates/img_number_20/template7.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_20_2";
            layoutPath = "templates/img_number_20/template2.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_20_3";
            layoutPath = "templates/img_number_20/template3.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            name = "t_20_4";
            layoutPath = "templates/img_number_20/template4.json";
            resList.add(iniItem(context, name, layoutPath, imageNumber));
            // Final append brings puzzles to 20 lists, the size getCount reports and getPuzzleRess
            // clamps against. The groups hold 268 entries in total.
            puzzles.add(resList);
        }
    }

    /**
     * Builds one entry. All four setters run before loadDataFromFile, so name, image count and
     * layout path are already in place when it runs; the icon type is set to ASSERT afterwards.
     * Every call receives the same Context from the constructor.
     */
    private PuzzleRes iniItem(Context context, String name, String layoutPath, int imageNumber) {
        PuzzleRes puzzle = new PuzzleRes();
        puzzle.setContext(context);
        puzzle.setName(name);
        puzzle.setImageNumber(imageNumber);
        puzzle.setLayoutPath(layoutPath);
        // Called once per entry, so constructing the manager triggers it 268 times across the
        // twenty groups.
        puzzle.loadDataFromFile();
        // Applied after loading, so this ASSERT value is what each entry holds once construction
        // is done.
        puzzle.setIconType(WBRes.LocationType.ASSERT);
        return puzzle;
    }

    private PuzzleRes iniItem(Context context, String name, String layoutPath, int imageNumber, boolean isCricle) {
        PuzzleRes puzzle = new PuzzleRes();
        puzzle.setContext(context);
        puzzle.setName(name);
        puzzle.setImageNumber(imageNumber);
        puzzle.setLayoutPath(layoutPath);
        puzzle.loadDataFromFile();
        puzzle.setIconType(WBRes.LocationType.ASSERT);
        return puzzle;
    }

    /**
     * Counts groups, not templates: 20 after construction, against 268 entries in total.
     */
    @Override
    public int getCount() {
        // Fixed after the constructor, because nothing shown adds to or removes from puzzles
        // later.
        return puzzles.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int iconCode) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Maps an image count to its group by index icon - 1. For example, 3 gives index 2, the
     * 37-entry group; 25 gives 24, which is clamped to 19, the twenty-image group. A negative
     * count such as -1 gives -2, which is not clamped and makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public List<PuzzleRes> getPuzzleRess(int icon) {
        // 0 is treated like 1
        if (icon == 0)
            icon = 1;
        // Converts the 1-based image count into the 0-based position in puzzles; after the zero
        // check, the smallest value reaching here is 1, giving 0.
        icon--;
        // Caps the upper end: any count over 20 falls back to the last group, so 21 and 100 both
        // return the twenty-image list.
        if (icon >= puzzles.size())
            icon = puzzles.size() - 1;
        // Returns the list object stored in puzzles rather than a copy, so a change a caller makes
        // to it is seen by every later call for that count.
        return puzzles.get(icon);
    }
}
