/*
 * Keeps a fixed, ordered list of text texture entries, each pointing at an image under the assets
 * text_texture folder, and serves them by position through WBManager. One shared instance, built
 * lazily by getInstance, fills the list in its constructor; getCount and getRes(int) only read it.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextTextureManager implements WBManager {

    private Context context = null;
    private List<TextureRes> resList;
    private static TextTextureManager bgImageManager;

    /**
     * Creates the instance on the first call only; later calls return it unchanged and do not use
     * their context.
     */
    public static TextTextureManager getInstance(Context context) {
        if(bgImageManager == null){
            bgImageManager = new TextTextureManager(context);
        }
        return bgImageManager;
    }

    private TextTextureManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();

        // Add order sets the indexes: tt_1 to tt_7 take 0 to 6 and tt_8 to tt_15 take 7 to 14, so
        // getRes(7) returns the entry for text_01.jpg.
        resList.add(initAssetItem("tt_1","text/text_texture/01.jpg"));
        resList.add(initAssetItem("tt_2","text/text_texture/02.jpg"));
        resList.add(initAssetItem("tt_3","text/text_texture/03.jpg"));
        resList.add(initAssetItem("tt_4","text/text_texture/04.jpg"));
        resList.add(initAssetItem("tt_5","text/text_texture/05.jpg"));
        resList.add(initAssetItem("tt_6","text/text_texture/06.jpg"));
        resList.add(initAssetItem("tt_7","text/text_texture/07.jpg"));

        resList.add(initAssetItem("tt_8","text/text_texture/text_01.jpg"));
        resList.add(initAssetItem("tt_9","text/text_texture/text_02.jpg"));
        resList.add(initAssetItem("tt_10","text/text_texture/text_03.jpg"));
        resList.add(initAssetItem("tt_11","text/text_texture/text_04.jpg"));
        resList.add(initAssetItem("tt_12","text/text_texture/text_05.jpg"));
        resList.add(initAssetItem("tt_13","text/text_texture/text_06.jpg"));
        resList.add(initAssetItem("tt_14","text/text_texture/text_07.jpg"));
        resList.add(initAssetItem("tt_15","text/text_texture/text_08.jpg"));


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
    public WBRes getRes(int index) {
        // Valid indexes are 0 to 14; ArrayList throws IndexOutOfBoundsException for any other
        // value.
        return resList.get(index);
    }

    /**
     * Sets the context, the asset-relative path and the asset location type on a new entry.
     */
    protected TextureRes initAssetItem(String name, String imageFileName) {
        TextureRes res = new TextureRes();
        res.setContext(context);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
