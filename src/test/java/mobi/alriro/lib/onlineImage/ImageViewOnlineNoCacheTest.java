/*
 * Ten image views each load a picture from a loopback address, and the test checks that the live
 * thread count rises by at most two, so the loads do not start a thread per view.
 */
package mobi.alriro.lib.onlineImage;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewOnlineNoCacheTest {

    @Test
    public void tenRowsLoadingImagesStartNoMoreThanTwoThreads() {
        int before = Thread.activeCount();
        for (int i = 0; i < 10; i++) {
            new ImageViewOnlineNoCache(RuntimeEnvironment.getApplication(), null)
                    .setImageBitmapFromUrl("http://127.0.0.1:1/" + i + ".png");
        }
        // Counts only threads still alive in the current thread group, read right after the ten
        // calls return.
        int started = Thread.activeCount() - before;

        assertTrue("threads started: " + started, started <= 2);
    }
}
