package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.view.StickerCanvasView;

/**
 * Puts each finished text on the sticker canvas as a SmallTextSticker, centred on the canvas.
 */
public class ShowTextStickerView extends FrameLayout {

    private StickerCanvasView stickerCanvasView;

    public ShowTextStickerView(Context context) {
        super(context);
    }

    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /**
     * Shows the sticker canvas again, which its caller hides while the editor is open, and lets
     * it draw its stickers (it draws none until shown).
     */
    public void showCanvas() {
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(VISIBLE);
            stickerCanvasView.onShow();
        }
    }

    public int getStickerCount() {
        return stickerCanvasView == null ? 0 : stickerCanvasView.getStickersCount();
    }

    /**
     * An empty text adds nothing.
     */
    public void addText(TextDrawer textDrawer) {
        if (stickerCanvasView == null || textDrawer == null || textDrawer.getText().trim().isEmpty()) {
            return;
        }
        SmallTextSticker sticker = new SmallTextSticker(getContext(), textDrawer);
        sticker.updateBitmap();
        Matrix translate = new Matrix();
        translate.postTranslate((stickerCanvasView.getWidth() - sticker.getWidth()) / 2f,
                (stickerCanvasView.getHeight() - sticker.getHeight()) / 2f);
        stickerCanvasView.addSticker(sticker, new Matrix(), translate, new Matrix());
        stickerCanvasView.invalidate();
    }
}
