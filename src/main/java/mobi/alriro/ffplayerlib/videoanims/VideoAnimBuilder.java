/*
 * Base for effects that animate a video part's crop. A subclass's builder sets fixed crop values
 * and adds animators to the list. setAnimaror makes each animator linear and endlessly repeating
 * over the part's length. Playback then drives all of them by seeking with setCurrentPlayTime
 * instead of starting them. Static helpers map VideoAnimBuilderType values to builders and back.
 */
package mobi.alriro.ffplayerlib.videoanims;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.ffplayerlib.part.VideoPart;

public abstract class VideoAnimBuilder {
    protected List<ValueAnimator> animators=new ArrayList<>();
    public abstract void builder( VideoPart videoPart);
    protected void setAnimaror(ValueAnimator va, VideoPart videoPart){
        // The duration is the length plus 100 ms, so at the part's final frame the animators have
        // not quite reached their end value. For a 3000 ms part they sit at about 97%. A
        // non-positive total leaves the animator's default settings.
        double t=videoPart.getLengthInTime()+100;
        if(t>0) {
            va.setDuration((long) t);
            va.setInterpolator(new LinearInterpolator());
            va.setRepeatMode(ValueAnimator.RESTART);
            va.setRepeatCount(ValueAnimator.INFINITE);
        }
    }
    /**
     * Synchronized so concurrent seeks do not interleave. Animators whose start delay is later
     * than playtime keep their current value, and the others are sought to playtime minus their
     * delay. An exception is printed and skips the remaining animators for that call.
     */
    public synchronized void setCurrentPlayTime(long playtime){
        if(animators!=null){
            try {
                for (ValueAnimator animator : animators) {
                    if (playtime >= animator.getStartDelay()){
                        animator.setCurrentPlayTime(playtime - animator.getStartDelay());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null for a null type and for NONE; NONE breaks out of the switch to the final return
     * null.
     */
    public static VideoAnimBuilder CreateAnimBuilderByType(VideoAnimBuilderType animBuilderType) {

        if (null == animBuilderType) {
            return null;
        }
        switch (animBuilderType) {
            case NONE:
                break;
            case ZOOM_BIG:
                return new ZoomBigAnimBuilder();
            case ZOOM_MIN:
                return new ZoomMinAnimBuilder();
            case RIGHT_BOTTOM:
                return new RightBottomTranAnimBuilder();
            case LEFT_TOP:
                return new LeftTopTranAnimBuilder();
            case RIGHT:
                return new RightTranAnimBuilder();
            case LEFT:
                return new LeftTranAnimBuilder();
        }

        return null;

    }

    /**
     * Compares exact classes, so any class not listed, including a subclass of a listed builder,
     * maps to NONE.
     */
    public static VideoAnimBuilderType GetAnimBuilderType(Class<? extends VideoAnimBuilder> animBuilderClass) {
        VideoAnimBuilderType animType = VideoAnimBuilderType.NONE;
        if(animBuilderClass == LeftTranAnimBuilder.class){
            animType = VideoAnimBuilderType.LEFT;
        } else if(animBuilderClass == RightTranAnimBuilder.class){
            animType = VideoAnimBuilderType.RIGHT;
        } else if(animBuilderClass == LeftTopTranAnimBuilder.class){
            animType = VideoAnimBuilderType.LEFT_TOP;
        } else if(animBuilderClass == RightBottomTranAnimBuilder.class){
            animType = VideoAnimBuilderType.RIGHT_BOTTOM;
        } else if(animBuilderClass == ZoomBigAnimBuilder.class){
            animType = VideoAnimBuilderType.ZOOM_BIG;
        } else if(animBuilderClass == ZoomMinAnimBuilder.class){
            animType = VideoAnimBuilderType.ZOOM_MIN;
        }
        return animType;
    }

}
