/*
 * Rebuilds a touch sticker that plays a WebP animation from srcFilePath, using the constructor
 * that takes a location type for CACHE images and the plain one otherwise.
 */
package mobi.alriro.ffplayerlib.mementos;

import app.AppContextHolder;

import mobi.alriro.ffplayerlib.resource.TouchWebpVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;

public class TouchWebpVideoStickerMemento extends TouchVideoStickerMemento {
    private static final long serialVersionUID = 1L;
private String path;
    private String materialId;

    @Override
    public VideoSticker createVideoSticker() {
        TouchWebpVideoSticker videoSticker;
        if(imageType== WBRes.LocationType.CACHE){
            videoSticker = new TouchWebpVideoSticker(AppContextHolder.context,srcFilePath, WBRes.LocationType.CACHE);
        }else{
            videoSticker = new TouchWebpVideoSticker(AppContextHolder.context, srcFilePath);
        }
        // Without a frame sequence holder the sticker has nothing to play, so null is returned, as
        // the other loaders do on failure.
        if (videoSticker.getFrameSequenceHolder() == null) {
            return null;
        }
        return videoSticker;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Keeps the id in this class's own field instead of passing it to the superclass.
     */
    @Override
    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    @Override
    public String getMaterialId() {
        return materialId;
    }

    public String getPath() {
        return path;
    }

}
