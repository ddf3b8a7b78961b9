package mobi.alriro.ffplayerlib.core;

/**
 * A playable source. Both seek methods take milliseconds and report the outcome as a boolean.
 */
public abstract class MediaSource {

    /**
     * 设置资源路径
     *
     * @param uri
     */
    public abstract void setDataSource(String uri);

    /**
     * 相对毫秒找一个帧
     *
     * @param ms
     * @return
     */
    public abstract boolean seekFrameByTime(long ms);

    /**
     * 相对毫秒找一个音频帧
     *
     * @param ms
     * @return
     */
    public abstract boolean seekAudioByTime(long ms);
}
