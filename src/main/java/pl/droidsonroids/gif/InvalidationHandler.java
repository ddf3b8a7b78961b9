/*
 * Main-thread Handler for a GifDrawable: a message whose what is -1 invalidates the drawable, and
 * any other message passes each registered listener to ListenerDispatch. The drawable is held
 * weakly, so pending messages do not keep it alive and are simply dropped once it has been
 * collected.
 */
package pl.droidsonroids.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import listener.ListenerDispatch;

class InvalidationHandler extends Handler {
    private final WeakReference mDrawableRef;

    InvalidationHandler(GifDrawable gifDrawable) {
        super(Looper.getMainLooper());
        this.mDrawableRef = new WeakReference(gifDrawable);
    }

    @Override
    public void handleMessage(Message message) {
        GifDrawable gifDrawable = (GifDrawable) this.mDrawableRef.get();
        if (gifDrawable == null) {
            return;
        }
        // -1 requests a redraw, other messages go to the listeners
        if (message.what == -1) {
            gifDrawable.invalidateSelf();
        } else {
            Iterator iterator = gifDrawable.mListeners.iterator();
            while (iterator.hasNext()) {
                ListenerDispatch.dispatch(iterator.next());
            }
        }
    }
}
