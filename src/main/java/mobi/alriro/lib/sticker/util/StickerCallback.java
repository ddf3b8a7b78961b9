/*
 * Callbacks through which sticker code reports selection, edit and copy clicks, double clicks and
 * image presses.
 */
package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;

public interface StickerCallback {
	void editButtonClicked();
	void noStickerSelected();
	void stickerSelected(Sticker curStickerSelected);

	void onCopyClicked(StickerRenderable stickerRenderable);

    void onDoubleClicked();

    void onImageDown(Sticker curStickerSelected);

}
