package mobi.alriro.lib.instatextview.resource;

import mobi.alriro.lib.resource.WBRes;

/**
 * A font of the text editor: its file in the assets (empty for the default typeface), where the
 * file lies, and the height that the font adds to a line.
 */
public class FontRes extends WBRes {
    private String fontFileName;
    private LocationType locationType;
    private int textAddHeight;

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public int getTextAddHeight() {
        return textAddHeight;
    }

    public void setTextAddHeight(int textAddHeight) {
        this.textAddHeight = textAddHeight;
    }
}
