/*
 * Keyframe state holding three 9-element float arrays for translation, scale and rotation, which
 * are blended element by element toward a later TransformState. onUpdateAnimTime writes into the
 * shared animState's arrays in place, so animState must already own arrays of at least 9 entries.
 * The default and play states created here meet that rule. clone gives the copy its own arrays.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

import java.util.Arrays;

public class TransformState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    protected float[] transMat;
    protected float[] scaleMat;
    protected float[] rotateMat;

    /**
     * Leaves all three arrays null, so give it arrays before it is updated or cloned; both of
     * those read the arrays' entries or lengths.
     */
    public TransformState() {

    }

    @Override
    protected KeyframeState createDefaultSate() {
        return new TransformState(new float[9], new float[9], new float[9]);
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new TransformState(new float[9], new float[9], new float[9]);
    }

    /**
     * The getters return the live arrays, so writing into them changes this state.
     */
    public float[] getRotateMat() {
        return rotateMat;
    }

    public float[] getScaleMat() {
        return scaleMat;
    }

    public float[] getTransMat() {
        return transMat;
    }

    @Override
    protected void onUpdateAnimTime(long time) {
        if (animState != null) {
            TransformState animState = (TransformState) this.animState;
            // Uses the same ratio as the other keyframes. With keyTimestamp 0, target 2000 and
            // time 500, each entry moves a quarter of the way, so 1.0 to 3.0 becomes 1.5.
            if (toState instanceof TransformState && this.keyTimestamp < toState.getKeyTimestamp()) {
                TransformState targetState = (TransformState) toState;
                float transformRatio = (float) (time - keyTimestamp) / (float) (toState.getKeyTimestamp() - keyTimestamp);
                for (int i = 0; i < 9; i++) {
                    animState.transMat[i] = this.transMat[i] + (targetState.transMat[i] - this.transMat[i]) * transformRatio;
                    animState.scaleMat[i] = this.scaleMat[i] + (targetState.scaleMat[i] - this.scaleMat[i]) * transformRatio;
                    animState.rotateMat[i] = this.rotateMat[i] + (targetState.rotateMat[i] - this.rotateMat[i]) * transformRatio;
                }
            } else {
                // Without a later target, the entries are copied so that animState matches this
                // keyframe.
                for (int i = 0; i < 9; i++) {
                    animState.transMat[i] = this.transMat[i];
                    animState.scaleMat[i] = this.scaleMat[i];
                    animState.rotateMat[i] = this.rotateMat[i];
                }
            }
        }
    }

    @Override
    protected void onUpdateToState() {
    }

    public TransformState(float[] transMat, float[] scaleMat, float[] rotateMat) {
        this.transMat = transMat;
        this.scaleMat = scaleMat;
        this.rotateMat = rotateMat;
    }

    @Override
    protected KeyframeState clone() {
        // Arrays.copyOf keeps the clone from sharing arrays with this state.
        KeyframeState keyframeState = new TransformState(
                Arrays.copyOf(this.transMat, this.transMat.length),
                Arrays.copyOf(this.scaleMat, this.scaleMat.length),
                Arrays.copyOf(this.rotateMat, this.rotateMat.length));
        keyframeState.iniState(this.keyTimestamp);
        return keyframeState;
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }
}
