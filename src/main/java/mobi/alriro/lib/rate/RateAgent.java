/*
 * Decides when to show a rating prompt and records the user's answers, keeping all state as string
 * flags in the "rate_pics" preferences file. Each counted active call bumps a persisted use
 * counter and, once the counter reaches keyLimit, shows a Like-mode RateDialog unless the user has
 * already liked or declined. Answers come back through like, notLike, rate, feedback and later,
 * which set flags and close the dialog held in the static rateDialog field. RateAgentVlogStart
 * reads and writes the same keys, so both classes share one counter and one set of answers.
 */
package mobi.alriro.lib.rate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.rate.dialog.RateDialog;
import mobi.alriro.lib.rate.dialog.ShareDialog;
import mobi.alriro.lib.rate.widget.ShareApp;
import mobi.alriro.lib.sysutillib.PreferencesUtil;

public class RateAgent {

    /**
     * Static and not persisted: a value from setLimit lasts only for the running process, and the
     * default of 5 returns after a restart.
     */
    private static int keyLimit = 5;

    private static RateDialog rateDialog;

    private static ShareDialog shareDialog;


    public static void setLimit(int keyLimit){
        RateAgent.keyLimit=keyLimit;
    }

    /**
     * The counter goes up on every call, even below the limit. With keyLimit 5, a fresh install
     * returns false on calls one to four, then builds and shows a dialog on the fifth and every
     * later call while neither liked nor notLiked is set. A stored value that is not a number
     * counts as 0, so the count restarts at 1.
     */
    public static boolean active(Context context, Feedback feedback, Typeface typeface) {
        String str = PreferencesUtil.get(context, "rate_pics", "keyusecount");
        if (str == null) {
            str = "0";
        }
        int number = 0;
        try {
            number = Integer.valueOf(str);
        } catch (Exception ignored) {
        }
        number++;
        PreferencesUtil.save(context, "rate_pics", "keyusecount", String.valueOf(number));
        if (number < keyLimit) {
            return false;
        }
        if (notLikeAlready(context)) {
            rateDialog = null;
            return false;
        }
        // Only the not-yet-liked case builds a dialog. Once liked, both the rated and unrated
        // branches leave rateDialog null, so no further prompt appears.
        if (!likeAlready(context)) {
            rateDialog = new RateDialog(context, RateDialog.Mode.Like, feedback);
            rateDialog.setTextFont(typeface);
        } else if (!rateAlready(context)) {
            rateDialog = null;
        } else {
            rateDialog = null;
        }

        if (rateDialog == null) {
            return false;
        }

        // The cast means context must be an Activity here. A failing show is caught and printed,
        // and true is still returned because the dialog was built.
        if ((Activity) context != null) {
            try {
                rateDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Follows the same flow as the Typeface overload without setting a font, and shares the same
     * counter and flags.
     */
    public static boolean active(Context context, Feedback feedback) {
        String str = PreferencesUtil.get(context, "rate_pics", "keyusecount");
        if (str == null) {
            str = "0";
        }
        int number = 0;
        try {
            number = Integer.valueOf(str);
        } catch (Exception ignored) {
        }
        number++;
        PreferencesUtil.save(context, "rate_pics", "keyusecount", String.valueOf(number));
        if (number < keyLimit) {
            return false;
        }
        if (notLikeAlready(context)) {
            rateDialog = null;
            return false;
        }
        if (!likeAlready(context)) {
            rateDialog = new RateDialog(context, RateDialog.Mode.Like, feedback);

        } else if (!rateAlready(context)) {
            rateDialog = null;
        } else {
            rateDialog = null;
        }

        if (rateDialog == null) {
            return false;
        }

        if ((Activity) context != null) {
            try {
                rateDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Shows a dialog in the given mode straight away, skipping the use counter and every stored
     * flag.
     */
    public static void active(Context context, RateDialog.Mode mode, Suggest suggest) {
        rateDialog = new RateDialog(context, mode, suggest);
        rateDialog.show();
    }

    /**
     * Runs the same counting and flag checks, but the dialog also gets shareApp with random share
     * turned on. Unlike the other overloads, an exception from show is not caught here.
     */
    public static boolean active(Context context, Feedback feedback, ShareApp shareApp) {
        String str = PreferencesUtil.get(context, "rate_pics", "keyusecount");
        if (str == null) {
            str = "0";
        }
        int number = 0;
        try {
            number = Integer.valueOf(str);
        } catch (Exception ignored) {
        }
        number++;
        PreferencesUtil.save(context, "rate_pics", "keyusecount", String.valueOf(number));
        if (number < keyLimit) {
            return false;
        }
        if (notLikeAlready(context)) {
            rateDialog = null;
            return false;
        }



        if (!likeAlready(context)) {
            rateDialog = new RateDialog(context, RateDialog.Mode.Like, feedback, shareApp);
            rateDialog.setRandomShare(true);


        } else if (!rateAlready(context)) {
            rateDialog = null;
        } else {
            rateDialog = null;
        }

        if (rateDialog == null) {
            return false;
        }
        if ((Activity) context != null) {
            rateDialog.show();
        }
        return true;
    }

    public static void cancelRateDialog() {
        if (rateDialog != null) {
            rateDialog.cancel();
        }
        rateDialog = null;
    }

    /**
     * Each *Already getter writes "false" when its key is absent, so the key exists afterwards.
     * Boolean.valueOf yields true only for the text "true", ignoring case.
     */
    public static boolean likeAlready(Context context) {
        String bool = PreferencesUtil.get(context, "rate_pics", "liked");
        if (bool == null) {
            bool = "false";
            PreferencesUtil.save(context, "rate_pics", "liked", bool);
        }
        return Boolean.valueOf(bool);
    }

    public static void like(Context context) {
        PreferencesUtil.save(context, "rate_pics", "liked", "true");
    }

    public static boolean notLikeAlready(Context context) {
        String bool = PreferencesUtil.get(context, "rate_pics", "notLiked");
        if (bool == null) {
            bool = "false";
            PreferencesUtil.save(context, "rate_pics", "notLiked", bool);
        }
        return Boolean.valueOf(bool);
    }

    public static void notLike(Context context) {
        PreferencesUtil.save(context, "rate_pics", "notLiked", "true");
    }

    public static boolean rateAlready(Context context) {
        String bool = PreferencesUtil.get(context, "rate_pics", "rated");
        if (bool == null) {
            bool = "false";
            PreferencesUtil.save(context, "rate_pics", "rated", bool);
        }
        return Boolean.valueOf(bool);
    }

    /**
     * Sets the rated flag, calls OtherApp.openInMarket with this app's own package name, then
     * closes the dialog.
     */
    public static void rate(Context context) {
        PreferencesUtil.save(context, "rate_pics", "rated", "true");
        OtherApp.openInMarket(context,context.getPackageName());
        cancelRateDialog();
    }

    public static boolean feedbackAlready(Context context) {
        String bool = PreferencesUtil.get(context, "rate_pics", "feedbacked");
        if (bool == null) {
            bool = "false";
            PreferencesUtil.save(context, "rate_pics", "feedbacked", bool);
        }
        return Boolean.valueOf(bool);
    }

    /**
     * feedback must be a Suggest, because it is cast in order to call startFeedback with the
     * user's text. The flag is saved before that call, so it stays set even if the call throws.
     */
    public static void feedback(Context context, Feedback feedback, String edit_return) {
        PreferencesUtil.save(context, "rate_pics", "feedbacked", "true");
        ((Suggest) feedback).startFeedback(edit_return);
        cancelRateDialog();
    }

    public static boolean lateredAlready(Context context) {
        String bool = PreferencesUtil.get(context, "rate_pics", "latered");
        if (bool == null) {
            bool = "false";
            PreferencesUtil.save(context, "rate_pics", "latered", bool);
        }
        return Boolean.valueOf(bool);
    }

    /**
     * active never reads the latered flag, so choosing later only closes the dialog, and the next
     * counted call past the limit prompts again.
     */
    public static void later(Context context) {
        PreferencesUtil.save(context, "rate_pics", "latered", "true");
        cancelRateDialog();
    }

    public static void notLater(Context context) {
        PreferencesUtil.save(context, "rate_pics", "latered", "false");
    }



    /**
     * Forwards ShareDialog's left-button callback to the listener given to setListener, which must
     * be set first.
     */
    static class LeftClick implements ShareDialog.LeftListener{
        @Override
        public void leftListener() {
            leftClickListener.onClick();
        }
    }
    private static LeftClickListener leftClickListener;
    public static void setListener(LeftClickListener listener){
        leftClickListener=listener;
    }
    public interface LeftClickListener {
        void onClick();
    }

}
