/*
 * Loads the sticker list for a single StickerTypeEnum and serves it by index or by name. HISTORY
 * takes the list from StickerHistory, DIY scans a folder on external storage, and every other type
 * lists the asset folder named by type.getName(). The list is filled once, in the constructor, and
 * is not changed afterwards by this class.
 */
package mobi.alriro.newsticker.resources.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.packages.AppPackages;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerAssetsManager implements WBManager {

    private Context mContext;
    private List<StickerRes> resList;

    public StickerAssetsManager(Context context, StickerTypeEnum type){
        mContext = context;
        if(type == null) return;// 如果是空值，就返回
        resList = new ArrayList<StickerRes>();
        // For HISTORY, resList is the list returned by getStickerResHistory, or null when the
        // history reports isNull.
        if(type ==StickerTypeEnum.HISTORY){
            if(!StickerHistory.getInstance(context).isNull()){
                resList = StickerHistory.getInstance(context).getStickerResHistory();
            }else{
                resList = null;
            }
        }else if(type ==StickerTypeEnum.DIY){
            // The folder is <external storage>/<app name>/diySticker, where the app name comes
            // from AppPackages for this package.
            String packageName = AppPackages.getAppName(mContext.getPackageName());
            String filePath = Environment.getExternalStorageDirectory().getPath()+"/"+packageName+"/diySticker";
            getResListFromNative(new File(filePath),resList);
        }else{
            try {
                // Each asset file becomes one item whose icon and image are the same file. For
                // example, if getName returns "egg" and the file is "e1.png", the name is
                // "egg_e1.png" and both paths are "egg/e1.png". If listing fails, the items added
                // so far are kept and the exception is only printed.
                for (String path : context.getAssets().list(type.getName())) {
                    resList.add(initAssetsItem(context, type.getName()+"_"+path, type.getName()+"/"+path, type.getName()+"/"+path, WBRes.LocationType.ASSERT));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private StickerRes initAssetsItem(Context context, String sn, String iconFileName, String imageFileName, WBRes.LocationType type){
        StickerRes res = new StickerRes();
        res.setContext(context);
        res.setName(sn);
        res.setIconType(type);
        res.setIconFileName(iconFileName);
        res.setImageFileName(imageFileName);
        res.setImageType(type);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * A linear scan that returns the first item whose name matches sn exactly, or null when
     * nothing matches.
     */
    @Override
    public WBRes getRes(String sn) {
        for(int i=0;i<resList.size();i++){
            StickerRes res = resList.get(i);
            if(res.getName().compareTo(sn) == 0)
                return res;
        }
        return null;
    }

    /**
     * Reads only the direct children of file, without recursing. If file is not a directory or
     * cannot be listed, resList is left unchanged.
     */
    private void getResListFromNative(File file ,List<StickerRes> resList){
        if(file.isDirectory()){
            File[] files = file.listFiles();
            if(files== null){
                return;
            }
            for(int i=0;i<files.length;i++){
                if(files[i] == null){
                    continue;
                }
                // empty files are removed and skipped
                if(files[i].length() == 0){
                    files[i].delete();
                    continue;
                }
                String path = files[i].getAbsolutePath();
                // The name is the text after the last "/" with "diy_" in front, so
                // ".../diySticker/a.png" becomes "diy_a.png". Both the icon and the image point to
                // the absolute path, with location type CACHE.
                String name = "diy_"+path.substring(path.lastIndexOf("/") + 1);
                StickerRes res = new StickerRes();
                res.setContext(mContext);
                res.setName(name);
                res.setIconFileName(path);
                res.setImageFileName(path);
                res.setIconType(WBRes.LocationType.CACHE);
                res.setImageType(WBRes.LocationType.CACHE);
                resList.add(res);
            }
        }
    }

    /**
     * Always returns false, even for names that getRes(String) can find.
     */
    @Override
    public boolean isRes(String sn) {
        return false;
    }
}
