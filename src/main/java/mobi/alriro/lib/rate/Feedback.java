package mobi.alriro.lib.rate;

/**
 * What the rate dialogs call when the user chooses to give feedback.
 */
public interface Feedback {
    void startFeedback();
}
