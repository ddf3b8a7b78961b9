/*
 * Checks that GalleryMediaAdapter shows a duration badge on a video cell and hides it on a photo
 * cell. The test writes a one-byte JPEG and a minimal MP4 into a temp folder and points
 * MediaStoreStandIn at that folder through a system property. It registers MediaStoreStandIn under
 * the MediaStore authority, queries it newest first and builds the adapter on the cursor. tearDown
 * clears the property and restores the default time zone for later tests.
 */
package mobi.alriro.mycollage.widget.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.mediastore.MediaStoreStandIn;
import mobi.alriro.mycollage.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryMediaAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        System.clearProperty(MediaStoreStandIn.MEDIA_PROPERTY);
        TimeZone.setDefault(zone);
    }

    @Test
    public void aVideoCellShowsItsDurationAndAPhotoCellNone() throws IOException {
        // The expected 01:15 below must hold under this default zone too, so the duration shown
        // may not depend on the time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a zone off by half an hour
        write(new File(tmp.getRoot(), "a.jpg"), new byte[]{1}, 1000);
        // The file holds a 16-byte ftyp box followed by a 36-byte moov box that contains only an
        // mvhd box.
        ByteBuffer mp4 = ByteBuffer.allocate(16 + 36);
        mp4.putInt(16).put("ftypisom".getBytes()).putInt(0);
        mp4.putInt(36).put("moov".getBytes());
        // After the mvhd header come version and flags, creation time and modification time, then
        // timescale 600 and duration 600 × 75 = 45000 units. That is 75 seconds, which the cell
        // should show as 01:15.
        mp4.putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(600).putInt(600 * 75);
        // The video is written at 2000 s, later than the photo at 1000 s, so under date_added DESC
        // the video is row 0 and the photo is row 1.
        write(new File(tmp.getRoot(), "v.mp4"), mp4.array(), 2000);
        System.setProperty(MediaStoreStandIn.MEDIA_PROPERTY, tmp.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id", "_data", "media_type", "duration"}, null, null, "date_added DESC");
        GalleryMediaAdapter adapter = new GalleryMediaAdapter(app, cursor, 0);

        View video = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_duration_layout).getVisibility());
        assertEquals("01:15", ((TextView) video.findViewById(R.id.video_duration)).getText().toString());

        // Passing the video's view as convertView checks that a reused cell hides the badge again.
        View photo = adapter.getView(1, video, null);
        assertEquals(View.GONE, photo.findViewById(R.id.video_duration_layout).getVisibility());
    }

    private static void write(File file, byte[] content, long addedSeconds) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // The modified time is given in milliseconds, so 1000 seconds becomes 1 000 000 ms.
        file.setLastModified(addedSeconds * 1000);
    }
}
