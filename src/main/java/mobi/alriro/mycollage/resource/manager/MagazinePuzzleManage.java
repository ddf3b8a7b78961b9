/*
 * Groups magazine-style collage layouts by photo count: a lazily created singleton builds five
 * lists whose entries are tagged with imageNumber 1 to 5, each a PuzzleRes that loads its layout
 * from a JSON asset as it is created. Callers fetch a whole group with getPuzzleRess, passing the
 * photo count. The WBManager lookups by index or name return null, and getCount reports the number
 * of groups rather than the number of layouts.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

public class MagazinePuzzleManage implements WBManager {
    /**
     * The outer index i holds the layouts whose imageNumber is i+1; getPuzzleRess relies on this
     * order.
     */
    private List<List<PuzzleRes>> puzzles;
    private Context context;

    private static MagazinePuzzleManage bManager = null;
    public static MagazinePuzzleManage getSingletManager(Context context){
        if(bManager == null){
            bManager = new MagazinePuzzleManage(context);
        }
        return bManager;
    }

    /**
     * loadDataFromFile runs for each of the 24 entries, in turn, during this first construction.
     */
    private MagazinePuzzleManage(Context context){
        this.context = context;
        puzzles = new ArrayList<List<PuzzleRes>>();

        List<PuzzleRes> puzzle1 = new ArrayList<PuzzleRes>();
        puzzle1.add(iniItem(context, "mag_1_1", "magzines/1/magzine_1/magzinedata.json", 1));
        puzzle1.add(iniItem(context, "mag_1_2", "magzines/1/magzine_2/magzinedata.json", 1));
        puzzle1.add(iniItem(context, "mag_1_3", "magzines/1/magzine_3/magzinedata.json", 1));
        puzzle1.add(iniItem(context, "mag_1_4", "magzines/1/magzine_4/magzinedata.json", 1));
        puzzle1.add(iniItem(context, "mag_1_5","magzines/1/magzine_69/magzinedata.json" ,1));
        puzzle1.add(iniItem(context, "mag_1_6", "magzines/1/magzine_77/magzinedata.json", 1));
        puzzle1.add(iniItem(context, "mag_1_7", "magzines/1/magzine_78/magzinedata.json", 1));
        // Names skip mag_1_8, and folder numbers do not follow the names; nothing in this class
        // depends on either being contiguous.
        puzzle1.add(iniItem(context, "mag_1_9", "magzines/1/magzine_80/magzinedata.json", 1));
        puzzles.add(puzzle1);

        List<PuzzleRes> puzzle2 = new ArrayList<PuzzleRes>();
        // test_2 is the name given to the magzine_28 layout.
        puzzle2.add(iniItem(context, "test_2", "magzines/2/magzine_28/magzinedata.json", 2));
        puzzle2.add(iniItem(context, "magzine_8", "magzines/2/magzine_8/magzinedata.json", 2));
        puzzle2.add(iniItem(context, "magzine_55", "magzines/2/magzine_55/magzinedata.json", 2));
        puzzle2.add(iniItem(context, "magzine_64", "magzines/2/magzine_64/magzinedata.json", 2));
        puzzles.add(puzzle2);

        List<PuzzleRes> puzzle3 = new ArrayList<PuzzleRes>();
        puzzle3.add(iniItem(context, "magzine_11", "magzines/3/magzine_11/magzinedata.json", 3));
        puzzle3.add(iniItem(context, "magzine_24", "magzines/3/magzine_24/magzinedata.json", 3));
        puzzle3.add(iniItem(context, "magzine_47", "magzines/3/magzine_47/magzinedata.json", 3));
        puzzle3.add(iniItem(context, "magzine_48", "magzines/3/magzine_48/magzinedata.json", 3));
        puzzles.add(puzzle3);

        List<PuzzleRes> puzzle4 = new ArrayList<PuzzleRes>();
        puzzle4.add(iniItem(context, "magzine_60", "magzines/4/magzine_60/magzinedata.json", 4));
        puzzle4.add(iniItem(context, "magzine_22", "magzines/4/magzine_22/magzinedata.json", 4));
        puzzle4.add(iniItem(context, "magzine_43", "magzines/4/magzine_43/magzinedata.json", 4));
        puzzle4.add(iniItem(context, "magzine_59", "magzines/4/magzine_59/magzinedata.json", 4));
        puzzles.add(puzzle4);

        List<PuzzleRes> puzzle5 = new ArrayList<PuzzleRes>();
        puzzle5.add(iniItem(context, "magzine_9", "magzines/5/magzine_9/magzinedata.json", 5));
        puzzle5.add(iniItem(context, "magzine_51", "magzines/5/magzine_51/magzinedata.json", 5));
        puzzle5.add(iniItem(context, "magzine_57", "magzines/5/magzine_57/magzinedata.json", 5));
        puzzle5.add(iniItem(context, "magzine_62", "magzines/5/magzine_62/magzinedata.json", 5));
        puzzles.add(puzzle5);
    }

    /**
     * Name, image count and layout path are all set before loadDataFromFile is called; the icon
     * type is set after loading.
     */
    private PuzzleRes iniItem(Context context, String name, String layoutPath, int imageNumber){
        PuzzleRes puzzleRes = new PuzzleRes();
        puzzleRes.setContext(context);
        puzzleRes.setName(name);
        puzzleRes.setImageNumber(imageNumber);
        puzzleRes.setLayoutPath(layoutPath);
        puzzleRes.loadDataFromFile();
        puzzleRes.setIconType(WBRes.LocationType.ASSERT);
        return puzzleRes;
    }

    @Override
    public int getCount() {
        return puzzles.size();
    }


    /**
     * Takes a photo count and returns the stored list for it; 0 is treated as 1, so 0 and 1 both
     * give the single-photo group. Example: id 3 returns puzzles.get(2), the four three-photo
     * layouts. Values above 5 or below 0 throw IndexOutOfBoundsException. The internal list itself
     * is returned, so changes to it are seen by later callers.
     */
    public List<PuzzleRes> getPuzzleRess(int id){
        if(id == 0){
            id = 1;
        }
        return puzzles.get(id-1);
    }

    /**
     * Returns null for every index; layouts are reached only through getPuzzleRess.
     */
    @Override
    public WBRes getRes(int id) {
        return null;
    }

    /**
     * Returns null for every name, so layouts cannot be found by name through this manager.
     */
    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }


    /**
     * Same as the four-argument version, but it also stores an icon file name, set last after
     * loading.
     */
    private PuzzleRes iniItem(Context context, String name, String iconFileName, String layoutPath, int imageNumber) {
        PuzzleRes puzzleRes = new PuzzleRes();
        puzzleRes.setContext(context);
        puzzleRes.setName(name);
        puzzleRes.setImageNumber(imageNumber);
        puzzleRes.setLayoutPath(layoutPath);
        puzzleRes.loadDataFromFile();
        puzzleRes.setIconType(WBRes.LocationType.ASSERT);
        puzzleRes.setIconFileName(iconFileName);
        return puzzleRes;
    }

}
