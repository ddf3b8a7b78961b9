/*
 * Builds a fixed, ordered catalogue of background texture entries that point at image files in the
 * app's assets, and serves them by position through the WBManager interface. One shared instance
 * is created lazily by getInstance. Its constructor fills resList once through initAssetItem, and
 * getCount and getRes(int) then read that list without changing it.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BgTextureManager implements WBManager {

    private Context context = null;
    private List<TextureRes> resList;
    /**
     * The single shared instance; it stays null until the first getInstance call.
     */
    private static BgTextureManager bgImageManager;

    /**
     * Creates the manager on the first call only; later calls return that same object and do not
     * use their context argument.
     */
    public static BgTextureManager getInstance(Context context) {
        if(bgImageManager == null){
            bgImageManager = new BgTextureManager(context);
        }
        return bgImageManager;
    }
    private BgTextureManager(Context context){
        this.context = context;
        resList = new ArrayList<>();

        // Add order fixes each entry's index: ge_1 to ge_6 take 0 to 5, pi_4 to pi_11 take 6 to
        // 13, and bt_1 to bt_12 take 14 to 25, so getRes(6) yields the pi_4 entry.
        resList.add(initAssetItem("ge_1","text/bg_texture/ge_01.webp"));
        resList.add(initAssetItem("ge_2","text/bg_texture/ge_02.webp"));
        resList.add(initAssetItem("ge_3","text/bg_texture/ge_03.webp"));
        resList.add(initAssetItem("ge_4","text/bg_texture/ge_04.webp"));
        resList.add(initAssetItem("ge_5","text/bg_texture/ge_05.webp"));
        resList.add(initAssetItem("ge_6","text/bg_texture/ge_06.webp"));

        resList.add(initAssetItem("pi_4","text/bg_texture/pi_4.webp"));
        resList.add(initAssetItem("pi_5","text/bg_texture/pi_5.webp"));
        resList.add(initAssetItem("pi_6","text/bg_texture/pi_6.webp"));
        resList.add(initAssetItem("pi_7","text/bg_texture/pi_7.webp"));
        resList.add(initAssetItem("pi_8","text/bg_texture/pi_8.webp"));
        resList.add(initAssetItem("pi_9","text/bg_texture/pi_9.webp"));
        resList.add(initAssetItem("pi_10","text/bg_texture/pi_10.webp"));
        resList.add(initAssetItem("pi_11","text/bg_texture/pi_11.webp"));

        resList.add(initAssetItem("bt_1","text/bg_texture/text_01.jpg"));
        resList.add(initAssetItem("bt_2","text/bg_texture/text_02.jpg"));
        resList.add(initAssetItem("bt_3","text/bg_texture/text_03.jpg"));
        resList.add(initAssetItem("bt_4","text/bg_texture/text_04.jpg"));
        resList.add(initAssetItem("bt_5","text/bg_texture/text_05.jpg"));
        resList.add(initAssetItem("bt_6","text/bg_texture/text_06.jpg"));
        resList.add(initAssetItem("bt_7","text/bg_texture/text_07.jpg"));
        resList.add(initAssetItem("bt_8","text/bg_texture/text_08.jpg"));
        resList.add(initAssetItem("bt_9","text/bg_texture/text_09.jpg"));
        resList.add(initAssetItem("bt_10","text/bg_texture/text_10.jpg"));
        resList.add(initAssetItem("bt_11","text/bg_texture/text_11.jpg"));
        resList.add(initAssetItem("bt_12","text/bg_texture/text_12.jpg"));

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
        // The index must be 0 to getCount()-1, which is 0 to 25 after construction; ArrayList
        // throws IndexOutOfBoundsException for any other value.
        return resList.get(index);
    }

    /**
     * Each entry gets the manager's context, its name and an asset-relative path, and is marked as
     * an asset-located resource.
     */
    protected TextureRes initAssetItem(String name, String imageFileName) {
        TextureRes res = new TextureRes();
        res.setName(name);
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
