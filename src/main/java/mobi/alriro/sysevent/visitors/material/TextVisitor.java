/*
 * Records one event for each text feature that differs from its default on a text material, so a
 * single wrapper can yield anywhere from zero to eight events. Each check is independent, and none
 * of them stops the others.
 */
package mobi.alriro.sysevent.visitors.material;

import android.graphics.Color;

import wrappers.TextWrapper;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.sysevent.EventRecorder;

public class TextVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;

    public TextVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {

        TextMaterial textMaterial = (TextMaterial) textWrapper.getMainMaterial();
        // A wrapper without a main material records nothing.
        if (textMaterial != null) {

            if (textMaterial.getTextColor() != Color.WHITE) {
                // 设置文字颜色
                eventRecorder.recordEvent("文字#文字颜色");
            }

            // This is an exact comparison against DEFAULT_TEXT_SIZE, so any size other than
            // exactly 80 counts as changed.
            if (textMaterial.getTextSize() != DEFAULT_TEXT_SIZE) {
                // 设置文字大小
                eventRecorder.recordEvent("文字#文字大小");
            }

            if (textMaterial.isUseBorder()) {
                // 是否有边框
                eventRecorder.recordEvent("文字#文字边框");
            }

            // A shadow alignment other than NONE is enough on its own to record the shadow event,
            // and so is a non-white shadow color.
            if (textMaterial.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE
                    || textMaterial.getShadowColor() != Color.WHITE) {
                // 设置文字阴影
                eventRecorder.recordEvent("文字#文字阴影");
            }

            if (textMaterial.getTagX() != 0
                    || textMaterial.getTagY() != 0) {
                // 设置文字标签
                eventRecorder.recordEvent("文字#文字标签");
            }

            if (textMaterial.getLineSpaceOffset() != 0
                    || textMaterial.getTextSpaceOffset() != 0) {
                // 设置文字间距
                eventRecorder.recordEvent("文字#文字间距");
            }

            if (textMaterial.getTypeface() != null) {
                // 设置字体
                eventRecorder.recordEvent("文字#字体");
            }

            // A null animation also fails instanceof, so it records the animation event just as
            // any non-default animation does.
            if (!(textMaterial.getAnimText() instanceof DefaultAnimText)) {
                // 设置文字动画
                eventRecorder.recordEvent("文字#文字动画");
            }
        }
    }

    /**
     * Text size that counts as unchanged; onTextWrapper compares the material's size against it.
     */
    private static final int DEFAULT_TEXT_SIZE = 80;
}
