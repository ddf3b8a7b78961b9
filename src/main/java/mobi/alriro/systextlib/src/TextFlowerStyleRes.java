/*
 * Style resource that holds a long feature value; getIconName strips the fixed icon folder prefix
 * from the icon file name by length.
 */
package mobi.alriro.systextlib.src;

import mobi.alriro.lib.resource.WBRes;

public class TextFlowerStyleRes extends WBRes {
    private long textStyleFeature;


    public String getIconName() {
        String iconFileName = getIconFileName();
        // Assumes the icon file name starts with this prefix; a shorter name makes substring
        // throw.
        int x = "text_style/icons/".length();
        return iconFileName.substring(x);
    }

    public long getTextStyleFeature() {
        return textStyleFeature;
    }

    public void setTextStyleFeature(long textStyleFeature) {
        this.textStyleFeature = textStyleFeature;
    }
}
