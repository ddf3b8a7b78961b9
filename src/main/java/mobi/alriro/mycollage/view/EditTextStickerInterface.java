/*
 * Callback that hands a text sticker's TextDrawer over for editing.
 */
package mobi.alriro.mycollage.view;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public interface EditTextStickerInterface {
    void editTextSticker(TextDrawer drawer);
}
