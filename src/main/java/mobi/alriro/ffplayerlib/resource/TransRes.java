/*
 * Describes a video transition choice: its GPU transition type, a selected-state icon in assets, a
 * group name and a color. Two resources count as equal when they have the same transition type.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

public class TransRes extends WBRes{

    private GPUFilterType videoTransType;

    private String selectedIconPath;

    private String groupName;
    private int color;

    public GPUFilterType getVideoTransType() {
        return videoTransType;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the transition type is compared, so resources that differ in name, icon or group
        // are still equal. Two null types are also equal.
        return obj instanceof TransRes && videoTransType == ((TransRes) obj).getVideoTransType();
    }

    @Override
    public int hashCode() {
        // This matches equals by hashing only the transition type, with 0 for null.
        return videoTransType == null ? 0 : videoTransType.hashCode();
    }

    public void setVideoTransType(GPUFilterType videoTransType) {
        this.videoTransType = videoTransType;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    public Bitmap getSelectedIcon() {
        // Without a path there is no icon. Otherwise the bitmap is loaded from assets again on
        // every call.
        if(selectedIconPath == null)return null;
        return BitmapUtils.loadAssetBitmap(getResources(),selectedIconPath);
    }


    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
