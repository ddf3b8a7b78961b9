package clip;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

/**
 * A clip on a track: its media path, and for a picture the texture media that shows it.
 */
public interface MediaClip {

    MediaPath getMediaPath();

    TextureMedia getTextureMedia();
}
