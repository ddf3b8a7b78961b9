/*
 * Keeps a persisted record of picked stickers, mapping a JSON description of each sticker to its
 * use count as a string, and turns that record into menu items. The constructor loads the map from
 * SettingsStore, drops entries whose image can't be found or whose JSON can't be read, and saves
 * the pruned map. getStickers orders the entries by count, most used first, and builds
 * SelectableImageRes or ImageGroupRes items from them. getInstance shares one instance until
 * release clears it.
 */
package app.sticker2;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.sticker.StickerResList;
import utils.SettingsStore;
import item.ImageGroupRes;
import item.SelectableImageRes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.alriro.lib.resource.WBRes;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuStore {
	private static MenuStore instance = null;
    /**
     * Caps the entries getStickers examines; with 30, it stops after the thirtieth readable entry.
     */
    private int maxItems=30;
    /**
     * Set only by the constructor, when the history loads empty or every entry is pruned.
     */
    private boolean emptied;
    private static String historyKey="new_sticker_history";
    /**
     * Keys are sticker JSON strings; values are decimal count strings read by HistoryComparator.
     */
    private HashMap history;
    private Context context;

    private MenuStore(Context context) {
        this.context = context;
        this.history = (HashMap) SettingsStore.load(context, historyKey);
        //没有新History
        if (history.size() == 0) {
            this.history = new HashMap();
            emptied = true;
            return;
        }
        //待清除的新 Sticker
        List<String> togo = new ArrayList<String>();
        // Invalid keys are collected in togo and removed after the loop, because removing from the
        // map while its key iterator is open would throw ConcurrentModificationException.
        Iterator it = history.keySet().iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            InputStream is = null;
            AssetManager assetManager = context.getResources().getAssets();
            try {
                JSONObject jsonobject = new JSONObject(k);
                String imagePath = jsonobject.getString("imagePath");
                String locationType = jsonobject.getString("locationType");
                if (locationType.equals("CACHE")) {
                    File imFile = new File(imagePath);
                    if (!imFile.exists()) {
                        togo.add(k);
                    }
                }else {
                    Log.i("MyData"," popular image " + imagePath);

                    // Paths longer than the 16-character prefix stickers/popular are kept only if
                    // the JSON has isStickerGroup; single popular stickers are pruned without
                    // opening the asset.
                    if(imagePath.length()>16&& "stickers/popular".equals(imagePath.substring(0,16))){
                        if(jsonobject.isNull("isStickerGroup")){
                            // 如果一个popular贴纸 不是group, 添加
                            togo.add(k);
                        }
                    }else{
                        is = assetManager.open(imagePath);
                        if (is == null) {
                            // 如果 贴纸的 imagePath 无法链接上
                            togo.add(k);
                        }
                    }


                }
            } catch (Exception e) {
                // Any failure lands here, whether malformed JSON, a missing required field, or
                // open throwing because the asset path doesn't exist, so each such entry is
                // pruned.
                togo.add(k);
            }finally {
            	if(is!=null){
            		try{
            			is.close();
            		}catch(IOException e){
            			e.printStackTrace();
            		}
            	}
            }

        }
        //将Invalid Sticker 从History 中删除
        Iterator it2 = togo.iterator();
        while (it2.hasNext()) {
            String k = (String) it2.next();
            history.remove(k);
        }

        //Sticker 全部无效  --  History 置空
        if (history.size() == 0) {
            emptied = true;
        }
        save();
    }

    public static MenuStore getInstance(Context context) {
        if (instance == null) {
            instance = new MenuStore(context);
        }
        return instance;
    }

    /**
     * 返回 历史上用过的那些个 Option 的列表
     * @return
     */
    public List getStickers() {
        // Entries are copied into a list because a map's entry set can't be sorted in place; equal
        // counts keep their hash-map order, since Collections.sort is stable.
        List l = new ArrayList();
        Set h = history.entrySet();
        for (Object aH : h) {
            l.add(aH);
        }
        //贴纸History排序
        //用户使用过的Sticker 按次数排序
        Collections.sort(l, new HistoryComparator());
        List ret = new ArrayList();
        Iterator it = l.iterator();
        int i = 0;
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject((String) me.getKey());
                String name = jsonobject.getString("name");
                String iconPath = jsonobject.getString("iconPath");
                String imagePath = jsonobject.getString("imagePath");
                String locationType = jsonobject.getString("locationType");
                //如果 new_sticker_history 里面 存的 JSONObject没有 isStickerGroup这一项
                //意味着 值为 false
                boolean isGroup = false;
                if (!jsonobject.isNull("isStickerGroup")) {
                    String strGroup=jsonobject.getString("isStickerGroup");
                    isGroup = "true".equals(strGroup);
                }

                // 将 传进来的 locationType成员  解析成 WBRes.LocationType枚举
                WBRes.LocationType lt = WBRes.LocationType.ASSERT;
                if (locationType != null && locationType.equals("CACHE")) {
                    lt = WBRes.LocationType.CACHE;
                }
                SelectableImageRes menuItem = null;
                // Group members come from StickerResList by groupName, from the popular set when
                // stickerTypeEnum is POPULAR.
                if (isGroup) {
                    ImageGroupRes m = new ImageGroupRes();
                    String groupName = jsonobject.getString("groupName");
                    String stickerType=jsonobject.getString("stickerTypeEnum");
                    if(stickerType.equals("POPULAR")){
                        m.setValues(StickerResList.getPopularGroup(groupName));
                    }else {
                        m.setValues(StickerResList.getGroup(groupName));
                    }
                    menuItem = m;
                }
                else {
                    menuItem = new SelectableImageRes();
                }
                menuItem.setContext(context);
                menuItem.setName(name);
                menuItem.setIconFileName(iconPath);
                menuItem.setIconType(lt);
                menuItem.setImageFileName(imagePath);
                menuItem.setImageType(lt);
                //如果  "new_sticker_history"中 存的 JSONObject的locationType成员 为ASSERT
                // 或者  为CACHE 并且 imagePath位置存在着贴纸
                // ret 添加该 MenuItem
                if(!locationType.equals("CACHE")||(locationType.equals("CACHE")&&new File(imagePath).exists()))
                    ret.add(menuItem);
                //selected sticker 最大数目 maxItems
                if (i == maxItems -1) {
                    // With maxItems 30, i reaches 29 on the thirtieth readable entry and the loop
                    // ends; an entry that throws JSONException skips i++, so it doesn't count.
                    break;
                }
                i++;
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean isEmpty() {
        return emptied;
    }

    /**
     * Drops the shared store; the next getInstance reads the history again.
     */
    public void release() {
        // Only the static reference is cleared; the next getInstance reloads and prunes the stored
        // history.
        instance = null;
    }

    /**
     *Sticker库 记录       贴纸次数信息
     */
    public void save() {
        // Writes the whole map back under historyKey, replacing the stored copy.
        SettingsStore.store(context, historyKey, history);
    }

    /**
     * 按使用次数从多到少排序
     */
    private class HistoryComparator implements Comparator {

        /**
         * Sorts in descending order: counts "5" and "2" give -1, putting 5 first, and equal counts
         * give 0. Values must be decimal integer strings for parseInt.
         */
        public int compareCounts(Map.Entry me1, Map.Entry me2) {
            String me1count=(String)me1.getValue();
            String me2count=(String)me2.getValue();
            int a = Integer.parseInt(me1count);
            int b = Integer.parseInt(me2count);
            return a > b ? -1 : (a < b ? 1 : 0);
        }

        @Override
        public int compare(Object o1, Object o2) {
            Map.Entry me1 = (Map.Entry) o1;
            Map.Entry me2 = (Map.Entry) o2;

            return compareCounts(me1, me2);
        }
    }
}
