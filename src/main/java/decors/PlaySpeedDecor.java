/*
 * Play-speed decor that maps timeline time to the time its content plays, by stretching the
 * distance from its start time by a speed factor. convertTimestamp and restoreTimestamp are the
 * two directions of that mapping. Changing the speed signals a custom material change, and
 * mementos carry the factor, ignoring a saved value that is not positive.
 */
package decors;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.PlaySpeedDecorMeo;

/**
 * 播放速度装饰：按倍速映射内容的播放时间
 */
public class PlaySpeedDecor extends MaterialDelegate {

    // 播放倍速，1为原速
    private float speed = 1.0f;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Observers are told so anything built on the old speed can be redone.
        notifyUpdateMaterial(biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType.CUSTOM_CHANGE);
    }

    /**
     * 时间轴上的时间换算为内容按倍速播放到的时间
     */
    public long convertTimestamp(long timestamp) {
        // Time before start stays fixed at start: with start 1000, timestamp 3000 and speed 2, the
        // result is 1000 + 2000 * 2 = 5000; the cast truncates fractions toward zero.
        return getStartTime() + (long) ((timestamp - getStartTime()) * speed);
    }

    /**
     * convertTimestamp 的逆换算
     */
    public long restoreTimestamp(long timestamp) {
        // With start 1000 and speed 2, 5000 maps back to 1000 + 4000 / 2 = 3000; truncation can
        // make the round trip a few milliseconds off for fractional speeds.
        return getStartTime() + (long) ((timestamp - getStartTime()) / speed);
    }

    public PlaySpeedDecor() {
    }

    public PlaySpeedDecor(Material content) {
        super(content);
    }

    @Override
    protected void onContentChanged(Material content) {
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onPlaySpeedDecor(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // The clone wraps content.clone() when content exists, and copies the speed straight into
        // the field without a change notification.
        PlaySpeedDecor decor = new PlaySpeedDecor(content != null ? content.clone() : null);
        decor.speed = speed;
        return decor;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new PlaySpeedDecorMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof PlaySpeedDecorMeo) {
            ((PlaySpeedDecorMeo) memento).setSpeedMultiple(speed);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        // A saved factor of zero or below is ignored and the current speed stays, so the later
        // division in restoreTimestamp does not meet a zero speed from a memento.
        if (memento instanceof PlaySpeedDecorMeo && ((PlaySpeedDecorMeo) memento).getSpeedMultiple() > 0) {
            speed = ((PlaySpeedDecorMeo) memento).getSpeedMultiple();
        }
    }
}
