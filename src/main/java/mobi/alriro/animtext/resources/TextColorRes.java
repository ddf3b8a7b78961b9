package mobi.alriro.animtext.resources;

import mobi.alriro.lib.resource.WBRes;

/**
 * One entry of the text, shadow and border colour lists: a colour, and whether it is a plain
 * colour, a blurred glow or no colour at all.
 */
public class TextColorRes extends WBRes {

    public enum ColorType {
        NONE, COLOR, BLUR
    }

    private int color;
    private ColorType colorType = ColorType.COLOR;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ColorType getColorType() {
        return colorType;
    }

    public void setColorType(ColorType colorType) {
        this.colorType = colorType;
    }
}
