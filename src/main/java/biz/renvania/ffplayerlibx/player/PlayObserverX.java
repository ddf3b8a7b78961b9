package biz.renvania.ffplayerlibx.player;

import biz.renvania.ffplayerlibx.PlaybackState;

/**
 * 播放时间观察者
 */
public interface PlayObserverX {

    /**
     * 播放到了下一个时间
     */
    void updateNextTime(PlaybackState playbackState);
}
