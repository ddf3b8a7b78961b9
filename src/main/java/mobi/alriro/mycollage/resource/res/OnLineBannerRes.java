/*
 * Online banner entry whose icon and origin URLs are built on each call. Each one is the
 * materials.host system property (or its fallback) plus "/grid/" plus the stored relative name.
 * Local save locations come from the resource name under the sticker folder of the online material
 * directory.
 */
package mobi.alriro.mycollage.resource.res;

import item.MemoryAwareImageRes;

import mobi.alriro.mycollage.application.MyCollageApplication;

public class OnLineBannerRes extends MemoryAwareImageRes {
    private int itemCount;
    private String originUrl;
    private String iconUrl;
    private int backgroundColor;
    private String saveOriginPath;
    private String saveOriginFilePath;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getIconUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        // For example, with no property set and iconUrl "a.png", the result is the fallback host,
        // then "/grid/", then "a.png". A null iconUrl appends the text "null".
        return stringBuffer.append(System.getProperty("materials.host", "https://assets.example") + "/grid/").append(iconUrl).toString();
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getOriginUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        // Built the same way as the icon URL, from the stored originUrl fragment.
        return stringBuffer.append(System.getProperty("materials.host", "https://assets.example") + "/grid/").append(originUrl).toString();
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getSaveOriginPath() {
        // For a resource named X this gives ONLINE_MATERIAL_PATH + "sticker/X/original.zip". The
        // method below gives the same path without ".zip".
        return new StringBuffer(MyCollageApplication.ONLINE_MATERIAL_PATH).append("sticker/").append(getName()).append("/original.zip").toString();
    }

    public String getSaveOriginFilePath() {
        return new StringBuffer(MyCollageApplication.ONLINE_MATERIAL_PATH).append("sticker/").append(getName()).append("/original").toString();
    }
}
