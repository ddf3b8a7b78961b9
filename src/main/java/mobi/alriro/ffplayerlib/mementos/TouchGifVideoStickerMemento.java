/*
 * Rebuilds a touch sticker that plays a GIF: the GIF is loaded from a file path for CACHE images
 * or from the app assets otherwise, then wrapped in a TouchGifVideoSticker.
 */
package mobi.alriro.ffplayerlib.mementos;

import app.AppContextHolder;

import mobi.alriro.ffplayerlib.resource.TouchGifVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;

import pl.droidsonroids.gif.GifDrawable;

public class TouchGifVideoStickerMemento extends TouchVideoStickerMemento {
    private static final long serialVersionUID = 1L;

    @Override
    public VideoSticker createVideoSticker() {
        GifDrawable gifDrawable;

        try {
            if (getImageType() == WBRes.LocationType.CACHE) {
                gifDrawable = new GifDrawable(srcFilePath);
            } else {
                gifDrawable = new GifDrawable(AppContextHolder.context.getResources().getAssets(), srcFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            gifDrawable = null;
        }
        if (gifDrawable == null) {
            return null;
        }
        return new TouchGifVideoSticker(AppContextHolder.context, gifDrawable);
    }

}
