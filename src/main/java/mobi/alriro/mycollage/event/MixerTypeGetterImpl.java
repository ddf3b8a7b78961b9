/*
 * Classifies the media behind a material's main material into a MixerType. No media part or media
 * path gives null. A path without an online URI counts as album media, either video or photo. An
 * online video is MATERIAL_VIDEO, and any other online media is COLOR or TEXTURE depending on its
 * path.
 */
package mobi.alriro.mycollage.event;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mobi.alriro.sysevent.MixerType;
import mobi.alriro.sysevent.interf.IMixerTypeGetter;

public class MixerTypeGetterImpl implements IMixerTypeGetter {

    @Override
    public MixerType getMixerType(Material material) {
        // The type is taken from the main material, not from the material passed in, so a wrapper
        // is classified by what it wraps.
        Material mainMaterial = material.getMainMaterial();
        return getMixerMediaPath(mainMaterial);
    }

    private MixerType getMixerMediaPath(Material material) {
        MediaPart2 mMediaPart2 = material.getMediaPart();
        if (mMediaPart2 == null) {
            return null;
        }
        MediaPath mediaPath = mMediaPart2.getMediaPath();
        if (mediaPath == null) {
            return null;
        }
        // A null online URI is what marks local media, e.g. a local photo yields ALBUM_PHOTO and a
        // local video ALBUM_VIDEO.
        if (mediaPath.getOnlineUri() == null) {
            if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                return MixerType.ALBUM_VIDEO;
            }else {
                return MixerType.ALBUM_PHOTO;
            }
        }
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            return MixerType.MATERIAL_VIDEO;
        }

        String path = mediaPath.getPath();
        // Case-sensitive substring test on the online path: a path containing "color" gives COLOR,
        // and any other path, including one with "Color", gives TEXTURE; the path must be non-null
        // here.
        boolean addFlg = path.contains("color");
        if(addFlg){
            return MixerType.COLOR;
        }
        return MixerType.TEXTURE;

    }


}
