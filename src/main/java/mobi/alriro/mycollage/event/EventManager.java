/*
 * Collects the choices a user makes in the grid collage, scrapbook and template editors and hands
 * them to EventStorage as analytics events. A single eagerly created instance holds public fields
 * that editor code sets as the user works. Each editor's close method (collageActivityClose,
 * scrapActivityClose, templateActivityClose) then reports the gathered values in a fixed order and
 * resets most of them, so the next session starts clear. The remaining public methods report at
 * once when called. No access is synchronized.
 */
package mobi.alriro.mycollage.event;

import android.text.TextUtils;

import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.textview.ShowTextStickerView;

/**
 * 事件统计工具类
 * <p>
 * 格式统一：
 * "直接点击特效类型"
 * 例如：filter点击了A，则传A
 */
public class EventManager {
    /**
     * Created when the class loads, and getEventManagerInstance always returns this same object,
     * so all three editors share one set of fields.
     */
    private static EventManager eventManager = new EventManager();

    private EventManager() {
    }

    public static EventManager getEventManagerInstance() {
        return eventManager;
    }

    private String TAG = "EventManager";

    /**
     * The last type passed to startActivityImported; the branches below use 1 for grid, 2 for
     * template and 4 for scrapbook.
     */
    public int activityType;

    /*===================Grid==================*/
    private String collageGridName;
    /**
     * startActivityImported reports this flag and then clears it.
     */
    public boolean isTakePicture = false;

    public String scaleType;

    /**
     * Reports the import for the chosen editor: the camera flag, then the photo count as text, so
     * 5 photos become "5". Any other activityType is stored but logs nothing, and isTakePicture is
     * cleared in every case.
     */
    public void startActivityImported(int importedPicNum, int activityType) {
        this.activityType = activityType;
        if (activityType == 1) {//Grid
            EventStorage.collageImportedCamera(isTakePicture);
            EventStorage.collageImportedPhoto(String.valueOf(importedPicNum));
        } else if (activityType == 4) {//scrapbook
            EventStorage.scrapbookImportedCamera(isTakePicture);
            EventStorage.scrapbookImportedPhoto(String.valueOf(importedPicNum));
        } else if (activityType == 2) {//template
            EventStorage.templateImportedCamera(isTakePicture);
            EventStorage.templateImportedPhoto(String.valueOf(importedPicNum));
        }
        isTakePicture = false;
    }

    /**
     * Kept until overwritten, because collageGrid never clears it. A close without a new name
     * reports the previous name, or null if none was ever set.
     */
    public void setCollageGridName(String collageGridName) {
        this.collageGridName = collageGridName;
    }

    public String bgNameCollage;
    public String bgGroupNameCollage;
    public String backgroundTypeCollage;

    /**
     * Each tool uses a pair of flags: the isTouch flag decides whether anything is reported on
     * close, and the other flag is the value reported.
     */
    public boolean isAdjustCollage = false;
    public boolean isTouchAdjustCollage = false;
    public boolean isTextClickCollage = false;
    public boolean isTouchTextCollage = false;

    public boolean isShadowClickCollage = false;
    public boolean isShadowTouchCollage = false;


    public boolean isSelectChange = false;


    public String filterNameCollage;

    public String borderNameCollage;//边框

    //合集结束事件
    public void collageActivityClose() {
        // Events reach EventStorage in this order. Filter, border and stickers are not part of
        // this flush and go out through their own public methods.
        collageGrid();//1.grid
        collageAdjust();//2.adjust
        collageText();//3.text
        collageBackground();//4.background
        collageShadow();//5.shadow
        collageSelect();//6.select
        collageScale();//7.scale
    }

    //grid
    private void collageGrid() {
        EventStorage.collageGrid(collageGridName);
    }

    //filter
    public void collageFilter() {
        // Only a real choice is reported, so null and "None" are skipped. Only a reported name is
        // cleared, so "None" stays stored until it is replaced.
        if (filterNameCollage != null) {
            if (!filterNameCollage.equals("None")) {
                EventStorage.collageFilter(filterNameCollage);
                filterNameCollage = null;
            }
        }
    }

    //adjust
    private void collageAdjust() {
        // For example, a tool that was touched but left unchanged reports false, and one never
        // touched reports nothing. Both flags reset after a report.
        if (isTouchAdjustCollage){
            EventStorage.collageAdjust(isAdjustCollage);
            isAdjustCollage = false;
            isTouchAdjustCollage = false;
        }
    }

    //text
    private void collageText() {
        if (isTouchTextCollage) {
            EventStorage.collageText(isTextClickCollage);
            isTextClickCollage = false;
            isTouchTextCollage = false;
        }
    }

    //background
    private void collageBackground() {
        // The type is the group followed by the name with no separator, so group "Color" and name
        // "Red" give "ColorRed". Only a set group triggers the report and the reset of all three
        // fields.
        backgroundTypeCollage = bgGroupNameCollage + bgNameCollage;
        if (bgGroupNameCollage != null) {
            EventStorage.collageBackground(backgroundTypeCollage);
            backgroundTypeCollage = null;
            bgGroupNameCollage = null;
            bgNameCollage = null;
        }
    }

    //saved
    public void collageSave(boolean isSaved) {
        EventStorage.collageSave(isSaved);
    }

    //border
    public void collageBorder() {
        if (borderNameCollage != null) {
            if (!borderNameCollage.equals("None")) {
                EventStorage.collageBorder(borderNameCollage);
                borderNameCollage = null;
            }
        }
    }

    //stickers
    public void collageStickers(String collageStickersType) {
        EventStorage.collageStickers(collageStickersType);
    }

    //shadow
    private void collageShadow() {
        if (isShadowTouchCollage) {
            EventStorage.collageShadow(isShadowClickCollage);
            isShadowTouchCollage = false;
            isShadowClickCollage = false;
        }
    }

    //select
    private void collageSelect() {
        // Unlike adjust or text, select is reported on every close, sending false when nothing
        // changed, and is then reset.
        EventStorage.collageSelect(isSelectChange);
        isSelectChange = false;
    }

    //scale
    public void collageScale() {
        // isEmpty covers both null and "", so an unset scale sends nothing. The field is cleared
        // after a report, so calling this again before a new value is set sends nothing.
        if (!TextUtils.isEmpty(scaleType)) {
            EventStorage.collageScale(scaleType);
            scaleType = null;
        }
    }
    /*===================Grid==================*/


    /*===================scrapbook==================*/

    public boolean isAdjustScrap;

    public boolean isTouchAdjustScrap = false;

    public String scrapBorderName;

    public boolean isScrapShadow = false;

    public boolean isTouchShadowScrap = false;

    public boolean isScrapTailor = false;

    public boolean isScrapSelect = false;

    private String scrapRatio = null;

    //合集结束事件
    public void scrapActivityClose() {
        //1.proportion
        scrapbookProportion();
        //2.background
        scrapbookBackground();
        //3.adjust
        scrapbookAdjust();
        //4.shadow
        scrapbookShadow();
        //5.select
        scrapbookSelect();
    }

    public String backgroundTypeScrap;//背景scrapbook使用
    public String bgNameScrap;
    public String bgGroupNameScrap;

    //border
    public void scrapbookBorder() {
        // Any non-null name is reported, "None" included, unlike the collage border check.
        if (scrapBorderName != null) {
            EventStorage.scrapbookBorder(scrapBorderName);
            scrapBorderName = null;
        }
    }

    public void scrapbookSave(boolean isSaved) {
        EventStorage.scrapbookSave(isSaved);
    }


    //proportion
    //规则1.2.3表示除了全部剪裁效果，其他两种比例
    public void setScrapRatio(int ratio) {
        // Maps the editor's ratio code to a label: 1 to "Fill", 2 to "1:1" and 3 to "4:5". Any
        // other code leaves the previous label in place.
        if (ratio == 1) { //1. full 全部剪裁
            scrapRatio = "Fill";
        } else if (ratio == 2) { //1:1
            scrapRatio = "1:1";
        } else if (ratio == 3) { //4:5
            scrapRatio = "4:5";
        }
    }

    private void scrapbookProportion() {
        // The label is not cleared after reporting, so it carries into the next scrapbook close
        // until setScrapRatio changes it.
        if (scrapRatio != null) {
            EventStorage.scrapbookProportion(scrapRatio);
        }
    }

    //adjust
    private void scrapbookAdjust() {
        if (isTouchAdjustScrap) {
            EventStorage.scrapbookAdjust(isAdjustScrap);
            isTouchAdjustScrap = false;
            isAdjustScrap = false;
        }
    }

    //Text
    public void scrapbookText(InstaTextView instaTextView) {
        // With no text view nothing is logged. Otherwise true is sent when the sticker view holds
        // at least one sticker, and false when it holds none or is missing.
        if (instaTextView == null) {
            return;
        }
        ShowTextStickerView showTextView = instaTextView.getShowTextView();
        if (showTextView != null && showTextView.getStickerCount() > 0) {
            EventStorage.scrapbookText(true);
        } else {
            EventStorage.scrapbookText(false);
        }

    }

    //background
    private void scrapbookBackground() {
        // Built the same way as the collage background, for example "Color" and "Red" give
        // "ColorRed", and reported only when a group is set.
        backgroundTypeScrap = bgGroupNameScrap + bgNameScrap;
        if (bgGroupNameScrap != null) {
            EventStorage.scrapbookBackground(backgroundTypeScrap);
            backgroundTypeScrap = null;
            bgGroupNameScrap = null;
            bgNameScrap = null;
        }
    }

    //stickers
    public void scrapbookStickers(String scrapbookStickersType) {
        EventStorage.scrapbookStickers(scrapbookStickersType);
    }

    //shadow
    private void scrapbookShadow() {
        // Reported only when the shadow tool was touched, after which both flags are reset.
        if (isTouchShadowScrap) {
            EventStorage.scrapbookShadow(isScrapShadow);
            isScrapShadow = false;
            isTouchShadowScrap = false;
        }
    }

    //add
    public void scrapbookAdd(boolean isAdd) {
        EventStorage.scrapbookAdd(isAdd);
    }

    //tailor
    public void scrapbookTailor() {
        // Reported on every call with no touch gate, then reset, so a second call without new
        // tailoring sends false.
        EventStorage.scrapbookTailor(isScrapTailor);
        isScrapTailor = false;
    }

    //select
    private void scrapbookSelect() {
        // Always reported on close, false included, then reset for the next session.
        EventStorage.scrapbookSelect(isScrapSelect);
        isScrapSelect = false;
    }

    /*===================scrapbook==================*/


    /*===================template==================*/
    //filter
    public String filterTypeTemplate;

    //select
    public boolean isTemplateSelect = false;

    //合集结束事件
    public void templateActivityClose() {
        //1.filter
        templateFilter();
        //2.select
        templateSelect();
    }

    //filter
    private void templateFilter() {
        // Same rule as the collage filter: null and "None" are skipped, and only a reported name
        // is cleared.
        if (filterTypeTemplate != null) {
            if (!filterTypeTemplate.equals("None")) {
                EventStorage.templateFilter(filterTypeTemplate);
                filterTypeTemplate = null;
            }
        }
    }

    //Text
    public void templateText(InstaTextView instaTextView) {
        if (instaTextView == null) {
            return;
        }
        ShowTextStickerView showTextView = instaTextView.getShowTextView();
        // The sticker count decides the value: one or more stickers sends true, and none or a
        // missing sticker view sends false.
        if (showTextView != null && showTextView.getStickerCount() > 0) {
            EventStorage.templateText(true);
        } else {
            EventStorage.templateText(false);
        }
    }

    //saved
    public void templateSave(boolean isSaved) {
        EventStorage.templateSave(isSaved);
    }


    //stickers
    public void templateStickers(String templateStickersType) {
        EventStorage.templateStickers(templateStickersType);
    }

    //select
    private void templateSelect() {
        // Sent on every template close whether or not anything changed, then reset.
        EventStorage.templateSelect(isTemplateSelect);
        isTemplateSelect = false;
    }

    public void template(String templateName, int categoryID) {
        // Joins the name and the category with an underscore, so "Love" in category 3 becomes
        // "Love_3".
        EventStorage.template(templateName + "_" + categoryID);
    }

    /*===================template==================*/

}
