/*
 * Defines a fixed set of preset text styles, each pairing a preview image in the assets
 * text_combination folder with colors. An entry has either a text color plus optional border and
 * background colors, or a list of text colors. The lazily created shared instance builds all ten
 * entries in its constructor, choosing an initAssetItem overload by argument types, and getCount
 * and getRes(int) then read the list by position.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.TextCombinationRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextCombinationManager implements WBManager {

    private Context context = null;
    private List<TextCombinationRes> resList;
    private static TextCombinationManager bgImageManager;

    /**
     * The first call creates the instance with its context; later calls return it and do not use
     * their argument.
     */
    public static TextCombinationManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new TextCombinationManager(context);
        }
        return bgImageManager;
    }

    private TextCombinationManager(Context context) {
        this.context = context;

        resList = new ArrayList<>();

        // Two int colors select the text-and-border overload, so bt_1 gets a text color and a
        // border color but no background color.
        resList.add(initAssetItem("bt_1", Color.parseColor("#54F0C8"), Color.parseColor("#010201"), "text_combination/text_01.png"));
        // Three int colors select the overload that also sets the background color.
        resList.add(initAssetItem("bt_2", Color.parseColor("#FDC2E4"), Color.parseColor("#7C50D3"), Color.parseColor("#BDDBFF"), "text_combination/text_02.png"));
        // Passes 0 as the border color, the same int value as Color.TRANSPARENT, while still
        // setting the text and background colors.
        resList.add(initAssetItem("bt_3", Color.parseColor("#F4F29F"), 0, Color.parseColor("#E85426"), "text_combination/text_03.png"));
        resList.add(initAssetItem("bt_4", Color.parseColor("#EDDAD4"), 0, Color.parseColor("#0F4128"), "text_combination/text_04.png"));



        // These four entries carry five text colors each, taken from getList05 to getList08, which
        // are called here during construction.
        resList.add(initAssetItem("bt_5", getList05(), "text_combination/text_05.png"));
        resList.add(initAssetItem("bt_6", getList06(), "text_combination/text_06.png"));
        resList.add(initAssetItem("bt_7", getList07(), "text_combination/text_07.png"));
        resList.add(initAssetItem("bt_8", getList08(), "text_combination/text_09.png"));


        // Entries are stored in add order, so this one sits at index 8 and bt_10 at index 9;
        // getCount returns 10.
        resList.add(initAssetItem("bt_9", Color.parseColor("#247865"), Color.parseColor("#FDB2DC"), "text_combination/text_08.png"));
        resList.add(initAssetItem("bt_10", Color.parseColor("#F1C62E"), 0, Color.parseColor("#3724EF"), "text_combination/text_10.png"));


    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Builds a new list on every call, holding five parsed colors in a fixed order;
     * Color.parseColor throws IllegalArgumentException on a malformed string.
     */
    public List<Integer> getList05() {
        List<Integer> list = new ArrayList<>();
        list.add(Color.parseColor("#F399BF"));
        list.add(Color.parseColor("#26804B"));
        list.add(Color.parseColor("#F7C527"));
        list.add(Color.parseColor("#385BAD"));
        list.add(Color.parseColor("#E7232F"));

        return list;
    }


    public List<Integer> getList06() {

        List<Integer> list = new ArrayList<>();
        list.add(Color.parseColor("#DDFD65"));
        list.add(Color.parseColor("#B9DB59"));
        list.add(Color.parseColor("#339086"));
        list.add(Color.parseColor("#34A0A3"));
        list.add(Color.parseColor("#59B7C1"));

        return list;
    }


    public List<Integer> getList07() {

        List<Integer> list = new ArrayList<>();
        list.add(Color.parseColor("#3E2E55"));
        list.add(Color.parseColor("#1A498F"));
        list.add(Color.parseColor("#6B86B5"));
        list.add(Color.parseColor("#8FA5CC"));
        list.add(Color.parseColor("#CAD2E9"));

        return list;
    }

    public List<Integer> getList08() {
        List<Integer> list = new ArrayList<>();
        list.add(Color.parseColor("#70D6FF"));
        list.add(Color.parseColor("#F670A7"));
        list.add(Color.parseColor("#F79770"));
        list.add(Color.parseColor("#FBD671"));
        list.add(Color.parseColor("#E9FF70"));
        return list;
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        // The index runs from 0 to 9; ArrayList throws IndexOutOfBoundsException outside that
        // range.
        return resList.get(index);
    }

    protected TextCombinationRes initAssetItem(String name, String imageFileName) {
        TextCombinationRes res = new TextCombinationRes();
        res.setContext(context);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    public TextCombinationRes initAssetItem(String name, int textColor, String imageFileName) {
        TextCombinationRes res = new TextCombinationRes();
        res.setContext(context);
        res.setTextColor(textColor);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    public TextCombinationRes initAssetItem(String name, int textColor, int borderColor, String imageFileName) {
        TextCombinationRes res = new TextCombinationRes();
        res.setContext(context);
        res.setTextColor(textColor);
        res.setBorderColor(borderColor);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Sets every color given plus the image path, and marks the image as an asset-located
     * resource, like the other overloads.
     */
    public TextCombinationRes initAssetItem(String name, int textColor, int borderColor, int bgColor, String imageFileName) {
        TextCombinationRes res = new TextCombinationRes();
        res.setContext(context);
        res.setTextColor(textColor);
        res.setBorderColor(borderColor);
        res.setBgColor(bgColor);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Sets a list of text colors instead of a single text color; the border and background colors
     * are left unset here.
     */
    public TextCombinationRes initAssetItem(String name, List<Integer> textColors, String imageFileName) {
        TextCombinationRes res = new TextCombinationRes();
        res.setContext(context);
        res.setTextColors(textColors);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }
    @Override
    public boolean isRes(String name) {
        return false;
    }

}
