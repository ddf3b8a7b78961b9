/*
 * Checks that an icon StickerBitmapPool delivered from the text/shadows/01.png asset is not
 * recycled when the pool is cleared afterwards; the test waits for the callback before clearing.
 */
package mobi.alriro.newsticker.util;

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
public class StickerBitmapPoolTest {

    @Test
    public void aDeliveredIconStaysDrawableAfterClear() {
        // A one-element array lets the callback lambda store the bitmap.
        Bitmap[] icon = new Bitmap[1];
        StickerBitmapPool.getInstance().getIconBitmap(RuntimeEnvironment.getApplication(),
                "text/shadows/01.png", bitmap -> icon[0] = bitmap);
        HostWait.waitFor(() -> icon[0] != null);

        StickerBitmapPool.getInstance().clear();

        assertFalse(icon[0].isRecycled());
    }
}
