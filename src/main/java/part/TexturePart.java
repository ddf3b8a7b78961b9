/*
 * Exposes a part's texture media object and its root MediaPart2; it declares no behaviour of its
 * own.
 */
package part;

import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

/**
 * 提供纹理的媒体片段
 */
public interface TexturePart {

    TextureMedia getMediaObject();

    MediaPart2 getRoot();
}
