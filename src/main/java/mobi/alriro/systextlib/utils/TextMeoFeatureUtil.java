/*
 * Turns a text memento's list of layer styles into one long fingerprint, using the familiar
 * multiply-by-31 hash over selected colour, alpha, shadow and offset values.
 */
package mobi.alriro.systextlib.utils;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.util.List;

import mobi.alriro.animtext.TextLayerStyle;

public class TextMeoFeatureUtil {

    /**
     * Returns 0 for a null or empty style list. Otherwise folds nine values per style, in list
     * order, into the result. Equal inputs give equal results, but different styles can collide,
     * so the value can only rule out a match.
     */
    public static long getTextStyleFeature(TextMaterialMeo textMaterialMeo) {
        List<TextLayerStyle> textLayerStyles = textMaterialMeo.getTextLayerStyles();
        long feature = 0;
        if (textLayerStyles == null || textLayerStyles.size() == 0) return feature;
        for (TextLayerStyle textLayerStyle : textLayerStyles) {
            // Each step is feature = 31 * feature + value, wrapping on long overflow. Order
            // matters: a style with border alpha 1 and all else 0 gives 31^8, but with only
            // offsetY 1 it gives 1.
            feature = 31 * feature + textLayerStyle.getBorderAlpha();

            feature = 31 * feature + textLayerStyle.getBorderColor();
            feature = 31 * feature + textLayerStyle.getTextAlpha();
            feature = 31 * feature + textLayerStyle.getTextColor();

            feature = 31 * feature + textLayerStyle.getDxShadow();
            feature = 31 * feature + textLayerStyle.getDyShadow();
            feature = 31 * feature + textLayerStyle.getShadowColor();


            feature = 31 * feature + textLayerStyle.getOffsetX();
            feature = 31 * feature + textLayerStyle.getOffsetY();
        }

        return feature;
    }
}
