/*
 * Routes texture-group download callbacks back to a TextureSelectorView. A finished download makes
 * that view run its post-download update, and a fault message is passed to
 * DownloadListenerUtil.notifyFault together with this listener.
 */
package mobi.alriro.systextlib.view;

import mobi.alriro.systextlib.src.TextureGroupManager;
import mobi.alriro.systextlib.src.DownloadListenerUtil;

public final class TextureDownloadListener implements TextureGroupManager.DownloadFinishListener {

    public TextureDownloadListener(TextureSelectorView selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public void onFault(String message) {
        DownloadListenerUtil.notifyFault(this, message);
    }

    @Override
    public final void onFinish() {
        TextureSelectorView.onDownloadFinish(this.selectorView);
    }

    /**
     * Kept so onFinish can hand completion to the view that started the download.
     */
    public final TextureSelectorView selectorView;
}
