/*
 * Records which font a text material uses. onTextWrapper takes the wrapper's main material,
 * resolves its typeface to a font resource name through getTextFontName, and records that name
 * under the "字体#" prefix.
 */
package mobi.alriro.sysevent.visitors.material;

import android.graphics.Typeface;

import wrappers.TextWrapper;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.sysevent.EventRecorder;

public class TextFontVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;

    public TextFontVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    /**
     * Finds the typeface's position in InstaTextView's typeface list and reads the name of the
     * FontManager resource at that same index. A null typeface, or one that is not in the list,
     * gives "Default".
     */
    private String getTextFontName(TextMaterial textMaterial) {
        Typeface typeface = textMaterial.getTypeface();
        if (typeface != null) {
            FontManager fontManager = FontManager.getInstance();
            int index = InstaTextView.getTfList().indexOf(typeface);
            if (index != -1) {
                return fontManager.getRes(index).getName();
            }
        }
        return "Default";
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        TextMaterial textMaterial = (TextMaterial) textWrapper.getMainMaterial();
        String fontName = getTextFontName(textMaterial);
        eventRecorder.recordEvent("字体#" + fontName);
    }
}
