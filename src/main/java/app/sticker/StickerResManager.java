/*
 * Builds the sticker list for one menu category chosen by an ItemSource. The list comes from one
 * of three places: the stickers stored in MenuStore for history, image files found in the app's
 * diySticker folder on external storage, or every file in the category's asset directory. The
 * constructor does all the loading, and the getters then read entries by position or search them
 * by exact name.
 */
package app.sticker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.target.PackageNameMapper;
import item.SelectableImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import source.ItemSource;
import app.sticker2.MenuStore;

public class StickerResManager implements WBManager {

    private Context context;

    /**
     * Stays null when the constructor receives a null type, because no list is created in that
     * case.
     */
    private List resources;
    public StickerResManager(Context context,ItemSource type){
        this.context = context;
        if (type != null){
            resources = new ArrayList<>();
            if (type == ItemSource.HISTORY){
                //历史 sticker
                if (!MenuStore.getInstance(context).isEmpty()){
                    // The history case takes the list object returned by MenuStore rather than
                    // building its own.
                    resources = MenuStore.getInstance(context).getStickers();
                }else {
                    // An empty history leaves resources as an empty list.
                    resources = new ArrayList<>();
                }

            }else if (type == ItemSource.DIY) {//diy
                String target = PackageNameMapper.mapPackageToAppName(this.context.getPackageName());
                // The folder sits at the external storage root under the mapped app name, for
                // example root/appName/diySticker.
                String diy_sticker_path = Environment.getExternalStorageDirectory().getPath() + "/"+target+"/diySticker";
                File diy_sticker_file = new File(diy_sticker_path);
                // Files are appended in the order listFiles returns them, which is not sorted
                // here.
                loadDiyStickers(diy_sticker_file,resources);
            } else {
                //预设资源的sticker
                try {
                    // Every entry in the category's asset folder becomes one sticker.
                    String[] files = context.getAssets().list(type.getPath());
                    for (String filePath:files){
                        // For a category path p and an asset file f.png, the name is p_f.png and
                        // both icon and image use p/f.png.
                        String name = type.getPath()+"_"+filePath;
                        String res_path = type.getPath()+"/"+filePath;
                        resources.add(createAssetSticker(context,name,res_path,res_path, WBRes.LocationType.ASSERT));
                    }
                } catch (IOException e) {
                    // When the listing fails, the loop never runs and the category ends up with an
                    // empty list.
                    e.printStackTrace();
                }
            }
        }
    }


    private void loadDiyStickers(File file, List arrayList){
        // A path that is missing or is not a folder adds nothing.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null){
                for (int i=0; i < files.length; ++i) {

                    //空文件就删掉
                    File tempFile = files[i];
                    // Zero-length files are deleted from disk and skipped, so they never appear as
                    // stickers.
                    if(tempFile == null || tempFile.length() == 0){
                        tempFile.delete();
                        continue;
                    }


                    String srcPath = files[i].getAbsolutePath();
                    int pos = srcPath.lastIndexOf("/");
                    // The name comes from the text after the last slash, so /x/diySticker/a.png
                    // becomes diy_a.png.
                    String tempDiyName=srcPath.substring(pos+1);
                    String name="diy_"+tempDiyName;
                    SelectableImageRes stickerRes = new SelectableImageRes();
                    stickerRes.setContext(context);
                    stickerRes.setName(name);
                    stickerRes.setIconFileName(srcPath);
                    stickerRes.setImageFileName(srcPath);
                    // Both icon and image point to the same absolute file path, with the cache
                    // location type.
                    stickerRes.setIconType(WBRes.LocationType.CACHE);
                    stickerRes.setImageType(WBRes.LocationType.CACHE);

                    arrayList.add(stickerRes);
                }
            }
        }
    }

    /**
     * The icon and image share one location type, passed in by the caller.
     */
    private SelectableImageRes createAssetSticker(Context context,String name,String iconPath,String respath,WBRes.LocationType imageType){

        SelectableImageRes stickerRes = new SelectableImageRes();

        stickerRes.setContext(context);
        stickerRes.setName(name);
        stickerRes.setIconType(imageType);
        stickerRes.setIconFileName(iconPath);

        stickerRes.setImageFileName(respath);
        stickerRes.setImageType(imageType);
        return stickerRes;
    }


    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public WBRes getRes(int position) {
        return (WBRes) resources.get(position);
    }

    @Override
    public boolean isRes(String nm) {
        // Always false, even for a name that getRes(String) would find.
        return false;
    }

    @Override
    public WBRes getRes(String nm) {
        // A linear scan that returns the first entry whose name equals nm exactly, or null when
        // none matches.
        for (int i = 0; i < resources.size(); i++){
            WBRes res = (WBRes) resources.get(i);
            if (res.getName().compareTo(nm) == 0) return  res;
        }
        return null;
    }
}
