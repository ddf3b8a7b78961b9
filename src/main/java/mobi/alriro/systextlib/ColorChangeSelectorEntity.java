/*
 * Holds four int identifiers for one color-change choice: a display name, an icon, a
 * selected-state icon, and an index into a color array.
 */
package mobi.alriro.systextlib;

public class ColorChangeSelectorEntity {

    private int displayNameID;
    private int iconID;
    /**
     * Read through getSelectIconID. It has no setter, so it keeps the value given to the
     * constructor.
     */
    private int selectedID;
    private int colorArrayIndex;


    public ColorChangeSelectorEntity(int displayNameID, int iconID, int selectedID, int colorArrayIndex) {
        this.displayNameID = displayNameID;
        this.iconID = iconID;
        this.selectedID = selectedID;
        this.colorArrayIndex = colorArrayIndex;
    }

    /**
     * Unlike the selected icon, this index can be changed later through setColorArrayIndex.
     */
    public int getColorArrayIndex() {
        return colorArrayIndex;
    }

    public int getDisplayNameID() {
        return displayNameID;
    }

    public int getIconID() {
        return iconID;
    }

    public int getSelectIconID() {
        return selectedID;
    }

    public void setColorArrayIndex(int colorArrayIndex) {
        this.colorArrayIndex = colorArrayIndex;
    }

    public void setDisplayNameID(int displayNameID) {
        this.displayNameID = displayNameID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }
}
