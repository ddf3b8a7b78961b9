/*
 * Robolectric tests of GalleryActivity against MediaStoreStandIn, a content provider registered
 * under the MediaStore authority and pointed at a temporary folder tree of five media files whose
 * modification times set their order. setUp writes the tree, hands its root to the provider
 * through a system property and registers the provider; tearDown clears that property. Each test
 * opens the activity with start, which waits until the "all" tab's loader has filled its grid. It
 * then drives selection by clicking grid items and checks tab titles, counts, stored settings,
 * activity results and the camera capture flow. waitFor idles the main looper in a loop; the
 * helpers gridCount and start rely on it.
 */
package mobi.alriro.mycollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.mediastore.MediaStoreStandIn;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import utils.SettingsStore;

/**
 * The gallery over the MediaStore stand-in holding, newest first: Movies/v.mp4 (a 3 s video),
 * Pictures/Screens/c.jpg, DCIM/Camera/b.png, DCIM/Camera/a.jpg, and a folder of one GIF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

    /**
     * Root of the media tree; each test gets a fresh one, so files added by one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so tests can compare stored or returned paths with the real absolute paths.
     */
    private File video;
    private File screenshot;

    @Before
    public void setUp() throws IOException {
        // Times 1000 to 5000 set the newest-first order, so the "all" grid holds v.mp4 at position
        // 0, c.jpg at 1, b.png at 2 and a.jpg at 3, with the GIF left out.
        file("DCIM/Camera/a.jpg", 1000, new byte[]{1});
        file("DCIM/Camera/b.png", 2000, new byte[]{1});
        screenshot = file("Pictures/Screens/c.jpg", 3000, new byte[]{1});
        video = file("Movies/v.mp4", 4000, mp4(3000));
        file("Gifs/g.gif", 5000, new byte[]{1});
        System.setProperty(MediaStoreStandIn.MEDIA_PROPERTY, tmp.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The Config uses a plain Application, so MyCollageApplication is never created and its
        // static context has to be set by hand.
        MyCollageApplication.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Cleared so the root of this test's temporary folder does not leak into later tests in
        // the same JVM.
        System.clearProperty(MediaStoreStandIn.MEDIA_PROPERTY);
    }

    @Test
    public void showsTheMediaInFolderTabsWithDcimFirstAndNoGifFolder() {
        GalleryActivity activity = start(new Intent());
        ViewPager pager = activity.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // DCIM/Camera comes right after "all", ahead of Movies and Screens, and the Gifs folder
        // gets no tab.
        assertEquals(Arrays.asList("all", "Camera", "Movies", "Screens"), titles);
        // Four of the five files: the single GIF is not listed.
        assertEquals(4, gridCount(activity, 0));
        assertEquals(2, gridCount(activity, 1));
        // ViewPager only creates pages next to the current one, so tab 3 must be selected before
        // its grid exists; tab 2 is then its neighbour.
        pager.setCurrentItem(3);
        assertEquals(1, gridCount(activity, 3));
        pager.setCurrentItem(2);
        assertEquals(1, gridCount(activity, 2));
    }

    @Test
    public void aFolderTabLeavesOutASiblingFolderWhoseNameBeginsWithItsName() throws IOException {
        // Its time of 6000 makes this the newest file; its folder path starts with "DCIM/Camera".
        file("DCIM/Camera2/d.jpg", 6000, new byte[]{1});
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        GalleryActivity activity = start(new Intent());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Looked up by title because the extra Camera2 tab can shift positions.
        int camera = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().getPageTitle(i).toString().equals("Camera")) camera = i;
        }
        pager.setCurrentItem(camera);
        // Only a.jpg and b.png; d.jpg is kept out even though its path shares the "DCIM/Camera"
        // prefix.
        assertEquals(2, gridCount(activity, camera));
    }

    @Test
    public void nextStoresTheSelectionAndStartsTheEditor() throws Exception {
        GalleryActivity activity = start(new Intent());
        View next = activity.findViewById(R.id.gallery_next);
        assertEquals(View.GONE, next.getVisibility());
        // Position 0 is the video and position 1 the screenshot, so the stored order below is
        // video then photo.
        pick(activity, 0);
        pick(activity, 1);
        assertEquals("2", ((TextView) activity.findViewById(R.id.gallery_num)).getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivityX.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("media_size", 0));
        // The settings hold a count plus one JSON entry per index, in pick order, where type 2
        // marks the video and type 1 the photo.
        assertEquals(2, SettingsStore.getInt(activity, "Tag", "gallery_video_info_number_key"));
        JSONObject first = new JSONObject(SettingsStore.getString(activity, "Tag", "gallery_select_video_info_key0"));
        JSONObject second = new JSONObject(SettingsStore.getString(activity, "Tag", "gallery_select_video_info_key1"));
        assertEquals(2, first.getInt("type"));
        assertEquals(video.getAbsolutePath(), first.getString("path"));
        assertEquals(1, second.getInt("type"));
        assertEquals(screenshot.getAbsolutePath(), second.getString("path"));
    }

    @Test
    public void theStripRemovesOneOrAllAndNextGoesWithTheLast() {
        GalleryActivity activity = start(new Intent());
        pick(activity, 1);
        pick(activity, 2);
        RecyclerView strip = activity.findViewById(R.id.gallery_recycler_view);
        // A RecyclerView binds no view holders until it is measured and laid out, so without this
        // the holder lookup returns null.
        layout(strip);
        // Deletes the first strip item, leaving one of the two picks selected.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete).performClick();
        assertEquals("1", ((TextView) activity.findViewById(R.id.gallery_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_next).getVisibility());

        // The bottom-bar delete clears the rest, so the count drops to 0 and Next hides again.
        activity.findViewById(R.id.gallery_delete).performClick();
        assertEquals("0", ((TextView) activity.findViewById(R.id.gallery_num)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_next).getVisibility());
    }

    @Test
    public void noMoreThanTheLimitIsSelected() {
        // A limit of 1 makes the second pick be refused with a toast rather than added.
        GalleryActivity activity = start(new Intent().putExtra(GalleryActivity.MAX_SELECT_PIC_KEY, 1));
        pick(activity, 0);
        pick(activity, 1);
        assertEquals("1", ((TextView) activity.findViewById(R.id.gallery_num)).getText().toString());
        assertEquals("Please select 1 photo only.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singlePickReturnsTheUriToTheCaller() {
        GalleryActivity activity = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE));
        // Single-pick mode hides the bottom bar, and one tap both picks and finishes.
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_bottom_bar).getVisibility());
        pick(activity, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri picked = Uri.parse(shadowOf(activity).getResultIntent().getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
        // Dropping the last path segment leaves the images content path, so the result is an image
        // row URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), picked.getPath().substring(0, picked.getPath().lastIndexOf('/')));
        // Resolving the returned URI back to a file path gives the screenshot picked at position
        // 1.
        assertEquals(screenshot.getAbsolutePath(), new vn.tungdx.mediapicker.MediaItem(vn.tungdx.mediapicker.MediaItem.PHOTO, picked).getPath(activity));
    }

    @Test
    public void cameraPhotoJoinsTheSelectionAndACancelledEmptyOneIsDeleted() throws Exception {
        // FileProvider keeps the roots it first saw in a static cache; each test has other folders
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Granted before the click so the capture intent is launched rather than held back by a
        // runtime permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // one external storage, as on a device (Robolectric puts DCIM apart from the storage root)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        GalleryActivity activity = start(new Intent());
        View camera = activity.findViewById(R.id.btn_gallery_camera_new);

        // The first capture is cancelled after the camera leaves an empty file behind.
        camera.performClick();
        File cancelled = capture(activity);
        assertTrue(cancelled.createNewFile());
        // Cancelling with no data must make the activity delete the empty file it asked for.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.exists());

        // Consumes the first capture request so the peek inside the next capture call sees the
        // second one.
        shadowOf(activity).getNextStartedActivityForResult();
        camera.performClick();
        File taken = capture(activity);
        // Three bytes make the photo non-empty, unlike the cancelled one.
        try (FileOutputStream out = new FileOutputStream(taken)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // Advances the main looper clock by 300 ms so posted and delayed work after the result
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(taken.exists());
        assertEquals("1", ((TextView) activity.findViewById(R.id.gallery_num)).getText().toString());
    }

    /** The file that the capture intent asks the camera to write, through the FileProvider. */
    private File capture(GalleryActivity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("mobi.alriro.mycollage.fileprovider", output.getAuthority());
        List<String> segments = output.getPathSegments();
        assertEquals("external", segments.get(0));
        // Segments after "external" are mapped under the external storage directory that the test
        // set to the DCIM parent.
        File file = new File(Environment.getExternalStorageDirectory(), String.join("/", segments.subList(1, segments.size())));
        // Parent folders are created so the test can write the file in the camera's place.
        file.getParentFile().mkdirs();
        return file;
    }

    private GalleryActivity start(Intent intent) {
        // setup() moves the activity through create, start, resume and visible.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivity activity = controller.get();
        // Returns only after the "all" tab's loader has delivered items, or after the waitFor
        // deadline.
        waitFor(() -> gridCount(activity, 0) > 0);
        return activity;
    }

    private void pick(GalleryActivity activity, int position) {
        // Always clicks in the "all" tab, so positions follow its newest-first order.
        GridView grid = fragment(activity, 0).getView().findViewById(R.id.grid);
        // A null view is passed; the click goes through the grid's item-click listener with the
        // adapter's id for the position.
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // A 1080 by 200 exact frame, big enough for the strip to bind its first items.
        view.layout(0, 0, 1080, 200);
    }

    private static Fragment fragment(GalleryActivity activity, int position) {
        // The tag format used by FragmentPagerAdapter for its pages: the pager's view id and the
        // page position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The number of items in the grid of a tab, once its loader has delivered them. */
    private int gridCount(GalleryActivity activity, int position) {
        // Waits until the page fragment, its view and the grid's adapter all exist, since the
        // loader delivers asynchronously.
        waitFor(() -> {
            Fragment f = fragment(activity, position);
            return f != null && f.getView() != null && ((GridView) f.getView().findViewById(R.id.grid)).getAdapter() != null;
        });
        return ((GridView) fragment(activity, position).getView().findViewById(R.id.grid)).getAdapter().getCount();
    }

    private static void waitFor(BooleanSupplier condition) {
        // A 30 s deadline; on timeout it returns quietly and the caller's assertion reports the
        // failure.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling each round delivers results that background loaders post to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                // The short sleep gives background threads time to finish before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private File file(String path, long addedSeconds, byte[] content) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // Seconds become milliseconds, so 4000 gives 4,000,000 ms; setLastModified returns false
        // on failure, hence the assert.
        assertTrue(file.setLastModified(addedSeconds * 1000));
        return file;
    }

    /** An MP4 header of the given duration: ftyp, then moov holding mvhd (version 0, timescale 1000). */
    private static byte[] mp4(int durationMs) {
        // A 16-byte ftyp box followed by a 36-byte moov box, which is an 8-byte header plus a
        // 28-byte mvhd.
        ByteBuffer b = ByteBuffer.allocate(16 + 36);
        // Size 16, then the type and brand, then a minor version of 0.
        b.putInt(16).put("ftypisom".getBytes()).putInt(0);
        b.putInt(36).put("moov".getBytes());
        // mvhd: size 28, version and flags 0, creation and modification times 0, timescale 1000,
        // then the duration, so 3000 reads as 3 s.
        b.putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        return b.array();
    }
}
