/*
 * Memento for a texture media part that adds no state of its own and builds a new TextureMediaPart
 * from the media path stored in the base class.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mediaparts.TextureMediaPart;

/**
 * 纹理型素材部件的备忘录
 */
public class TextureMediaPartMeo extends MediaPartXMeo {


    private static final long serialVersionUID = 1L;


    /**
     * 实例化对象TextureMediaPart
     *
     * @return TextureMediaPart的实例
     */
    @Override
    public MediaPart2 instanceMediaObject() {
        return new TextureMediaPart(getMediaPath());
    }
}
