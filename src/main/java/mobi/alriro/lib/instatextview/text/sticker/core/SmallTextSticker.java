package mobi.alriro.lib.instatextview.text.sticker.core;

import android.content.Context;

import mobi.alriro.lib.instatextview.labelview.LabelSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * A finished text placed on the sticker canvas: the bitmap of its TextDrawer, which stays
 * editable through getTextDrawer.
 */
public class SmallTextSticker extends LabelSticker {

    public SmallTextSticker(Context context, TextDrawer textDrawer) {
        super(context, textDrawer);
    }
}
