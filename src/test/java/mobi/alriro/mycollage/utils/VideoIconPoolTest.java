/*
 * Checks that thumbnails VideoIconPool has delivered stay drawable in two cases: when more videos
 * are loaded than the pool holds, and when the pool is released. Each load writes an 8×8 red PNG
 * where the pool looks for a cached thumbnail, then requests it for a fresh ImageView. The
 * listener appends every delivered bitmap to shown in arrival order, so shown.get(0) is the first
 * thumbnail delivered.
 */
package mobi.alriro.mycollage.utils;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.alriro.mycollage.HostWait;
import mobi.alriro.mycollage.application.MyCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoIconPoolTest {
    private Application app;
    private VideoIconPool pool;
    /**
     * The crop listener fills this list in the order the pool delivers bitmaps.
     */
    private final List<Bitmap> shown = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyCollageApplication.context = app;
        pool = VideoIconPool.getSingleton();
    }

    @Test
    public void aShownThumbnailStaysDrawableWhenMoreThanThePoolAreLoaded() throws Exception {
        // 129 videos: one more than the pool holds.
        for (int i = 0; i < 129; i++) {
            load("/sdcard/v" + i + ".mp4", i);
            if (i == 0) {
                // Waiting for the first delivery before the later loads ties shown.get(0) to video
                // 0 before the other videos can crowd it out.
                HostWait.waitFor(() -> shown.size() == 1);
            }
        }
        // The wait ends either when all 129 thumbnails have arrived or as soon as the first one is
        // recycled, so a failure is seen without waiting for the rest.
        HostWait.waitFor(() -> shown.size() == 129 || shown.get(0).isRecycled());
        // The pause gives pool work still in flight time to run, so a recycle issued just after
        // the wait still shows in the assertion.
        Thread.sleep(200);

        assertFalse(shown.get(0).isRecycled());
    }

    @Test
    public void aShownThumbnailStaysDrawableWhenTheCacheIsCleared() throws Exception {
        load("/sdcard/v.mp4", 0);
        HostWait.waitFor(() -> shown.size() == 1);
        Thread.sleep(200);

        pool.release();

        assertFalse(shown.get(0).isRecycled());
    }

    /** Puts the video's thumbnail on disk, in the pool's folder, and asks the pool for it. */
    private void load(String video, int position) throws Exception {
        File big = new File(pool.getCacheBigThumbnailPath(video));
        // The thumbnail goes in a ThumbnailCacheFolder beside the big thumbnail's folder: for a
        // big path A/B/name it writes A/ThumbnailCacheFolder/name.
        File thumbnail = new File(big.getParentFile().getParentFile(), "ThumbnailCacheFolder/" + big.getName());
        thumbnail.getParentFile().mkdirs();
        HostWait.photo(thumbnail, Color.RED, 8, 8);
        pool.getBitmap(video, new ImageView(app), position, false, (VideoIconPool.OnBitmapCropListener) shown::add);
    }
}
