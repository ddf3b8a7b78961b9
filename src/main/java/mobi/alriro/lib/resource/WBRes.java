package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.buy.BuyMaterial;

/**
 * A named material of the app (filter, sticker, background, font, ...) with the icon that lists
 * show for it. The icon lives in the app's resources, its assets, or a file.
 */
public class WBRes {

    /** Where a file of a material lives. */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE, SDCARD, FILTERED
    }

    protected Context context;
    protected String name;
    protected String iconFileName;
    /** -1 while no resource id is set. */
    protected int iconID = -1;
    protected LocationType iconType;
    /** Set when the icon shown now is a stand-in and the real one comes through getAsyncIconBitmap. */
    protected boolean asyncIcon;
    private BuyMaterial buyMaterial;
    private String buyName;
    private String showText;
    private boolean isShowText;
    private int textColor;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /** The icon from the resources, the assets or a file, as iconType says; null otherwise. */
    public Bitmap getIconBitmap() {
        if (iconType == LocationType.RES) {
            return BitmapUtils.loadRawBitmap(getResources(), iconID);
        } else if (iconType == LocationType.ASSERT) {
            return BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
        } else if (iconType == LocationType.CACHE || iconType == LocationType.SDCARD) {
            return BitmapFactory.decodeFile(iconFileName);
        }
        return null;
    }

    /** Hands the icon to the listener; subclasses that make it in the background post it later. */
    public void getAsyncIconBitmap(WBAsyncPostIconListener listener) {
        listener.postIcon(getIconBitmap());
    }

    public BuyMaterial getBuyMaterial() {
        return buyMaterial;
    }

    public void setBuyMaterial(BuyMaterial buyMaterial) {
        this.buyMaterial = buyMaterial;
    }

    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
