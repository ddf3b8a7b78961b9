/*
 * Extends the sticker show state with a head and an end time for a touch part and a boolean flag;
 * the setters store values without checks, so nothing keeps head before end.
 */
package mobi.alriro.ffplayerlib.mementos;

public class TouchStickerShowStateMemento extends StickerShowStateMemento {
    private static final long serialVersionUID = 1L;
    //媒体时间
    private long touchPartHeadTime, touchPartEndTime;
    //用于判断，手指点下还是离开
    private boolean isHeadOrEnd;

    public long getTouchPartHeadTime() {
        return touchPartHeadTime;
    }

    public void setTouchPartHeadTime(long touchPartHeadTime) {
        this.touchPartHeadTime = touchPartHeadTime;
    }

    public long getTouchPartEndTime() {
        return touchPartEndTime;
    }

    public void setTouchPartEndTime(long touchPartEndTime) {
        this.touchPartEndTime = touchPartEndTime;
    }

    public boolean isHeadOrEnd() {
        return isHeadOrEnd;
    }

    public void setHeadOrEnd(boolean headOrEnd) {
        isHeadOrEnd = headOrEnd;
    }
}
