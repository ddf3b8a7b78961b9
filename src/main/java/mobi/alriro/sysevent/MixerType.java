package mobi.alriro.sysevent;

/**
 * 画中画类型
 */
public enum MixerType {

    /** 相册图片 */
    ALBUM_PHOTO,
    /** 相册视频 */
    ALBUM_VIDEO,
    /** 素材视频 */
    MATERIAL_VIDEO,
    /** 纯色 */
    COLOR,
    /** 纹理 */
    TEXTURE

}
