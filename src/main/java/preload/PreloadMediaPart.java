package preload;

import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

/**
 * 需要在播放到之前预先准备纹理的媒体片段
 */
public interface PreloadMediaPart {

    TextureMedia getMediaObject();
}
