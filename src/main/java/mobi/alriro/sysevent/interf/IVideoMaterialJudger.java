package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 视频素材判定器
 */
public interface IVideoMaterialJudger {

    /** 是否是视频素材 */
    boolean isVideoMaterial(Material material);

    /** 是否有水印 */
    boolean hasWaterMark();

    /** 是否静音 */
    boolean isMute();

    /** 是否使用了动画 */
    boolean hasAnim(Material material);

    /** 是否是倒放（反转） */
    boolean isReverse(Material material);

}
