/*
 * Checks that asynchronous filtering, when the test environment has no EGL display, hands back the
 * unchanged source bitmap and runs the callback on the main thread.
 */
package mobi.alriro.instafilter;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPUFilterTest {

    @Test
    public void withoutAnEglDisplayTheSourceComesBackOnTheMainThread() {
        Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        AtomicReference<Bitmap> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The callback records the thread that ran it and the bitmap it got; atomic references let
        // another thread set them visibly.
        GPUFilter.asyncFilterForFilter(source,
                GPUFilterFactory.createFilterForType(RuntimeEnvironment.getApplication(), GPUFilterType.TONE_PINK),
                bm -> {
                    thread.set(Thread.currentThread());
                    result.set(bm);
                });
        // Polls for up to 30 s, draining the paused main looper on each pass so a callback posted
        // there can run, and yielding so any worker thread can progress.
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // assertSame checks identity: the very source object, not an equal copy.
        assertSame(source, result.get());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
