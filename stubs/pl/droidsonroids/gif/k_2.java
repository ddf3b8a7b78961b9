// Stand-in for the GIF library's guarded render task (pl.droidsonroids.gif): a Runnable bound to
// one GifDrawable that does nothing once the drawable is recycled.
package pl.droidsonroids.gif;

abstract class k_2 implements Runnable {
    final GifDrawable a;

    k_2(GifDrawable gifDrawable) {
        this.a = gifDrawable;
    }

    @Override
    public final void run() {
        if (!a.isRecycled()) {
            a();
        }
    }

    abstract void a();
}
