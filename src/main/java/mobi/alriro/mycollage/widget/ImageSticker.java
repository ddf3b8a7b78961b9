/*
 * A Sticker that also stores two flags, selection while editing and isNumber; the type goes to the
 * base class, and the flags are only stored and read here.
 */
package mobi.alriro.mycollage.widget;

import mobi.alriro.lib.sticker.core.Sticker;

public class ImageSticker extends Sticker {

    //编辑时是否选中
    private boolean isSelect;

    private boolean isNumber;

    public ImageSticker(int type) {
        super(type);
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

}
