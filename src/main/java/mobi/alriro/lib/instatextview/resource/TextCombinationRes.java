/*
 * Holds an image resource for a text combination together with its background, border and text
 * colours, and loads its asset image as the icon bitmap.
 */
package mobi.alriro.lib.instatextview.resource;

import android.graphics.Bitmap;

import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * 字符图片资源
 */
public class TextCombinationRes extends WBImageRes {
    private int bgColor;
    private int borderColor;
    /**
     * Stored by reference: the setter keeps the caller's list as given.
     */
    private List<Integer> textColors;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public List<Integer> getTextColors() {
        return textColors;
    }

    public void setTextColors(List<Integer> textColors) {
        this.textColors = textColors;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Returns null when no image file name is set; otherwise the asset is loaded through the
        // sampled loader with a factor of 2.
        if (getImageFileName() != null) {
            Bitmap bm = BitmapUtils.loadSampledAssetBitmap(getResources(), imageFileName, 2);
            return bm;
        }
        return null;
    }
}
