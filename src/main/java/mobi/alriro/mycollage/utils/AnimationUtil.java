package mobi.alriro.mycollage.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows and hides views with a short animation. The visibility changes at once, so a caller that
 * checks it right after sees the new state; the parent still draws a hidden view while its
 * animation runs.
 */
public class AnimationUtil {

    public static void fadeIn(View view, long duration) {
        start(view, View.VISIBLE, new AlphaAnimation(0f, 1f), duration);
    }

    public static void fadeOut(View view, long duration) {
        start(view, View.INVISIBLE, new AlphaAnimation(1f, 0f), duration);
    }

    public static void slideInFromBottom(View view, long duration) {
        start(view, View.VISIBLE, slide(1f, 0f), duration);
    }

    public static void slideOutToBottom(View view, long duration) {
        start(view, View.INVISIBLE, slide(0f, 1f), duration);
    }

    private static Animation slide(float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    private static void start(View view, int visibility, Animation animation, long duration) {
        view.setVisibility(visibility);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
