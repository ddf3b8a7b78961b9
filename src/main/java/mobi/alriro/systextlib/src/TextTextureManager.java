/*
 * Keeps one shared catalogue of text texture images, sorted into nine categories, where each entry
 * names a folder and a file. On first use the constructor fills the nine lists and files each one
 * in a single map under a key from 0 to 8. It then builds a name-to-position index over that map
 * and queues tasks that decode bitmaps into the entries: key 0 from the app's assets, and keys 1
 * to 8 from files under localPath. Every list carries empty-named placeholder entries that
 * loading, lookup and the public list getters skip. retryLoadTexture re-reads the local files
 * later and reports completion through a counter shared by its queued tasks.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import utils.BackgroundTaskQueue;

import app.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * The constructor is private and getInstance is the only way to create an instance, so every
 * caller shares the same lists and the same entry objects that bitmaps are decoded into.
 */
public class TextTextureManager implements WBManager {

    /**
     * Holds the single instance. It is set on the first getInstance call and never cleared
     * anywhere in this class.
     */
    private static TextTextureManager itemManager;
    /**
     * Evaluated once, when the class is first loaded. onlineMaterialPath is joined without adding a
     * separator, so it must already end with one for text_texture to be a subfolder of it.
     */
    public static final String localPath = AppContextHolder.onlineMaterialPath+"text_texture/";
    /**
     * The context passed to the first getInstance call. It is used only to reach the AssetManager
     * when the key 0 textures are decoded.
     */
    private final Context context;

    /**
     * The nine lists are each created once, and initTextureRes refills them in place. The list
     * getters return filtered copies, while getMap hands out these same list objects with their
     * placeholders.
     */
    private final List<WBRes> recommendList; //推荐
    private final List<WBRes> gradientList; //渐变色
    private final List<WBRes> seamlessList; //无缝
    private final List<WBRes> metallicList; //金属
    private final List<WBRes> fuelList; //燃料
    private final List<WBRes> crackList; //裂开
    private final List<WBRes> psychedList; //迷幻
    private final List<WBRes> fireList;  //火
    private final List<WBRes> colorfulList; //丰富

    /**
     * The constructor and retryLoadTexture hand their bitmap-decoding work to this queue as tasks
     * instead of decoding inline.
     */
    private final BackgroundTaskQueue disposeTack;

    /**
     * Starts false. It is set true only by the last task of a retryLoadTexture round to finish;
     * the constructor's own loading never sets it.
     */
    private boolean isLoaded;
    /**
     * Maps a category key to the full list for that category, placeholders included. Key 0 is the
     * asset-backed list and keys 1 to 8 are read from files. It gets its contents once, in
     * initTextureRes.
     */
    private final Map<Integer, List<WBRes>> map;
    /**
     * The value is (category key, position in the full list). For example, "gradient_01.webp" maps
     * to (1, 2), because the gradient list under key 1 starts with two placeholders.
     */
    private final Map<String, Pair<Integer, Integer>> textureIndexMap;  //纹理索引 key:纹理名称

    /**
     * The callback that a retryLoadTexture round invokes once all of its tasks have finished.
     */
    public interface OnTextureLoadListener {
        void onTextureLoadComplete();
    }

    /**
     * Set only through setTextureLoadListener. retryLoadTexture takes its own listener argument
     * with the same name, which shadows this field inside that method.
     */
    private OnTextureLoadListener textureLoadListener;

    /**
     * The order of steps matters here. The lists and map must be filled before
     * buildTextureIndexMap walks them, and before any queued task reads map, or the index and the
     * loads would see empty data.
     */
    private TextTextureManager(Context context) {
        this.context = context;

        recommendList = new ArrayList<>();
        gradientList = new ArrayList<>();
        seamlessList = new ArrayList<>();
        metallicList = new ArrayList<>();
        fuelList = new ArrayList<>();
        crackList = new ArrayList<>();
        psychedList = new ArrayList<>();
        fireList = new ArrayList<>();
        colorfulList = new ArrayList<>();
        map = new HashMap<>();
        textureIndexMap = new HashMap<>();

        initTextureRes();

        // Runs after initTextureRes so the index covers every entry of all nine lists, with
        // positions counted inside the full lists.
        buildTextureIndexMap();

        disposeTack = new BackgroundTaskQueue();
        //先加载内置资源
        disposeTack.execute(() -> loadAssetsTextureBitmaps(map.get(0)));
        //再加载已下载到本地的资源
        for (int i = 1; i < map.size(); i++) {
            // map holds keys 0 to 8, so map.size() is 9 and this loop queues eight tasks, one for
            // each of keys 1 to 8. i is copied first because a lambda can capture only an
            // effectively final local.
            int index = i;
            disposeTack.execute(() -> loadLocalTextureBitmaps(map.get(index)));
        }
    }

    //建立纹理索引
    private void buildTextureIndexMap() {
        // Walks every category. All placeholders share the empty name, so they overwrite one
        // another under "" in the index; getTextureIndexes returns null for an empty name, so that
        // key is never looked up.
        for (Map.Entry<Integer, List<WBRes>> entry : map.entrySet()) {
            int typeFlag = entry.getKey();
            List<WBRes> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                WBRes res = list.get(i);
                // A second put with the same name would replace the first. Apart from the shared
                // empty name, every file name in the nine lists is distinct, so each named texture
                // keeps its own position.
                textureIndexMap.put(res.getName(), new Pair<>(typeFlag, i));
            }
        }
    }

    /**
     * Creates the instance lazily on the first call, which also fills the lists and queues the
     * first round of loading. The context from that first call is kept, and contexts passed on
     * later calls are ignored.
     */
    public static TextTextureManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextTextureManager(context);
        }
        return itemManager;
    }


    /**
     * Builds an entry with no bitmap yet; the load methods fill it in later. The loaders pick
     * their source by category key rather than by this resType value: key 0 is always read from
     * assets.
     */
    private TextTextureRes initTextTextureRes(String saveFolderName, String name, TextTextureRes.ResType resType) {
        TextTextureRes textElementRes = new TextTextureRes();
        textElementRes.setSaveFolderName(saveFolderName);
        textElementRes.setName(name);
        textElementRes.setResType(resType);
        return textElementRes;
    }


    /**
     * Each list is cleared before it is filled, so a second call rebuilds the entries instead of
     * appending to them. Every list gets two empty placeholders in front of its named files and
     * one after them. For example, key 0 holds 26 files plus 3 placeholders, giving 29 entries
     * with the files at positions 2 to 27.
     */
    private void initTextureRes() {
        recommendList.clear();
        // This entry has an empty folder and an empty name. Loading, getRes(String),
        // getTextureIndexes and the list getters all skip it, yet it still takes a position, which
        // is why named files start at index 2.
        recommendList.add(initTextTextureRes("", "", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("", "", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_01.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_02.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_03.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_04.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_05.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_06.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_07.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_08.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_09.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_10.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_11.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_12.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_13.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_14.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_15.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_16.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_17.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_18.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_19.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_20.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_21.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_22.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_23.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_24.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_25.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("recommend", "recommend_26.webp", TextTextureRes.ResType.ASSERT));
        recommendList.add(initTextTextureRes("", "", TextTextureRes.ResType.ASSERT));
        // Key 0 is the only category that the constructor decodes from the bundled assets rather
        // than from localPath.
        map.put(0, recommendList);

        gradientList.clear();
        gradientList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_01.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_02.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_03.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_04.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_05.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_06.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_07.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_08.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_09.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_10.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_11.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_12.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_13.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_14.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_15.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_16.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_17.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_18.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_19.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_20.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_21.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_22.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_23.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("gradient", "gradient_24.webp", TextTextureRes.ResType.ONLINE));
        gradientList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        // From key 1 onward, entries are decoded only if a file exists at
        // localPath/<folder>/<name>. Until that file is present, an entry keeps no bitmap.
        map.put(1, gradientList);

        seamlessList.clear();
        seamlessList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_01.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_02.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_03.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_04.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_05.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_06.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_07.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_08.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_09.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_10.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_11.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_12.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_13.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_14.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_15.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_16.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_17.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_18.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_19.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_20.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_21.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_22.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_23.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("seamless", "seamless_24.webp", TextTextureRes.ResType.ONLINE));
        seamlessList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        map.put(2, seamlessList);

        metallicList.clear();
        metallicList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_01.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_02.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_03.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_04.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_05.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_06.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_07.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_08.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_09.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_10.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_11.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_12.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_13.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_14.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_15.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_16.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_17.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("metallic", "metallic_18.webp", TextTextureRes.ResType.ONLINE));
        metallicList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        // 18 named files plus 3 placeholders give this list 21 entries. The fuel list under key 4
        // has the same size.
        map.put(3, metallicList);

        fuelList.clear();
        fuelList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_01.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_02.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_03.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_04.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_05.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_06.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_07.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_08.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_09.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_10.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_11.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_12.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_13.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_14.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_15.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_16.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_17.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("fuel", "fuel_18.webp", TextTextureRes.ResType.ONLINE));
        fuelList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        map.put(4, fuelList);

        crackList.clear();
        crackList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_01.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_02.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_03.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_04.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_05.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_06.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_07.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_08.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_09.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_10.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_11.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_12.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_13.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_14.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_15.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_16.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_17.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_18.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_19.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("crack", "crack_20.webp", TextTextureRes.ResType.ONLINE));
        crackList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        // 20 named files plus 3 placeholders give 23 entries, and positions 2 to 21 hold crack_01
        // to crack_20.
        map.put(5, crackList);

        psychedList.clear();
        psychedList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_01.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_02.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_03.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_04.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_05.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_06.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_07.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_08.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_09.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_10.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_11.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_12.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_13.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_14.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_15.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_16.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_17.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_18.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_19.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_20.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_21.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_22.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_23.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("psyched", "psyched_24.webp", TextTextureRes.ResType.ONLINE));
        psychedList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        map.put(6, psychedList);

        fireList.clear();
        fireList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_01.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_02.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_03.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_04.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_05.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_06.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_07.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_08.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_09.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_10.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_11.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_12.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_13.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_14.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_15.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_16.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_17.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_18.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_19.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("fire", "fire_20.webp", TextTextureRes.ResType.ONLINE));
        fireList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        map.put(7, fireList);

        colorfulList.clear();
        colorfulList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_01.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_02.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_03.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_04.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_05.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_06.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_07.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_08.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_09.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_10.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_11.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_12.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_13.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_14.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_15.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_16.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_17.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_18.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_19.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("colorful", "colorful_20.webp", TextTextureRes.ResType.ONLINE));
        colorfulList.add(initTextTextureRes("", "", TextTextureRes.ResType.ONLINE));
        // Key 8 is the highest key, which makes map.size() equal 9. The loops in the constructor
        // and in retryLoadTexture depend on that count.
        map.put(8, colorfulList);
    }

    //加载工程内置纹理
    private void loadAssetsTextureBitmaps(List<WBRes> list) {

        // A null list, meaning a key absent from map, leaves nothing to decode and returns at
        // once.
        if (list != null) {
            AssetManager assetManager = context.getAssets();
            for (WBRes wbRes : list) {
                TextTextureRes itemRes = (TextTextureRes) wbRes;
                // Skips placeholders, which have no file behind them.
                if (TextUtils.isEmpty(itemRes.getName())) {
                    continue;
                }
                // The asset path is "texture/<folder>/<name>", for example
                // "texture/recommend/recommend_01.webp". try-with-resources closes the stream
                // whether decoding succeeds or throws.
                try (InputStream inputStream = assetManager.open("texture/" + itemRes.getSaveFolderName() + "/" + itemRes.getName());) {
                    // BitmapFactory.decodeStream returns null when the data cannot be decoded. In
                    // that case a null bitmap is stored on the entry.
                    itemRes.setTextureBitmap(BitmapFactory.decodeStream(inputStream));
                } catch (IOException e) {
                    // Here the try sits inside the loop, so a failed open affects only this entry
                    // and the remaining entries are still decoded.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads each named entry from localPath/<folder>/<name>, for example localPath +
     * "gradient/gradient_01.webp". A missing file leaves that entry's bitmap as it was, so a
     * bitmap from an earlier load stays in place.
     */
    private void loadLocalTextureBitmaps(@Nullable List<WBRes> list) {
        // This try encloses the whole loop. An IOException on one file therefore stops decoding
        // for the rest of that list, unlike the per-entry handling in loadAssetsTextureBitmaps.
        try {
            if (list != null) {
                for (WBRes wbRes : list) {
                    TextTextureRes itemRes = (TextTextureRes) wbRes;
                    if (TextUtils.isEmpty(itemRes.getName())) {
                        continue;
                    }
                    File file = new File(localPath, itemRes.getSaveFolderName() + "/" + itemRes.getName());
                    // A file that is not yet on disk is skipped without error. A later
                    // retryLoadTexture call can decode it once it appears.
                    if (!file.exists()) {
                        continue;
                    }
                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        // The bitmap is set on the shared entry object, so the lists returned
                        // earlier by the getters see it too.
                        itemRes.setTextureBitmap(BitmapFactory.decodeStream(fileInputStream));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh list on every call that holds the same entry objects, minus the empty-named
     * ones. Positions therefore shift: recommend_01.webp sits at 0 here but at 2 in the full list
     * that getMap and getTextureIndexes use.
     */
    private List<WBRes> removeEmptyItems(List<WBRes> list) {
        List<WBRes> newList = new ArrayList<>();
        for (WBRes res : list) {
            if (!TextUtils.isEmpty(res.getName())) {
                newList.add(res);
            }
        }
        return newList;
    }

    @Override
    public TextTextureRes getRes(int i) {
        return null;
    }

    @Override
    public int getCount() {
        return -1;
    }

    /**
     * Each getter allocates a new filtered list per call. Adding to or removing from the result
     * does not change the catalogue, but changes made to the entries inside it do.
     */
    public List<WBRes> getRecommendList() {
        return removeEmptyItems(recommendList);
    }

    public List<WBRes> getGradientList() {
        return removeEmptyItems(gradientList);
    }

    public List<WBRes> getSeamlessList() {
        return removeEmptyItems(seamlessList);
    }

    public List<WBRes> getMetallicList() {
        return removeEmptyItems(metallicList);
    }

    public List<WBRes> getFuelList() {
        return removeEmptyItems(fuelList);
    }

    public List<WBRes> getCrackList() {
        return removeEmptyItems(crackList);
    }

    public List<WBRes> getPsychedList() {
        return removeEmptyItems(psychedList);
    }

    public List<WBRes> getFireList() {
        return removeEmptyItems(fireList);
    }

    public List<WBRes> getColorfulList() {
        return removeEmptyItems(colorfulList);
    }

    /**
     * Becomes true only after a complete retryLoadTexture round, not after the constructor's
     * initial loading.
     */
    public boolean isLoaded() {
        return isLoaded;
    }


    /**
     * Returns the internal map itself, with the full lists and their placeholders. Positions in
     * these lists are the ones that getTextureIndexes reports.
     */
    public Map<Integer, List<WBRes>> getMap() {
        return map;
    }

    //根据名称获取索引
    public Pair<Integer, Integer> getTextureIndexes(String name) {
        // A null or empty name returns null, so the placeholders' shared "" entry in the index is
        // never handed out.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The lookup is an exact, case-sensitive match on the file name, unlike getRes(String).
        // Unknown names give null.
        return textureIndexMap.get(name);
    }

    @Override
    public WBRes getRes(String name) {
        // A null or empty name returns null before the scan, so a placeholder is never returned.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Scans keys in order from 0 to map.size() - 1 and returns the first match. The comparison
        // ignores case, so "Fire_01.WEBP" finds the fire_01.webp entry under key 7.
        for (int i = 0; i < map.size(); i++) {
            List<WBRes> list = map.get(i);
            if (list != null) {
                for (WBRes item : list) {
                    // Calling equalsIgnoreCase on the argument rather than on the item's name
                    // means an entry whose name is null compares false instead of throwing.
                    if (name.equalsIgnoreCase(item.getName())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    /**
     * 重新加载本地纹理
     *
     * @param textureLoadListener 监听纹理全部加载完成
     */
    public void retryLoadTexture(final OnTextureLoadListener textureLoadListener) {
        // With keys 0 to 8 in map this is 9, the number of tasks that must finish before
        // completion is reported.
        final int size = map.size();
        // The counter is shared by all tasks of this round. Its atomic increment gives each task a
        // distinct value, so exactly one task sees the final count.
        final AtomicInteger count = new AtomicInteger(0);
        // The bound is map.size() + 1, so i runs from 1 to 9 and queues nine tasks. Key 9 is
        // absent, so that task decodes nothing but still counts. Key 0, the asset category, is not
        // reloaded here.
        for (int i = 1; i < map.size() + 1; i++) {
            int finalI = i;
            disposeTack.execute(() -> {
                loadLocalTextureBitmaps(map.get(finalI));
                // Whichever task performs the ninth increment sets isLoaded and notifies the
                // listener, whatever order the tasks end in.
                if (count.incrementAndGet() == size) { //加载完成调用方法
                    isLoaded = true;
                    // Only the listener passed to this call is notified; it may be null, in which
                    // case the round just sets isLoaded.
                    if (textureLoadListener != null) {
                        textureLoadListener.onTextureLoadComplete();
                    }
                }
            });
        }
    }


    /**
     * Stores the listener in the field. retryLoadTexture notifies the listener passed to it as an
     * argument, not this field.
     */
    public void setTextureLoadListener(OnTextureLoadListener textureLoadListener) {
        this.textureLoadListener = textureLoadListener;
    }
}
