/*
 * A selectable image resource that also carries a name, an ItemSource type and a string array of
 * values, each set through a setter.
 */
package item;

import source.ItemSource;

public class ImageGroupRes extends SelectableImageRes {
    private String name;
    private ItemSource typeEnum;
    private String[] values = null;

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeEnum(ItemSource typeEnum){
        this.typeEnum = typeEnum;
    }
}
