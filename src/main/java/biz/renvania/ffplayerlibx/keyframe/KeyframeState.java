/*
 * Base class for one tagged keyframe snapshot, which also produces the interpolated value between
 * itself and a target state. iniState stamps the key time and builds a default state and a play
 * state through subclass factories. setToState then sets the target, and getAnimState asks the
 * subclass to update the play state for a time. Subclasses supply the interpolation, interpolator
 * and cloning.
 */
package biz.renvania.ffplayerlibx.keyframe;

import android.view.animation.Interpolator;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 关键帧状态
 *
 */
public abstract class KeyframeState extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    /**
     * -1 until iniState stamps the store's key time.
     */
    protected long keyTimestamp = -1;         //时间戳
    protected KeyframeState toState;
    /**
     * Built once by iniState; getAnimState returns this same object on every call after updating
     * it.
     */
    protected KeyframeState animState;            //动画状态
    protected KeyframeState defValueSate;             //默认值状态

    /**
     * Before iniState has run, animState is null, so this returns null.
     */
    public KeyframeState getAnimState(long animTime) {
        onUpdateAnimTime(animTime);
        return animState;
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }


    /**
     * Returns this so construction and initialisation can be chained; any earlier default and play
     * states are replaced.
     */
    public KeyframeState iniState(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
        defValueSate = createDefaultSate();
        animState = createPlaySate();
        return this;
    }

    public void move(long moveTime) {
        this.keyTimestamp += moveTime;
    }

    /**
     * The target may be null, and onUpdateToState is told of every change.
     */
    public void setToState(KeyframeState toState) {
        this.toState = toState;
        onUpdateToState();
    }

    protected abstract void onUpdateAnimTime(long animTime);

    protected abstract void onUpdateToState();

    protected abstract Interpolator createInterpolator();

    protected abstract KeyframeState createDefaultSate();

    protected abstract KeyframeState createPlaySate();

    @Override
    protected abstract KeyframeState clone();

}
