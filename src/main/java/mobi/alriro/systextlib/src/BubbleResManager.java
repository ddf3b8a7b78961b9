/*
 * Builds a fixed list of bubble style resources from app assets when constructed and serves them
 * by index. The constructor lists a background folder and a matching icon folder, pairs their
 * entries by position, and turns each pair into a TextStyleRes through initResItem.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BubbleResManager implements WBManager {
    private List<TextStyleRes> resList = new ArrayList<TextStyleRes>();

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public TextStyleRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public TextStyleRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }


    /**
     * Marks the icon as an asset, and groupName carries the folder name that was passed to the
     * constructor.
     */
    private TextStyleRes initResItem(Context context, String groupName,
                                     String name, String fileName, String textStylePath) {
        TextStyleRes res = new TextStyleRes();
        res.setContext(context);
        res.setName(name);
        res.setGroupName(groupName);
        res.setTextStylePath(textStylePath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(fileName);
        return res;
    }

    public BubbleResManager(Context context, String dir) {

        String bgDir = "text_style/bubbles/" + dir;
        String icoDir = "text_style/bubbles/icons/" + dir;
        try {

            String[] fileNames = context.getAssets().list(bgDir);
            String[] fileIcon = context.getAssets().list(icoDir);
            // Only pairs present in both listings are made. For example, with backgrounds [x.png,
            // y.png] and icons [i.png] under dir "a", one item results: it is named "a_x.png", has
            // style path "text_style/bubbles/a/x.png" and icon "text_style/bubbles/icons/a/i.png".
            for (int i = 0; i < fileNames.length && i < fileIcon.length; i++) {
                String fileName = fileNames[i];
                String fileIco = fileIcon[i];
                String styleName =  fileName;
                String bgPath = bgDir + "/" + fileName;
                String icoPath = "text_style/bubbles/icons/" + dir + "/" + fileIco;
                resList.add(initResItem(context, dir, dir+"_"+styleName, icoPath,
                        bgPath));

            }

        } catch (IOException e) {
            // On an IOException the list keeps whatever was added before the failure, which may be
            // nothing.
            e.printStackTrace();
        }
    }


}
