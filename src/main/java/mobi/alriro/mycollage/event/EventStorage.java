/*
 * Static bridge that reports user actions in the collage, template and scrapbook features, plus
 * two grid promotion entries, to EventMethods. Each method writes one Log.i line under a shared
 * tag, then forwards the action to the EventMethods method with the same name. String arguments
 * pass through unchanged, booleans become "Yes" or "No", and the save methods forward only true.
 * The class keeps no state besides the tag, so its methods can be called in any order.
 */
package mobi.alriro.mycollage.event;

import android.util.Log;

public class EventStorage {

    /**
     * Tag for every Log.i call below; it is static but not final, so reassigning it would change
     * the tag of all later log lines.
     */
    private static String TAG = "EventStorage";

    //照片拼图
    //collage--模版使用类型
    public static void collageGrid(String s){
        // Each String-taking method logs the value first and then passes it unchanged to
        // EventMethods; a null s shows up as "null" in the log through string concatenation, and
        // what happens to it after that is up to the EventMethods call.
        Log.i(TAG,"collage模版使用类型："+s);
        EventMethods.collageGrid(s);

    }
    //collage--导入图片数量
    public static void collageImportedPhoto(String s){
        Log.i(TAG,"collage导入图片数量："+s);
        EventMethods.collageImportedPhoto(s);
    }
    //collage--导入点击相机
    public static void collageImportedCamera(boolean isClick){
        Log.i(TAG,"collage导入点击相机："+isClick);
        // Boolean actions are reported as strings, e.g. collageImportedCamera(true) forwards "Yes"
        // and collageImportedCamera(false) forwards "No"; every boolean method here uses this
        // mapping except the three save methods.
        if(isClick){
            EventMethods.collageImportedCamera("Yes");
        }else {
            EventMethods.collageImportedCamera("No");
        }
    }
    //collage--选中图片
    public static void collageSelect(boolean isSelect){
        Log.i(TAG,"collage选中图片："+isSelect);
        if(isSelect){
            EventMethods.collageSelect("Yes");
        }else {
            EventMethods.collageSelect("No");
        }
    }
    //collage--比例
    public static void collageScale(String s){
        Log.i(TAG,"collage比例："+s);
        EventMethods.collageScale(s);
    }
    //collage--贴纸
    public static void collageStickers(String s) {
        Log.i(TAG, "collage贴纸：" + s);
        EventMethods.collageStickers(s);
    }
    //collage--滤镜
    public static void collageFilter(String s){
        Log.i(TAG,"collage滤镜："+s);
        EventMethods.collageFilter(s);
    }
    //collage--文字
    public static void collageText(boolean isClick){
        Log.i(TAG,"collage文字："+isClick);
        if(isClick){
            EventMethods.collageText("Yes");
        }else {
            EventMethods.collageText("No");
        }
    }

    //collage--边框
    public static void collageBorder(String s){
        Log.i(TAG,"collage边框："+s);
        EventMethods.collageBorder(s);
    }
    //collage--背景
    public static void collageBackground(String s){
        Log.i(TAG,"collage背景："+s);
        EventMethods.collageBackground(s);
    }
    //collage--阴影
    public static void collageShadow(boolean isClick){
        Log.i(TAG,"collage阴影："+isClick);
        if(isClick){
            EventMethods.collageShadow("Yes");
        }else {
            EventMethods.collageShadow("No");
        }
    }
    //collage--调节
    public static void collageAdjust(boolean isClick){
        Log.i(TAG,"collage调节："+isClick);
        if(isClick){
            EventMethods.collageAdjust("Yes");
        }else {
            EventMethods.collageAdjust("No");
        }
    }
    //collage--保存
    public static void collageSave(boolean isClick){
        Log.i(TAG,"collage保存："+isClick);
        // Only a true flag is forwarded: collageSave(false) still writes the log line but sends no
        // event, so no "No" save event is ever produced.
        if(isClick){
            EventMethods.collageSave("Yes");
        }
    }


    //Template拼图
    //Template--模版使用类型
    public static void template(String s){
        Log.i(TAG,"Template模版："+s);
        EventMethods.template(s);
    }
    //Template--导入图片数量
    public static void templateImportedPhoto(String s){
        Log.i(TAG,"Template导入图片数量："+s);
        EventMethods.templateImportedPhoto(s);
    }
    //Template--导入点击相机
    public static void templateImportedCamera(boolean isClick){
        Log.i(TAG,"Template导入点击相机："+isClick);
        if(isClick){
            EventMethods.templateImportedCamera("Yes");
        }else {
            EventMethods.templateImportedCamera("No");
        }
    }
    //Template--选中图片
    public static void templateSelect(boolean isSelect){
        Log.i(TAG,"Template选中图片："+isSelect);
        if(isSelect){
            EventMethods.templateSelect("Yes");
        }else {
            EventMethods.templateSelect("No");
        }
    }
    //Template--滤镜
    public static void templateFilter(String s){
        Log.i(TAG,"Template滤镜："+s);
        EventMethods.templateFilter(s);
    }
    //Template--贴纸
    public static void templateStickers(String s){
        Log.i(TAG,"Template贴纸："+s);
        EventMethods.templateStickers(s);
    }
    //Template--文字
    public static void templateText(boolean isClick){
        Log.i(TAG,"Template文字："+isClick);
        if(isClick){
            EventMethods.templateText("Yes");
        }else {
            EventMethods.templateText("No");
        }
    }

    //Template--保存
    public static void templateSave(boolean isClick){
        Log.i(TAG,"Template保存："+isClick);
        // As in collageSave, a false flag is logged but not forwarded.
        if(isClick){
            EventMethods.templateSave("Yes");
        }
    }


    //Scrapbook拼图
    //Scrapbook--比例
    public static void scrapbookProportion(String s){
        // The scrapbook aspect setting goes to scrapbookProportion while the collage one goes to
        // collageScale, so callers must use the method of their own feature to land in the right
        // EventMethods call.
        Log.i(TAG,"Scrapbook比例："+s);
        EventMethods.scrapbookProportion(s);
    }
    //Scrapbook--导入图片数量
    public static void scrapbookImportedPhoto(String s){
        Log.i(TAG,"Scrapbook导入图片数量："+s);
        EventMethods.scrapbookImportedPhoto(s);
    }
    //Scrapbook--导入点击相机
    public static void scrapbookImportedCamera(boolean isClick){
        Log.i(TAG,"Scrapbook导入点击相机："+isClick);
        if(isClick){
            EventMethods.scrapbookImportedCamera("Yes");
        }else {
            EventMethods.scrapbookImportedCamera("No");
        }
    }

    //Scrapbook--选中图片
    public static void scrapbookSelect(boolean isSelect){
        Log.i(TAG,"Scrapbook选中图片："+isSelect);
        if(isSelect){
            EventMethods.scrapbookSelect("Yes");
        }else {
            EventMethods.scrapbookSelect("No");
        }
    }

    //Scrapbook--边框
    public static void scrapbookBorder(String s){
        Log.i(TAG,"Scrapbook边框："+s);
        EventMethods.scrapbookBorder(s);
    }
    //Scrapbook--背景
    public static void scrapbookBackground(String s){
        Log.i(TAG,"Scrapbook背景："+s);
        EventMethods.scrapbookBackground(s);
    }
    //Scrapbook--阴影
    public static void scrapbookShadow(boolean isClick){
        Log.i(TAG,"Scrapbook阴影："+isClick);
        if(isClick){
            EventMethods.scrapbookShadow("Yes");
        }else {
            EventMethods.scrapbookShadow("No");
        }
    }
    //Scrapbook--文字
    public static void scrapbookText(boolean isClick){
        Log.i(TAG,"Scrapbook文字："+isClick);
        if(isClick){
            EventMethods.scrapbookText("Yes");
        }else {
            EventMethods.scrapbookText("No");
        }
    }
    //Scrapbook--调节
    public static void scrapbookAdjust(boolean isClick){
        Log.i(TAG,"Scrapbook调节："+isClick);
        if(isClick){
            EventMethods.scrapbookAdjust("Yes");
        }else {
            EventMethods.scrapbookAdjust("No");
        }
    }
    //Scrapbook--贴纸
    public static void scrapbookStickers(String s){
        Log.i(TAG,"Scrapbook贴纸："+s);
        EventMethods.scrapbookStickers(s);
    }

    //Scrapbook--添加图片
    public static void scrapbookAdd(boolean isClick){
        Log.i(TAG,"Scrapbook添加图片："+isClick);
        if(isClick){
            EventMethods.scrapbookAdd("Yes");
        }else {
            EventMethods.scrapbookAdd("No");
        }
    }
    //Scrapbook--裁剪
    public static void scrapbookTailor(boolean isClick){
        Log.i(TAG,"Scrapbook裁剪："+isClick);
        if(isClick){
            EventMethods.scrapbookTailor("Yes");
        }else {
            EventMethods.scrapbookTailor("No");
        }
    }
    //Scrapbook--保存
    public static void scrapbookSave(boolean isClick){
        Log.i(TAG,"Scrapbook保存："+isClick);
        // As in collageSave, a false flag is logged but not forwarded.
        if(isClick){
            EventMethods.scrapbookSave("Yes");
        }
    }


    //推广
    public static void gridMyMovie(String isShow){
        // gridMyMovie and gridMagoVideo write the same log label, so only the EventMethods call
        // they reach tells them apart; the String argument, despite its name, is forwarded
        // unchanged rather than tested.
        Log.i(TAG,"推广："+isShow);
        EventMethods.gridMyMovie(isShow);
    }

    public static void gridMagoVideo(String isShow){
        Log.i(TAG,"推广："+isShow);
        EventMethods.gridMagoVideo(isShow);
    }

}
