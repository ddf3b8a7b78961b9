/*
 * Settings holder for one text label style, extending WBRes with opacity, corner size, stroke
 * width, dash flag, skew and a selected-state icon path. Two labels count as equal when round,
 * strokeWidth, isDash and skewAngle all match.
 */
package mobi.alriro.systextlib.src;

import java.util.Objects;

import mobi.alriro.lib.resource.WBRes;

public class TextLabelRes extends WBRes {
    //圆角大小
    private int round = 0;
    //不透明度
    private int opacity = 255;

    private String selectedIconPath; //选中 icon 位置

    private int strokeWidth = 0; //描边宽度
    private boolean isDash = false; //描边是否虚线
    private float skewAngle = 0f; //倾斜角度

    public TextLabelRes() {
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isDash() {
        return isDash;
    }

    public void setDash(boolean dash) {
        isDash = dash;
    }

    public float getSkewAngle() {
        return skewAngle;
    }

    public void setSkewAngle(float skewAngle) {
        this.skewAngle = skewAngle;
    }

    /**
     * Sets only the five style values. selectedIconPath stays null and no WBRes fields are set
     * here, so callers that need icons must set them separately.
     */
    public TextLabelRes(int opacity, int round, int strokeWidth, boolean isDash, float skewAngle) {
        this.round = round;
        this.opacity = opacity;
        this.strokeWidth = strokeWidth;
        this.isDash = isDash;
        this.skewAngle = skewAngle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a TextLabelRes.
        if (o == null || getClass() != o.getClass()) return false;
        TextLabelRes textLabelRes = (TextLabelRes) o;
        // Float.compare treats 0f and -0f as different and treats NaN as equal to itself, unlike
        // ==.
        return round == textLabelRes.round &&
                strokeWidth == textLabelRes.strokeWidth &&
                isDash == textLabelRes.isDash &&
                Float.compare(textLabelRes.skewAngle, skewAngle) == 0;
    }
    @Override
    public int hashCode() {
        // Same fields as equals(), so equal labels hash alike
        return Objects.hash(round, strokeWidth, isDash, skewAngle);
    }
}
