/*
 * Sends analytics events to Firebase Analytics, with one static method per event, grouped by the
 * grid collage, scrapbook and template editors plus two grid click events. Each method builds a
 * fresh Bundle holding one string parameter under a fixed key and logs it under a fixed event
 * name, so these names and keys are what reports are grouped by. Every method reads the shared
 * static instance, which setFirebaseAnalytics must fill before any of them runs.
 */
package mobi.alriro.mycollage.event;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 事件统计函数集合
 */

public class EventMethods {

    /**
     * Shared by every logging method. It stays null until setFirebaseAnalytics runs, so any log
     * call made before then throws a NullPointerException at logEvent.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * need to set first!!!
     */
    public static void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        // A later call replaces the instance, and every event after that goes to the new one.
        mFirebaseAnalytics = firebaseAnalytics;
    }

    /*===================Grid==================*/
    //1.是否保存成功
    public static void collageSave(String yesOrNo) {
        // A new Bundle is made on each call, so parameters from one event never carry into the
        // next.
        Bundle params = new Bundle();
        params.putString("Save_successful", yesOrNo);
        mFirebaseAnalytics.logEvent("Collage_Save", params);
    }

    //2.grid类型
    public static void collageGrid(String collageGridParams) {
        // The grid name is stored exactly as given; a null argument is put into the bundle as a
        // null value under the key.
        Bundle params = new Bundle();
        params.putString("Grid_type", collageGridParams);
        mFirebaseAnalytics.logEvent("Collage_Grid", params);
    }

    //3.filter类型
    public static void collageFilter(String filterParam) {
        // Uses the Filter_type key, which the template filter event shares; only the event name
        // tells the two apart.
        Bundle params = new Bundle();
        params.putString("Filter_type", filterParam);
        mFirebaseAnalytics.logEvent("Collage_Filter", params);
    }

    //4.是否调整了adjust
    public static void collageAdjust(String adjustParam) {
        Bundle params = new Bundle();
        params.putString("Adjust_click", adjustParam);
        mFirebaseAnalytics.logEvent("Collage_Adjust", params);
    }

    //5.是否选择了text
    public static void collageText(String isTextOrNot) {
        Bundle params = new Bundle();
        params.putString("Text_click", isTextOrNot);
        mFirebaseAnalytics.logEvent("Collage_Text", params);
    }

    //6.background类型
    public static void collageBackground(String backgroundParams) {
        Bundle params = new Bundle();
        params.putString("Background_type", backgroundParams);
        mFirebaseAnalytics.logEvent("Collage_Background", params);
    }

    //7. 导入图片的个数
    public static void collageImportedPhoto(String photoNumString) {
        // The photo count travels as text, so 3 photos become "3". This method and the camera
        // method below log under the same event name and differ only in their parameter key.
        Bundle params = new Bundle();
        params.putString("Photo_number", photoNumString);
        mFirebaseAnalytics.logEvent("Collage_Imported", params);
    }

    //8. 活动中是否拍过照片
    public static void collageImportedCamera(String isTakePicture) {
        Bundle params = new Bundle();
        params.putString("Camera", isTakePicture);
        // Logs under the same event name as the photo count above, but carries only the Camera
        // key.
        mFirebaseAnalytics.logEvent("Collage_Imported", params);
    }

    //9.边框类型
    public static void collageBorder(String borderParams) {
        Bundle params = new Bundle();
        params.putString("Border_type", borderParams);
        // Uses the Border_type key, which the scrapbook border event shares under its own event
        // name.
        mFirebaseAnalytics.logEvent("Collage_Border", params);
    }

    //10.stickers类型
    public static void collageStickers(String stickersParams) {
        Bundle params = new Bundle();
        params.putString("Stickers_type", stickersParams);
        // The sticker type string is passed through unchanged; the scrapbook and template sticker
        // events reuse the Stickers_type key.
        mFirebaseAnalytics.logEvent("Collage_Stickers", params);
    }


    //11.是否调整过 shadow
    public static void collageShadow(String isClick) {
        Bundle params = new Bundle();
        params.putString("Shadow_click", isClick);
        // Uses the Shadow_click key, which the scrapbook shadow event reuses.
        mFirebaseAnalytics.logEvent("Collage_Shadow", params);
    }

    //12.选择或者取消选择 select
    public static void collageSelect(String isSelect) {
        Bundle params = new Bundle();
        params.putString("Select_change", isSelect);
        // Uses the Select_change key, which the scrapbook and template select events reuse, each
        // under its own event name.
        mFirebaseAnalytics.logEvent("Collage_Select", params);
    }

    //13.ratio类别
    public static void collageScale(String ratioParams) {
        Bundle params = new Bundle();
        params.putString("Scale_type", ratioParams);
        // The ratio value goes under the Scale_type key, while the scrapbook ratio uses a
        // different key, proportion_type.
        mFirebaseAnalytics.logEvent("Collage_Scale", params);
    }

    /*===================Grid==================*/


    /*===================scrapbook==================*/
    //1.是否加入scrapbook ADD
    public static void scrapbookAdd(String isAdd) {
        Bundle params = new Bundle();
        params.putString("Add_choose", isAdd);
        // Uses the Add_choose key, which no other event here uses.
        mFirebaseAnalytics.logEvent("Scrapbook_Add", params);
    }

    //2.是否保存成功
    public static void scrapbookSave(String ratioParams) {
        Bundle params = new Bundle();
        // Logged under Save_successful, the same key the collage and template save events use.
        params.putString("Save_successful", ratioParams);
        mFirebaseAnalytics.logEvent("Scrapbook_Save", params);
    }

    //3.Ratio类别
    public static void scrapbookProportion(String ratioParams) {
        Bundle params = new Bundle();
        // This key starts in lowercase, unlike the other keys, and renaming it changes the key the
        // analytics backend receives.
        params.putString("proportion_type", ratioParams);
        mFirebaseAnalytics.logEvent("Scrapbook_Proportion", params);
    }

    //4.background类型
    public static void scrapbookBackground(String backgroundParams) {
        Bundle params = new Bundle();
        params.putString("Background_type", backgroundParams);
        // Uses the Background_type key, the same key as the collage background event.
        mFirebaseAnalytics.logEvent("Scrapbook_Background", params);
    }

    //5. 是否调整了adjust
    public static void scrapbookAdjust(String adjustParam) {
        Bundle params = new Bundle();
        params.putString("Adjust_click", adjustParam);
        // Uses the Adjust_click key, shared with the collage adjust event.
        mFirebaseAnalytics.logEvent("Scrapbook_Adjust", params);
    }

    //6.边框类型
    public static void scrapbookBorder(String borderParams) {
        Bundle params = new Bundle();
        params.putString("Border_type", borderParams);
        mFirebaseAnalytics.logEvent("Scrapbook_Border", params);
    }

    //7.stickers类型
    public static void scrapbookStickers(String stickersParams) {
        Bundle params = new Bundle();
        params.putString("Stickers_type", stickersParams);
        mFirebaseAnalytics.logEvent("Scrapbook_Stickers", params);
    }

    //8.是否调整过 shadow
    public static void scrapbookShadow(String isClick) {
        Bundle params = new Bundle();
        params.putString("Shadow_click", isClick);
        mFirebaseAnalytics.logEvent("Scrapbook_Shadow", params);
    }

    //9.是否调整过 tailor
    public static void scrapbookTailor(String isTailor) {
        Bundle params = new Bundle();
        params.putString("Tailor_click", isTailor);
        // Uses the Tailor_click key, which only this event uses.
        mFirebaseAnalytics.logEvent("Scrapbook_Tailor", params);
    }

    //10.是否选择了text
    public static void scrapbookText(String isTextClick) {
        Bundle params = new Bundle();
        params.putString("Text_click", isTextClick);
        // Uses the Text_click key, also used by the collage and template text events.
        mFirebaseAnalytics.logEvent("Scrapbook_Text", params);
    }

    //11.选择或者取消选择 select
    public static void scrapbookSelect(String isSelect) {
        Bundle params = new Bundle();
        params.putString("Select_change", isSelect);
        mFirebaseAnalytics.logEvent("Scrapbook_Select", params);
    }

    //12.导入中是否拍过照 camera
    public static void scrapbookImportedCamera(String isTakePicture) {
        Bundle params = new Bundle();
        params.putString("Camera", isTakePicture);
        // This method and the photo count method below both log under the Scrapbook_Imported event
        // name, one key each.
        mFirebaseAnalytics.logEvent("Scrapbook_Imported", params);
    }

    //13.导入图片个数
    public static void scrapbookImportedPhoto(String photoNumString) {
        Bundle params = new Bundle();
        params.putString("Photo_number", photoNumString);
        mFirebaseAnalytics.logEvent("Scrapbook_Imported", params);
    }

    /*===================scrapbook==================*/


    /*===================Template==================*/
    //1.Template模板类型
    public static void template(String category_index) {
        Bundle params = new Bundle();
        params.putString("Template_type", category_index);
        // The value is stored as one string, so any combining of fields, such as a name with a
        // category, must happen before this call.
        mFirebaseAnalytics.logEvent("Template", params);
    }

    //2.是否保存成功
    public static void templateSave(String yesOrNo) {
        Bundle params = new Bundle();
        params.putString("Save_successful", yesOrNo);
        // Uses the Save_successful key, the same key as the collage and scrapbook save events.
        mFirebaseAnalytics.logEvent("Template_Save", params);
    }

    //3.filter类型
    public static void templateFilter(String isFilter) {
        Bundle params = new Bundle();
        params.putString("Filter_type", isFilter);
        // Uses the Filter_type key, the same key as the collage filter, told apart only by the
        // Template_Filter event name.
        mFirebaseAnalytics.logEvent("Template_Filter", params);
    }

    //4.stickers类型
    public static void templateStickers(String stickersParams) {
        Bundle params = new Bundle();
        params.putString("Stickers_type", stickersParams);
        // Stickers_type is the shared sticker key used by all three editors.
        mFirebaseAnalytics.logEvent("Template_Stickers", params);
    }

    //5.是否选择了text
    public static void templateText(String isText) {
        Bundle params = new Bundle();
        params.putString("Text_click", isText);
        mFirebaseAnalytics.logEvent("Template_Text", params);
    }

    //6.选择或者取消选择 select
    public static void templateSelect(String isSelect) {
        Bundle params = new Bundle();
        params.putString("Select_change", isSelect);
        mFirebaseAnalytics.logEvent("Template_Select", params);
    }

    //7.导入中是否拍过照 camera
    public static void templateImportedCamera(String yesOrNo) {
        Bundle params = new Bundle();
        params.putString("Camera", yesOrNo);
        // This method and the photo count method below share the Template_Imported event name and
        // differ only in their key.
        mFirebaseAnalytics.logEvent("Template_Imported", params);
    }

    //8.导入图片个数
    public static void templateImportedPhoto(String photoNumString) {
        Bundle params = new Bundle();
        params.putString("Photo_number", photoNumString);
        mFirebaseAnalytics.logEvent("Template_Imported", params);
    }

    /*===================Template==================*/

    /*===================Grid MyMovie/MagoVideo==================*/

    public static void gridMyMovie(String templateParams) {
        // The caller's string is the only parameter sent with this event.
        Bundle params = new Bundle();
        params.putString("MyMovie_click", templateParams);
        mFirebaseAnalytics.logEvent("Grid_MyMovie", params);
    }

    public static void gridMagoVideo(String templateParams) {
        // Built like the method above, with its own event name and its own click key.
        Bundle params = new Bundle();
        params.putString("Mago_click", templateParams);
        mFirebaseAnalytics.logEvent("Grid_MagoVideo", params);
    }

    /*===================Grid MyMovie/MagoVideo==================*/


}
