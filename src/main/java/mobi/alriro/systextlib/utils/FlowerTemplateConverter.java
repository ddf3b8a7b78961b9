/*
 * Copies the look of a saved text memento onto a live text material, then loads its textures.
 * convert first zeroes the memento's text and line space offsets, then picks a renderer by curve
 * value and rebuilds the layer styles. It also copies texture names, colors, borders, background,
 * alignment and shadow. Layer offsets, border widths and shadow offsets and radius are divided by
 * the ratio of the memento's text size to the material's text size. Finally TextTextureLoader
 * loads the textures, and its callback notifies the ConvertFinishListener.
 */
package mobi.alriro.systextlib.utils;

import android.content.Context;
import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import utils.BackgroundTaskQueue;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.animtext.TextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import anim.text.effects.AnimTextEffect;
import anim.text.effects.TextLayerRenderer;

public class FlowerTemplateConverter {

    private final TextTextureLoader textTextureLoader;
    private ConvertFinishListener finishListener;

    public FlowerTemplateConverter(Context context, BackgroundTaskQueue backgroundTaskQueue) {
        textTextureLoader = new TextTextureLoader(context, backgroundTaskQueue);
    }

    public void convert(TextMaterialMeo textMM ,TextMaterial textMaterial){

        // A null memento returns without changing the material or calling the listener.
        if (textMM == null) {
            return;
        }

        // These are zeroed first, so the text and line space offsets copied onto the material
        // further down are always 0.
        textMM.setTextSpaceOffset(0);
        textMM.setLineSpaceOffset(0);
        textMM.getFontName();

        textMaterial.getFont();

        // Only a material whose curve is still 0 takes the memento's curve and a new renderer: a
        // memento curve of 0 gets AnimTextEffect, any other value gets TextLayerRenderer. A
        // material that already has a curve keeps both its curve and its renderer.
        if (textMaterial.getCurveValue() == 0) {
            textMaterial.setCurveValue(textMM.getCurveValue());
            if (textMM.getCurveValue() == 0f) {
                textMaterial.setTextRenderer(new AnimTextEffect(textMaterial));
            } else {
                textMaterial.setTextRenderer(new TextLayerRenderer(textMaterial));
            }
        }

        textMaterial.setLetterSpacing(textMM.getLetterSpacing());
        textMaterial.refreshText();

        // 如果有图层样式
        List<TextLayerStyle> textLayerStyles = textMM.getTextLayerStyles();
        if (textLayerStyles != null) {
            // Styles are first restored from the memento, then rescaled by index in a second pass.
            List<StandardTextLayerStyle> styles = new ArrayList<>(textLayerStyles.size());
            for (int j = 0; j < textLayerStyles.size(); j++) {
                TextLayerStyle textLayerStyle = textLayerStyles.get(j);
                StandardTextLayerStyle style = new StandardTextLayerStyle();
                style.onRestoreFromMemento(textLayerStyle);
                styles.add(style);
            }
            for (int j = 0; j < textLayerStyles.size(); j++) {
                TextLayerStyle textLayerStyle = textLayerStyles.get(j);
                StandardTextLayerStyle style = styles.get(j);
                float initialSize = textMaterial.getTextSize();
                // Example: memento size 60 and material size 30 give ba = 2, so an offset of 10
                // becomes 5 and a border width of 5 becomes floor(2.5) = 2.
                float ba = textMM.getTextSize() / initialSize;
                float offsetX = textLayerStyle.getOffsetX();
                float offsetY = textLayerStyle.getOffsetY();
                style.setOffsetX(offsetX / ba);
                style.setOffsetY(offsetY / ba);
                float bw = textLayerStyle.getBorderWidth();
                double floor = Math.floor(bw / ba);
                style.setBorderWidth((int) floor);

                TextDrawer.SHADOWALIGN shadowAlign = textLayerStyle.getShadowAlign();
                if (shadowAlign != TextDrawer.SHADOWALIGN.NONE) {
                    int dxShadow = textLayerStyle.getDxShadow();
                    int dyShadow = textLayerStyle.getDyShadow();
                    float radius = textLayerStyle.getRadiusShadow();
                    // Compound division on an int truncates toward zero: dx 5 with ba 2 becomes 2,
                    // and dx -5 becomes -2.
                    dxShadow /= ba;
                    dyShadow /= ba;
                    radius /= ba;
                    style.setDxShadow(dxShadow);
                    style.setDyShadow(dyShadow);
                    style.setRadiusShadow(radius);
                }
            }
            textMaterial.setTextLayerStyles(styles);
        }
        textMaterial.setTextureName(textMM.getTextureName());
        textMaterial.setBorderTextureName(textMM.getBorderTextureName());
        textMaterial.setLabelTextureName(textMM.getLabelTextureName());
        // With no main texture, the texture is cleared and the memento's text color is used. With
        // a texture name, the material's texture and color are not changed here.
        if (TextUtils.isEmpty(textMM.getTextureName())) {
            textMaterial.setTexture(null);
            textMaterial.setTextColor(textMM.getTextColor());
        }
        if (TextUtils.isEmpty(textMM.getBorderTextureName())) {
            textMaterial.setBorderTexture(null);
            // Without a border texture, the border is on only when the border color is non-zero; a
            // border texture always turns it on.
            textMaterial.setUseBorder(textMM.getBorderColor() != 0);
            textMaterial.setBorderColor(textMM.getBorderColor());
        } else {
            textMaterial.setUseBorder(true);
        }
        if (TextUtils.isEmpty(textMM.getLabelTextureName())) {
            textMaterial.setLabelTexture(null);
            // An isUseBackground of 0 decides by whether the background color is non-zero, 2
            // forces the background on, and any other value forces it off.
            if (textMM.getIsUseBackground() == 0) {
                textMaterial.setUseBackground(textMM.getBgColor() != 0);
            } else {
                textMaterial.setUseBackground(textMM.getIsUseBackground() == 2);
            }
            textMaterial.setBgColor(textMM.getBgColor());
        } else {
            textMaterial.setUseBackground(true);
        }

        // Always 0 at this point, because of the reset at the top.
        textMaterial.setTextSpaceOffset(textMM.getTextSpaceOffset());

        // 设置行间距
        textMaterial.setLineSpaceOffset(textMM.getLineSpaceOffset());

        // 设置粗体
        textMaterial.setBold(textMM.isBold());

        // 设置斜体
        textMaterial.setIncline(textMM.isIncline());

        // 设置字体Alpha
        textMaterial.setTextAlpha(textMM.getTextAlpha());

        // 设置对齐方式
        textMaterial.setTextAlign(textMM.getAlign());
        textMaterial.setHorTextGravity(textMM.getHorTextGravity());
        textMaterial.setVerTextGravity(textMM.getVerTextGravity());

        // 设置描边宽度
        float initialSize = textMaterial.getTextSize();
        float ba;
        // Same ratio as in the layer pass, but this border width stays a float and is not floored.
        ba = textMM.getTextSize() / initialSize;
        float borderWidth = textMM.getBorderWidth();
        borderWidth = borderWidth / ba;
        textMaterial.setBorderWidth(borderWidth);

        // 设置描边透明度
        textMaterial.setBorderAlpha(textMM.getBorderAlpha());

        // 设置字体阴影
        textMaterial.setShadowAlign(textMM.getShadowAlign());
        textMaterial.setShadowColor(textMM.getShadowColor());
        textMaterial.setDxShadow(textMM.getDxShadow());
        textMaterial.setDyShadow(textMM.getDyShadow());
        textMaterial.setRadiusShadow(textMM.getRadiusShadow());

        // The shadow values were just copied unscaled, so they are read back from the material and
        // rescaled, with int truncation for dx and dy.
        if (textMaterial.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            int dxShadow = textMaterial.getDxShadow();
            int dyShadow = textMaterial.getDyShadow();
            float radius = textMaterial.getRadiusShadow();
            dxShadow /= ba;
            dyShadow /= ba;
            radius /= ba;
            textMaterial.setDxShadow(dxShadow);
            textMaterial.setDyShadow(dyShadow);
            textMaterial.setRadiusShadow(radius);
        }

        // Position offsets and background settings are copied without scaling.
        textMaterial.setOffsetX(textMM.getOffsetX());
        textMaterial.setOffsetY(textMM.getOffsetY());

        textMaterial.setBgAlpha(textMM.getBgAlpha());
        textMaterial.setBgRound(textMM.getBgRound());
        textMaterial.setBgDash(textMM.isBgDash());
        textMaterial.setBgStrokeWidth(textMM.getBgStrokeWidth());
        textMaterial.setUnderLine(textMM.isUnderLine());
        textMaterial.setDashedLine(textMM.isDashedLine());

        // The finish listener field is read when the callback runs, not when convert is called.
        textTextureLoader.loadTextures(textMaterial,
                () -> {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                });
    }

    public void setFinishListener(ConvertFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface ConvertFinishListener {
        void onFinish();
    }

}
