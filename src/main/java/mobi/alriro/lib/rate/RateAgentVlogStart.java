/*
 * Repeats RateAgent's rating-prompt flow with its own keyLimit and rateDialog fields but the same
 * "rate_pics" preference keys, so use counts and answers recorded by either class are seen by
 * both. active counts a use and shows a Like-mode RateDialog once the limit is reached and the
 * user has neither liked nor declined. like, notLike, rate, feedback and later store the answer
 * and close the dialog. Its feedback calls the no-argument startFeedback on any Feedback rather
 * than requiring a Suggest.
 */
package mobi.alriro.lib.rate;

import android.app.Activity;
import android.content.Context;

import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.rate.dialog.RateDialog;
import mobi.alriro.lib.rate.dialog.ShareDialog;
import mobi.alriro.lib.rate.widget.ShareApp;
import mobi.alriro.lib.sysutillib.PreferencesUtil;

public class RateAgentVlogStart {

    /**
     * This is separate from RateAgent.keyLimit, so setLimit on one class does not change the
     * other, though both compare against the shared counter.
     */
    private static int keyLimit = 5;

    private static RateDialog rateDialog;

    private static ShareDialog shareDialog;


    public static void setLimit(int keyLimit){
        RateAgentVlogStart.keyLimit=keyLimit;
    }

    /**
     * Each call raises the shared counter before testing the limit, so calls to this class and to
     * RateAgent advance one count. With both limits at 5, two calls here and three in RateAgent
     * reach 5.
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
        // A dialog is built only while neither liked nor notLiked is set; both liked branches
        // leave it null.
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

        // context must be an Activity for the cast. An exception from show is printed, and true is
        // still returned.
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
     * Adds shareApp and random sharing to the same checks, and calls show without a try here.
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

    /**
     * Cancels only the dialog held by this class; a dialog opened by RateAgent stays open.
     */
    public static void cancelRateDialog() {
        if (rateDialog != null) {
            rateDialog.cancel();
        }
        rateDialog = null;
    }

    /**
     * Writes "false" for a missing key so later reads find it. The other *Already getters follow
     * the same pattern.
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
     * Sets the rated flag, calls OtherApp.openInMarket with the running app's package name, and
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
     * The feedbacked flag is saved before startFeedback runs, so it stays set even if that call
     * throws.
     */
    public static void feedback(Context context, Feedback feedback) {
        PreferencesUtil.save(context, "rate_pics", "feedbacked", "true");
        feedback.startFeedback();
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
     * active does not read the latered flag, so later just closes the dialog until the next
     * counted call.
     */
    public static void later(Context context) {
        PreferencesUtil.save(context, "rate_pics", "latered", "true");
        cancelRateDialog();
    }

    public static void notLater(Context context) {
        PreferencesUtil.save(context, "rate_pics", "latered", "false");
        
    }


    /**
     * Passes ShareDialog's left-button event to the listener from setListener, which must be set
     * before any click.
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
