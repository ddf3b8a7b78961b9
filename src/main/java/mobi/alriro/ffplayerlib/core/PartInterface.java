package mobi.alriro.ffplayerlib.core;

/**
 * A time range that can be shifted, split, cloned and tested for containment. splitByTime shortens
 * this part and returns the remainder.
 */
public interface PartInterface {
    /**
     * partRange偏移量
     *
     * @param step
     */
    void move(long step);

    /**
     * 获取片段的开始时间
     *
     * @return
     */
    long getStartTime();

    /**
     * 获取片段的结束时间
     *
     * @return
     */
    long getEndTime();

    /**
     * 切割片段
     *
     * @param seekTime 切割的时间
     * @return 返回切割后另一半的片段
     */
    PartInterface splitByTime(long seekTime);

    /**
     * 设置开始时间
     *
     * @param time
     */
    void setStartTime(long time);

    /**
     * 设置结束时间
     *
     * @param endTime
     */
    void setEndTime(long endTime);

    /**
     * 克隆一个片段
     *
     * @return
     */
    PartInterface clone();

    /**
     * partRange是否包含time
     *
     * @param time
     * @return
     */
    boolean contains(long time);
}
