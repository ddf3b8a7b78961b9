/*
 * Holds a text material and rewrites its layer styles. Each update method reads the list, casts
 * every entry to StandardTextLayerStyle, and sets the same list back on the material.
 */
package mobi.alriro.systextlib;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import java.util.List;

import mobi.alriro.animtext.StandardTextLayerStyle;

/**
 * 文字大小改变检测器
 */
public class FontSizeChangeDetector {
    /**
     * When this is null, both update methods return without touching anything.
     */
    private TextMaterial textMaterial;
    public FontSizeChangeDetector() {
    }

    public void changeSize(int size){
    }

    /**
     * 逐项转换分层样式后重新设置
     */
    private void updateOffsetXY(){
        if (textMaterial != null) {
            List layerStyles = textMaterial.getLayerStyles();
            if (layerStyles != null) {
                // Every entry must be a StandardTextLayerStyle; otherwise the cast throws
                // ClassCastException before the list is set back.
                for (int i = 0; i < layerStyles.size(); i += 1) {
                    StandardTextLayerStyle layerStyle = (StandardTextLayerStyle) layerStyles.get(i);
                }
                textMaterial.setLayerStyles(layerStyles);
            }
        }
    }


    /**
     * 逐项转换分层样式后重新设置
     */
    public void updateBorderWidth() {
        if (textMaterial != null) {
            List layerStyles = textMaterial.getLayerStyles();
            if (layerStyles != null) {
                for (int i = 0; i < layerStyles.size(); i++) {
                    StandardTextLayerStyle standardTextLayerStyle = (StandardTextLayerStyle) layerStyles.get(i);
                }
                textMaterial.setLayerStyles(layerStyles);
            }
        }
    }

    public void updateShadowRadius() {
    }
}
