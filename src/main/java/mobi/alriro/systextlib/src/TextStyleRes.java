/*
 * Resource entry for one text style: the shared resource base plus the asset path of its style
 * file and the name of its group.
 */
package mobi.alriro.systextlib.src;

import mobi.alriro.lib.resource.WBRes;

public class TextStyleRes extends WBRes {

    private String textStylePath;
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public String getTextStylePath() {
        return textStylePath;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTextStylePath(String textStylePath) {
        this.textStylePath = textStylePath;
    }

}
