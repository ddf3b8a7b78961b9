/*
 * Callback that adds a notification for moving a sticker.
 */
package mobi.alriro.lib.sticker.util;

public interface MoveStickerListener extends StickerCallback {

	void onMoveSticker();

}
