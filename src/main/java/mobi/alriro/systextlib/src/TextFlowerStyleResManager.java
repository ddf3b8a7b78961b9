/*
 * On the first getInstance call, builds a shared list of flower text styles from the app assets.
 * Index 0 holds a "None" entry, followed by one entry per file in text_style/flower. Each entry's
 * icon path is derived from its file name, and its feature value is computed from that asset after
 * it is deserialized into a TextMaterialMeo. Entries are reached by position through getCount and
 * getRes(int); the name-based methods are not backed by the list.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.systextlib.utils.SerializationUtils;
import mobi.alriro.systextlib.utils.TextMeoFeatureUtil;

public class TextFlowerStyleResManager implements WBManager {

    /**
     * Later getInstance calls return this instance and ignore the Context they pass in.
     */
    private static TextFlowerStyleResManager manager;
    private List<TextFlowerStyleRes> resList = new ArrayList<>();

    private TextFlowerStyleResManager(Context context) {
        // Added before the asset listing, so it stays at index 0 even if listing fails.
        resList.add(initNoneResItem(context));
        try {
            String[] list = context.getAssets().list("text_style/flower");
            for (String filename : list) {
                // For a.ser, this gives the icon base text_style/icons/a, and initResItem appends
                // .png to it.
                TextFlowerStyleRes res = initResItem(context, filename, "text_style/icons/"
                        + filename.replace(".ser",""));
                resList.add(res);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static TextFlowerStyleResManager getInstance(Context context) {
        if (manager == null) {
            manager = new TextFlowerStyleResManager(context);
        }
        return manager;
    }


    /**
     * The None entry never gets a feature value, so its feature stays 0.
     */
    private TextFlowerStyleRes initNoneResItem(Context context) {
        TextFlowerStyleRes res = new TextFlowerStyleRes();
        res.setContext(context);
        res.setName("text_style/flower/None");
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName("text_style/icons/00.png");
        return res;
    }

    private TextFlowerStyleRes initResItem(Context context,String filename,String iconFilename) {
        TextFlowerStyleRes res = new TextFlowerStyleRes();
        res.setContext(context);
        res.setName("text_style/flower/" + filename);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFilename + ".png");
        //get textStyleFeature
        try {
            // Opens the asset by the resource name, text_style/flower/<filename>. If reading
            // fails, the feature keeps its default of 0 and the entry is still returned.
            TextMaterialMeo textMaterialMeo = (TextMaterialMeo) SerializationUtils.deserializeObject(context.getAssets().open(res.getName()));
            res.setTextStyleFeature(TextMeoFeatureUtil.getTextStyleFeature(textMaterialMeo));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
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
    public TextFlowerStyleRes getRes(int index) {
        // Throws for any index outside 0 to getCount() - 1.
        return resList.get(index);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
