/*
 * Keeps a use count for each sticker and returns the most used ones as StickerRes objects. The
 * counts are persisted through SettingsStore under one key. Each map key is a JSON string
 * describing the sticker: its name prefixed with "history_", the icon and image paths, the
 * location type and, for groups, the group key and type. Each value is the count as a decimal
 * string. On first load the constructor drops entries whose image can no longer be found and
 * writes the result back. addSticker and removeSticker change only the in-memory map, so
 * putHistory must be called to persist them.
 */
package mobi.alriro.newsticker.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import utils.SettingsStore;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.StickerGroupRes;
import mobi.alriro.newsticker.resources.res.StickerRes;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerHistory {


    private static String STICKER_HISTORY_KEY = "new_sticker_history";
    /**
     * Keys are JSON sticker descriptions and values are use counts kept as strings, e.g. "3".
     */
    private HashMap<String,String> hashMap;
    /**
     * Caps how many history entries getStickerResHistory walks through.
     */
    private int maxSize = 30;

    private static StickerHistory stickerHistory;
    /**
     * Static and read by the constructor, so getInstance must set it before the first
     * construction.
     */
    private static  Context context;
    /**
     * True when no history entry exists after loading. addSticker sets it false; removeSticker
     * never sets it back.
     */
    private boolean isNull;
    private StickerHistory(){

        hashMap=(HashMap<String,String>) SettingsStore.load(context,STICKER_HISTORY_KEY);
        if(hashMap.size()==0){

            hashMap=new HashMap<String,String>();
            isNull=true;
        }else{
            // Stale keys are collected first and removed after the loop, because removing from the
            // map while iterating its keySet would throw ConcurrentModificationException.
            List<String> removes=new ArrayList<String>();
            for(String key: hashMap.keySet()){
                AssetManager am = context.getResources().getAssets();
                InputStream is=null;
                try{
                    JSONObject jsonObject= new JSONObject(key);
                    String imagePath=  jsonObject.getString("imagePath");
                    String locationType=jsonObject.getString("locationType");
                    // CACHE entries point at a file path, so they are checked by file existence
                    // rather than through the AssetManager.
                    if(locationType.equals("CACHE")){
                        File file =new File(imagePath);
                        if(!file.exists()){
                            removes.add(key);
                        }
                    }else{
                        Log.i("MyData"," popular image "+imagePath);
                        // "stickers/popular" is exactly 16 characters. A path such as
                        // "stickers/popular/a.png" is kept only when its entry carries
                        // isStickerGroup, and it is never opened as an asset.
                        if( imagePath.length()>16 && "stickers/popular".equals(imagePath.substring(0,16))){
                           if( jsonObject.isNull("isStickerGroup") ){
                               removes.add(key);
                           }
                        }else {
                            is = am.open(imagePath);
                            if (is == null) {
                                removes.add(key);
                            }
                        }
                    }
                }catch (Exception e){
                    removes.add(key);
                }finally{
                    if(is!=null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            for(String key: removes){
                hashMap.remove(key);
            }
            if(hashMap.size()==0){
                isNull=true;
            }
            // The cleaned map is written back at once, so dropped entries do not reappear on the
            // next load.
            putHistory();
        }
    }

    public static StickerHistory getInstance(Context con){
        // The context is replaced on every call, but the history is loaded only on the first call.
        context=con;
        if(stickerHistory==null) stickerHistory=new StickerHistory();
        return stickerHistory;
    }
    public List<StickerRes> getStickerResHistory(){
        List<Map.Entry<String,String> > list=new  ArrayList<Map.Entry<String,String> > ();
        for( Map.Entry<String,String> entry :  hashMap.entrySet()){
          list.add(entry);
        }

        // Most-used entries come first; entries with equal counts keep no defined order, since
        // they come from a HashMap.
        Collections.sort(list,new SortByNumber());
        List<StickerRes> resList=new ArrayList<StickerRes>();

        int i=0;
        for( Map.Entry<String,String> entry: list){
            try {
                JSONObject jsonObject= new JSONObject(entry.getKey());

                String name=jsonObject.getString("name");
                String iconFileName=jsonObject.getString("iconPath");
                String imageFileName=jsonObject.getString("imagePath");
                String locationType=jsonObject.getString("locationType");

                StickerRes res;
                boolean isStickerGroup=false;
                // A group is recognised only when the stored flag is the string "true".
                if(!jsonObject.isNull("isStickerGroup")){
                    isStickerGroup="true".equals(jsonObject.getString("isStickerGroup"));
                }

                // Any location other than "CACHE" maps to ASSERT, and the same type is then
                // applied to both the icon and the image.
                WBRes.LocationType iconType=WBRes.LocationType.ASSERT;
                if(locationType!=null && locationType.equals("CACHE")) iconType=WBRes.LocationType.CACHE;
                if(isStickerGroup ){
                    res=new StickerGroupRes();
                    String groupKey=jsonObject.getString("groupName");
                    if(jsonObject.getString("stickerTypeEnum").equals("POPULAR")){
                        ((StickerGroupRes)res).setGroups(StickerManager.getGroupResPath(groupKey));
                    }else{
                        ((StickerGroupRes)res).setGroups(StickerManager.getFaceGroupResPath(groupKey));
                    }
                }else{
                    res=new StickerRes();
                }
                res.setContext(context);

                res.setName(name);
                res.setIconFileName(iconFileName);
                res.setIconType(iconType);
                res.setImageFileName(imageFileName);
                res.setImageType(iconType);
                // A CACHE entry whose file vanished after loading is skipped here but stays in the
                // map.
                if(!locationType.equals("CACHE") || (locationType.equals("CACHE") && new File(imageFileName).exists())){
                    resList.add(res);
                }

                // Counts entries parsed without a JSONException, whether added or skipped. The
                // loop stops at the 30th, when i is 29, so the list holds at most 30 stickers.
                if(i!=maxSize-1){
                    i++;
                }else{
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resList;
    }

    public void addSticker(StickerRes stickerRes){
        Log.i("MyData"," sticker name  "+stickerRes.getName());
        // Only prints the caller's stack trace, with the sticker name as message; nothing is
        // thrown.
        Exception exception=new Exception(stickerRes.getName());
        exception.printStackTrace();
        if(stickerRes.getName()==null) return;

       // Stickers taken from the history already carry a name starting "history_", so they are not
       // recorded again.
       if(stickerRes.getName().startsWith("history"))  return;

        Map<String, String> map=new HashMap<String, String>();
        map.put("name","history_"+stickerRes.getName());
        map.put("iconPath",stickerRes.getIconFileName());
        map.put("imagePath",stickerRes.getImageFileName());
        // The icon's location type is stored as the entry's only location, and it is reused for
        // the image on reading.
        map.put("locationType",stickerRes.getIconType().name());
        if(stickerRes instanceof StickerGroupRes  ){
            map.put("isStickerGroup","true");
            StickerGroupRes stickerGroupRes=((StickerGroupRes)stickerRes);
            map.put("groupName",stickerGroupRes.getGroupsKey());
            map.put("stickerTypeEnum",stickerGroupRes.getTypeEnum().toString());
        }
        JSONObject jsonObject=new JSONObject(map);
        String  jsonKey = jsonObject.toString();
        String value=hashMap.get(jsonKey);


        // The first use stores "1"; later uses parse and increment the count, e.g. "3" becomes
        // "4".
        if(value==null){
            hashMap.put(jsonKey,"1");
        }else{
            int number=Integer.parseInt(value);
            number++;
            hashMap.put(jsonKey,""+number);
        }

        isNull=false;


    }

    /**
     * Drops the entry whatever its count, without persisting it and without touching isNull.
     */
    public void removeSticker(StickerRes stickerRes){
        Map<String, String> map=new HashMap<String, String>();
        // The same fields as in addSticker are added, so this key equals the stored key.
        map.put("name","history_"+stickerRes.getName());
        map.put("iconPath",stickerRes.getIconFileName());
        map.put("imagePath",stickerRes.getImageFileName());
        map.put("locationType",stickerRes.getIconType().name());
        if(stickerRes instanceof StickerGroupRes  ){
            map.put("isStickerGroup","true");
            StickerGroupRes stickerGroupRes=((StickerGroupRes)stickerRes);
            map.put("groupName",stickerGroupRes.getGroupsKey());
            map.put("stickerTypeEnum",stickerGroupRes.getTypeEnum().toString());
        }
        JSONObject jsonObject=new JSONObject(map);
        String  jsonKey = jsonObject.toString();

        hashMap.remove(jsonKey);

    }

    public boolean isNull(){
        return isNull;
    }

    public void  putHistory(){
        // Replaces the whole stored map with the current in-memory one.
        SettingsStore.store(context,STICKER_HISTORY_KEY,hashMap);
    }

    /**
     * Orders entries by count, highest first. A value that is not a number makes Integer.parseInt
     * throw NumberFormatException.
     */
    private class SortByNumber implements Comparator<Map.Entry<String,String>> {
        @Override
        public int compare(Map.Entry<String,String> map1, Map.Entry<String,String> map2) {

            int priorityA = Integer.parseInt(map1.getValue());
            int priorityB = Integer.parseInt(map2.getValue());

            if(priorityA>priorityB){
                return -1;
            }else if(priorityA<priorityB){
                return 1;
            }else{
                return 0;
            }
        }
    }

}
