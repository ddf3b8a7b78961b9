package biz.renvania.ffplayerlibx;

import mobi.alriro.ffplayerlib.core.PartInterface;

/**
 * 部分的基础接口
 *
 */
public interface PartX extends PartInterface {

    /**
     * 获取该部分播放时长
     *
     * @return 播放时长
     */
    long getDuration();

    /**
     * 更新素材的播放时间
     *
     * @param playbackState 播放状态
     */
    void updatePlayTime(PlaybackState playbackState);

    /**
     * 清理资源
     */
    void release();

    /**
     * 根据时间分割部分
     *
     * @param splitTime 分割时间
     * @return 分割出来的部分
     */
    @Override
    PartX splitByTime(long splitTime);

    /**
     * 克隆当前部分
     *
     * @return 克隆出来的部分
     */
    @Override
    PartX clone();
}
