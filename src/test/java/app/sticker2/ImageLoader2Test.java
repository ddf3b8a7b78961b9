/*
 * Loads a sticker asset through the ImageLoader2 singleton and waits with HostWait until the
 * callback has delivered the bitmap. It then releases the loader and checks that the delivered
 * bitmap is not recycled, so a holder may keep drawing it after the cache is emptied.
 */
package app.sticker2;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.alriro.mycollage.HostWait;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoader2Test {

    @Test
    public void aDeliveredIconStaysDrawableAfterTheCacheDropsIt() {
        // A one-element array lets the callback lambda store the delivered bitmap where the test
        // can read it.
        Bitmap[] icon = new Bitmap[1];
        ImageLoader2.getInstance().loadBitmap(RuntimeEnvironment.getApplication(),
                "stickers/bubble/01.png", bitmap -> icon[0] = bitmap);
        HostWait.waitFor(() -> icon[0] != null);

        ImageLoader2.getInstance().release();

        assertFalse(icon[0].isRecycled());
    }
}
