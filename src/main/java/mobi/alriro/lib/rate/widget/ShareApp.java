package mobi.alriro.lib.rate.widget;

/**
 * What the rate dialogs call when the user chooses to share the app.
 */
public interface ShareApp {
    void onShareApp();
}
