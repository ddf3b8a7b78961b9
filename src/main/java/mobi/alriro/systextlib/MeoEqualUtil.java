/*
 * Compares two TextMaterialMeo snapshots field by field and reports whether all the listed text,
 * color, shadow, background and layout properties match. It returns false at the first property
 * that differs, so the order of checks affects only how soon a mismatch is found, not the result.
 */
package mobi.alriro.systextlib;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

public class MeoEqualUtil {

    /**
     * 这段代码用来判断两个 TextMaterialMeo 对象中间是否有属性值不同
     * @param now 文字备忘录
     * @param old 旧的备忘录
     * @return 判断结果
     */
    public static boolean isEquals(TextMaterialMeo now,TextMaterialMeo old){

        // Any null argument, including both being null, counts as not equal, so two absent
        // snapshots are never reported as the same.
        if (now == null || old == null) {
            return false;
        }

        // Only the string content is compared, so two different CharSequence objects holding the
        // same characters match, and anything the sequence carries beyond its toString() text
        // plays no part.
        if (!now.getCharSequence().toString().equals(old.getCharSequence().toString())) {
            return false;
        }

        if (now.getTextColor() != old.getTextColor()) {
            return false;
        }

        if (now.getBorderColor() != old.getBorderColor()) {
            return false;
        }

        if (now.getBorderAlpha() != old.getBorderAlpha()) {
            return false;
        }

        if (now.getTextAlpha() != old.getTextAlpha()) {
            return false;
        }

        // Float.compare returns 0 for two NaN values and nonzero for 0.0f against -0.0f, the
        // reverse of == in both cases; the same rule applies to the text size, curve and skew
        // checks below.
        if (Float.compare(now.getRadiusShadow(), old.getRadiusShadow()) != 0) {
            return false;
        }

        if (now.getBgColor() != old.getBgColor()) {
            return false;
        }

        if (now.getBgAlpha() != old.getBgAlpha()) {
            return false;
        }

        if (now.getBgRound() != old.getBgRound()) {
            return false;
        }

        if (now.getLineSpaceOffset() != old.getLineSpaceOffset()) {
            return false;
        }

        if (now.getTextSpaceOffset() != old.getTextSpaceOffset()) {
            return false;
        }

        if (Float.compare(now.getTextSize(), old.getTextSize()) != 0) {
            return false;
        }

        if (now.isMirror() != old.isMirror()) {
            return false;
        }

        if (now.isFlip() != old.isFlip()) {
            return false;
        }

        if (Float.compare(now.getCurveValue(), old.getCurveValue()) != 0) {
            return false;
        }

        if (now.isBgDash() != old.isBgDash()) {
            return false;
        }

        if (now.getBgStrokeWidth() != old.getBgStrokeWidth()) {
            return false;
        }

        if (Float.compare(now.getSkew(), old.getSkew()) != 0) {
            return false;
        }

        if (now.getDxShadow() != old.getDxShadow()) {
            return false;
        }

        if (now.getDyShadow() != old.getDyShadow()) {
            return false;
        }

        if (now.getLetterSpacing() != old.getLetterSpacing()) {
            return false;
        }

        if (now.isBold() != old.isBold()) {
            return false;
        }

        if (now.isIncline() != old.isIncline()) {
            return false;
        }

        if (now.isUnderLine() != old.isUnderLine()) {
            return false;
        }

        if (now.isDashedLine() != old.isDashedLine()) {
            return false;
        }

        if (now.getBorderWidth() != old.getBorderWidth()) {
            return false;
        }

        if (now.getShadowAlign() != old.getShadowAlign()) {
            return false;
        }

        if (now.getAlign() != old.getAlign()) {
            return false;
        }

        if (now.getAnimTextType() != old.getAnimTextType()) {
            return false;
        }

        // Font names are compared by content with equals rather than by reference, calling equals
        // on the current snapshot's name.
        if (!now.getFontName().equals(old.getFontName())) {
            return false;
        }

        if(now.getOffsetX() != old.getOffsetX()) {
            return false;
        }
        if(now.getOffsetY() != old.getOffsetY()) {
            return false;
        }

        // Reached only when every check above has passed; a property of the snapshot that is not
        // listed here never makes two snapshots differ.
        return true;
    }


}
