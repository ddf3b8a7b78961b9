/*
 * Lets a Feedback implementer supply only startFeedback(String); the no-argument form does
 * nothing.
 */
package mobi.alriro.lib.rate;

public abstract class Suggest implements Feedback {
    @Override
    public void startFeedback() {

    }
    public abstract void startFeedback(String edit_return);
}
