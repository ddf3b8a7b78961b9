/*
 * Checks that a thumbnail IconBitmapPool has already handed to a caller is not recycled when the
 * pool is cleared afterwards. The test writes a 64×64 red PNG into a temporary folder and asks the
 * singleton pool for it by file URI. It waits until the callback has stored the bitmap, then
 * clears the pool and checks the bitmap the caller still holds.
 */
package mobi.alriro.mycollage.utils;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.alriro.mycollage.HostWait;
import mobi.alriro.mycollage.application.MyCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconBitmapPoolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDeliveredThumbnailStaysDrawableAfterClear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The static context is set before getSingleton is first used in this test, so the pool is
        // built with this application.
        MyCollageApplication.context = app;
        // A 256 MB memory class, so the pool caches.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        File photo = new File(HostWait.photo(tmp.newFile("a.png"), Color.RED, 64, 64));
        // A one-element array lets the callback lambda write the result, since a captured local
        // must stay effectively final.
        Bitmap[] thumb = new Bitmap[1];
        IconBitmapPool.getSingleton().getBitmap(app, Uri.fromFile(photo), bitmap -> thumb[0] = bitmap);
        // The bitmap is delivered through the callback, so waiting here makes clear run only after
        // the thumbnail exists; without it thumb[0] could still be null at the assertion.
        HostWait.waitFor(() -> thumb[0] != null);

        IconBitmapPool.getSingleton().clear();

        assertFalse(thumb[0].isRecycled());
    }
}
