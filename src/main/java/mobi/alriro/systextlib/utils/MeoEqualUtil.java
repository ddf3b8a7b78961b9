/*
 * Decides whether two text material mementos would draw the same styled text, by comparing their
 * text, colours, alphas, shadow, background, spacing, transform flags, font, offsets and texture
 * names one field at a time. The first difference returns false. Reaching the end returns true.
 */
package mobi.alriro.systextlib.utils;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

public class MeoEqualUtil {

    /**
     * Returns false at the first mismatch, so the order of checks only affects speed, not the
     * result. The two arguments are not treated alike: texture names are checked only when the
     * second meo sets them.
     */
    public static boolean isEquals(TextMaterialMeo oldTextMaterialMeo, TextMaterialMeo textMaterialMeo) {
        // A null meo is never equal, even to another null, so callers always treat that case as
        // changed.
        if (oldTextMaterialMeo == null || textMaterialMeo == null) return false;
        // Text is required on both sides, so two meos with null text also count as different.
        if (oldTextMaterialMeo.getCharSequence() == null || textMaterialMeo.getCharSequence() == null)
            return false;
        // Compares the text as plain strings. Spans or styling on the CharSequence are ignored, so
        // two spanned texts with the same characters match.
        if (!oldTextMaterialMeo.getCharSequence().toString().equals(textMaterialMeo.getCharSequence().toString())) {
            return false;
        }
        if (oldTextMaterialMeo.getTextColor() != textMaterialMeo.getTextColor()) {
            return false;
        }

        if (oldTextMaterialMeo.getBorderColor() != textMaterialMeo.getBorderColor()) {
            return false;
        }
        if (oldTextMaterialMeo.getBorderAlpha() != textMaterialMeo.getBorderAlpha()) {
            return false;
        }
        if (oldTextMaterialMeo.getTextAlpha() != textMaterialMeo.getTextAlpha()) {
            return false;
        }
        // Float.compare is used instead of != so that NaN matches NaN. It also tells 0.0f and
        // -0.0f apart, so for example a radius of -0.0 against 0.0 returns false.
        if (Float.compare(oldTextMaterialMeo.getRadiusShadow(), textMaterialMeo.getRadiusShadow()) != 0) {
            return false;
        }
        if (oldTextMaterialMeo.getBgColor() != textMaterialMeo.getBgColor()) {
            return false;
        }
        if (oldTextMaterialMeo.getBgAlpha() != textMaterialMeo.getBgAlpha()) {
            return false;
        }
        if (oldTextMaterialMeo.getBgRound() != textMaterialMeo.getBgRound()) {
            return false;
        }
        if (oldTextMaterialMeo.getLineSpaceOffset() != textMaterialMeo.getLineSpaceOffset()) {
            return false;
        }
        if (oldTextMaterialMeo.getTextSpaceOffset() != textMaterialMeo.getTextSpaceOffset()) {
            return false;
        }
        if (Float.compare(oldTextMaterialMeo.getTextSize(), textMaterialMeo.getTextSize()) != 0) {
            return false;
        }
        if (oldTextMaterialMeo.isMirror() != textMaterialMeo.isMirror()) {
            return false;
        }
        if (oldTextMaterialMeo.isFlip() != textMaterialMeo.isFlip()) {
            return false;
        }
        if (Float.compare(oldTextMaterialMeo.getCurveValue(), textMaterialMeo.getCurveValue()) != 0) {
            return false;
        }
        if (oldTextMaterialMeo.isBgDash() != textMaterialMeo.isBgDash()) {
            return false;
        }
        if (oldTextMaterialMeo.getBgStrokeWidth() != textMaterialMeo.getBgStrokeWidth()) {
            return false;
        }
        if (Float.compare(oldTextMaterialMeo.getSkew(), textMaterialMeo.getSkew()) != 0) {
            return false;
        }
        if (oldTextMaterialMeo.getDxShadow() != textMaterialMeo.getDxShadow()) {
            return false;
        }
        if (oldTextMaterialMeo.getDyShadow() != textMaterialMeo.getDyShadow()) {
            return false;
        }
        if (oldTextMaterialMeo.getLetterSpacing() != textMaterialMeo.getLetterSpacing()) {
            return false;
        }

        if (oldTextMaterialMeo.isBold() != textMaterialMeo.isBold()) {
            return false;
        }
        if (oldTextMaterialMeo.isIncline() != textMaterialMeo.isIncline()) {
            return false;
        }
        if (oldTextMaterialMeo.isUnderLine() != textMaterialMeo.isUnderLine()) {
            return false;
        }

        if (oldTextMaterialMeo.isDashedLine() != textMaterialMeo.isDashedLine()) {
            return false;
        }
        if (oldTextMaterialMeo.getBorderWidth() != textMaterialMeo.getBorderWidth()) {
            return false;
        }
        if (oldTextMaterialMeo.getShadowAlign() != textMaterialMeo.getShadowAlign()) {
            return false;
        }

        if (oldTextMaterialMeo.getAlign() != textMaterialMeo.getAlign()) {
            return false;
        }

        if (oldTextMaterialMeo.getAnimTextType() != textMaterialMeo.getAnimTextType()) {
            return false;
        }

        // Font names are compared with equals on the old meo's value, so that value must be
        // non-null when this line is reached.
        if (!oldTextMaterialMeo.getFontName().equals(textMaterialMeo.getFontName())) {
            return false;
        }

        if (oldTextMaterialMeo.getOffsetX() != textMaterialMeo.getOffsetX()) {
            return false;
        }
        if (oldTextMaterialMeo.getOffsetY() != textMaterialMeo.getOffsetY()) {
            return false;
        }

        // 仅当新的 meo 设置了纹理名时才比较纹理名
        if (!TextUtils.isEmpty(textMaterialMeo.getTextureName())
                && !textMaterialMeo.getTextureName().equals(oldTextMaterialMeo.getTextureName())) {
            return false;
        }

        // As with the texture name above, an empty border texture name on the new meo skips this
        // check. An old "a" and a new "" pass, but an old "" and a new "a" fail.
        if (!TextUtils.isEmpty(textMaterialMeo.getBorderTextureName())
                && !textMaterialMeo.getBorderTextureName().equals(oldTextMaterialMeo.getBorderTextureName())) {
            return false;
        }

        // The label texture follows the same one-sided rule: only a non-empty name on the new meo
        // can make the result false.
        if (!TextUtils.isEmpty(textMaterialMeo.getLabelTextureName())
                && !textMaterialMeo.getLabelTextureName().equals(oldTextMaterialMeo.getLabelTextureName())) {
            return false;
        }

        // Every compared field matched, or was skipped by the texture rules above.
        return true;
    }
}
