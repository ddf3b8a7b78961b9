/*
 * Builds, once per process, the list of text style resources from the asset folder
 * text_style/styles and serves them by position through the resource manager interface. The
 * private constructor lists that folder and turns each entry into a resource with initResItem.
 * getInstance keeps the first instance, so a Context passed on later calls is ignored.
 * getRes(String) returns null and isRes returns false, so only positional lookup returns entries.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextStyleResManager implements WBManager {

    private static TextStyleResManager manager;

    private List<TextStyleRes> resList = new ArrayList<>();

    private TextStyleResManager(Context c){
        try {
            // Each listed entry name is used as-is as the base for both the .obj style path and
            // the .png icon path.
            String arry[] = c.getAssets().list("text_style/styles");
            for (String r:arry){
                TextStyleRes textStyleRes = this.initResItem(c, r, "text_style/styles/" + r);
                resList.add(textStyleRes);
            }
        } catch (IOException e) {
            // If listing the folder throws, the list stays empty and getCount returns 0.
            e.printStackTrace();
        }

    }

    public static TextStyleResManager getInstance(Context c){
        if (manager == null){
            manager = new TextStyleResManager(c);
        }
        return manager;
    }

    private TextStyleRes initResItem(Context c, String name, String path){
        TextStyleRes res = new TextStyleRes();
        res.setContext(c);
        res.setName(name);
        // Example: name "a" gives style path "text_style/styles/a.obj" and icon "text_style/styles/a.png".
        res.setTextStylePath(path + ".obj");
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(path + ".png");
        return res;
    }

    @Override
    public int getCount() {
        return this.resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int pos) {
        // An out-of-range position throws IndexOutOfBoundsException from the backing ArrayList.
        return resList.get(pos);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
