// Stand-in for the GIF library's guarded render task (pl.droidsonroids.gif): a Runnable bound to
// one GifDrawable that does nothing once the drawable is recycled.
package pl.droidsonroids.gif;

abstract class SafeRunnable implements Runnable {
    final GifDrawable mGifDrawable;

    SafeRunnable(GifDrawable gifDrawable) {
        this.mGifDrawable = gifDrawable;
    }

    @Override
    public final void run() {
        if (!mGifDrawable.isRecycled()) {
            doWork();
        }
    }

    abstract void doWork();
}
