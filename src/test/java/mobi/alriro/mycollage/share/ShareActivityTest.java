/*
 * Drives the editor's export all the way to ShareActivity under Robolectric. setUp clears the
 * static editor project, routes MediaStore calls to MediaStoreStandIn, and seeds two photos as the
 * gallery selection. The video tests replace the second entry with a clip made by ffmpeg.
 * shareScreen stands in for the GL thread: it calls the renderer's callbacks until the editor
 * starts ShareActivity, then builds that activity from the intent. HostMediaCodec remembers which
 * encoder made an input surface and queues its end of stream, and HostEgl14 turns each buffer swap
 * into a 256-byte input frame on that encoder.
 */
package mobi.alriro.mycollage.share;

import static mobi.alriro.mycollage.HostWait.waitFor;
import mobi.alriro.mycollage.HostWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.AppContextHolder;
import app.target.SocialPackages;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;
import biz.renvania.sysadslib.lib.MaxAdManger;
import host.mediastore.MediaStoreStandIn;
import mobi.alriro.lib.swap.SwapBitmap;
import recorder.VideoRecorder;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.CollageActivityX;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.widget.BottomBarView2;
import utils.SettingsStore;

/**
 * Export and share as the editor joins them: its save button, VideoExportDialog and ShareActivity.
 * The test plays the host's GL thread where the editor waits for a drawn frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class,
        shadows = {ShareActivityTest.HostEgl14.class, ShareActivityTest.HostMediaCodec.class})
public class ShareActivityTest {

    // Holds the generated photos and clip, and is deleted after each test.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A new process: no editor project kept from the previous test.
        ReflectionHelpers.setStaticField(CollageActivityX.class, "cProjectX", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the off-screen picture export needs an EGL display
        System.setProperty("host.egl", "true");
        // MediaStore.AUTHORITY calls go to MediaStoreStandIn; the video test later queries that
        // provider for the width, height and IS_PENDING of shareUri.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // The same count-plus-entries format the gallery writes: two photos, 200x100 red and
        // 100x200 blue, each with type 1.
        SettingsStore.putInt(app, "Tag", "gallery_video_info_number_key", 2);
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key0",
                "{\"type\":1,\"path\":\"" + photo("a.png", Color.RED, 200, 100) + "\"}");
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key1",
                "{\"type\":1,\"path\":\"" + photo("b.png", Color.BLUE, 100, 200) + "\"}");
    }

    @Test
    public void photoProjectSavesAPngOfTheMemoryTierSize() throws IOException {
        CollageActivityX editor = startEditor();
        // 16:9 on the lowest tier: 1080 high, 1920 wide
        AppContextHolder.isLowRam = true;
        // SCALE opens the ratio list; child 3 is taken to be 16:9, and the wait on the aspect
        // ratio below confirms it.
        editor.onClick(BottomBarView2.BottomBarBtn.SCALE);
        ViewGroup[] ratios = new ViewGroup[1];
        // The one-element array lets the lambda keep the view it found for use after the wait.
        waitFor(() -> (ratios[0] = editor.findViewById(R.id.ratio_ll)) != null && ratios[0].getChildCount() > 3);
        ratios[0].getChildAt(3).performClick();
        ProjectX project = ReflectionHelpers.getField(editor, "projectX");
        // Waits until the ratio is within 0.01 of 16/9 (about 1.778), so the save only starts once
        // the new ratio is applied.
        waitFor(() -> Math.abs(project.getAspectRatio() - 16f / 9f) < 0.01f);

        editor.findViewById(R.id.btn_share).performClick();
        ShareActivity share = shareScreen(editor);
        // A photo export arrives with no outputConfig, unlike a video export.
        assertTrue(share.outputConfig == null);
        // save is set asynchronously once the file is written.
        waitFor(() -> share.save);

        assertTrue(share.save);
        Bitmap png;
        // The PNG is read back through the content resolver from the uri the export published.
        try (InputStream in = share.getContentResolver().openInputStream(share.shareUri)) {
            png = BitmapFactory.decodeStream(in);
        }
        assertEquals(1920, png.getWidth());
        assertEquals(1080, png.getHeight());
    }

    @Test
    public void videoProjectWritesAnMp4() throws Exception {
        // A one-second clip keeps the export short.
        CollageActivityX editor = videoEditor(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoExportDialog);
        // The high-resolution option is picked before saving; the encoded size is read from the
        // recorder below rather than assumed.
        dialog.findViewById(R.id.btn_high_dpi).performClick();
        dialog.findViewById(R.id.btn_save).performClick();
        ShareActivity share = shareScreen(editor);
        // the dialog's cover, 300 px wide, reaches the share screen
        assertEquals(300, share.iconBitmap.getWidth());
        // sharePath is set once recording starts, so the file can be checked before and after it
        // completes.
        waitFor(() -> share.sharePath != null);
        File mp4 = new File(share.sharePath);
        // Kept as Object so the private audioPts field can be read by reflection and the recorder
        // cast to VideoRecorder for its size.
        Object recorder = share.recorder;
        waitFor(() -> share.save);

        assertTrue(share.save);
        assertTrue(mp4.getPath(), mp4.getPath().endsWith(".mp4"));
        assertTrue(mp4.exists());
        assertTrue(mp4.length() > 0);
        // the clip's sound went to the encoder for the clip's whole length (pts in µs)
        long audioPts = ReflectionHelpers.getField(recorder, "audioPts");
        // 900,000 µs is 0.9 s of the 1 s clip, which leaves a margin for the last partial audio
        // frame.
        assertTrue("audio written up to " + audioPts, audioPts >= 900_000);
        // the gallery row carries the output's size and is published once written
        try (Cursor row = share.getContentResolver().query(share.shareUri, new String[]{MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT, MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(((VideoRecorder) recorder).getWidth(), row.getInt(0));
            assertEquals(((VideoRecorder) recorder).getHeight(), row.getInt(1));
            // IS_PENDING 0 means the row was published after writing, not left pending.
            assertEquals(0, row.getInt(2));
        }
    }

    @Test
    public void backDuringTheExportStopsItAndDeletesThePartialFile() throws Exception {
        // A 20-second clip keeps the export running when back is pressed.
        CollageActivityX editor = videoEditor(20);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        ShareActivity share = shareScreen(editor);
        waitFor(() -> share.sharePath != null);
        File mp4 = new File(share.sharePath);
        // The partial file exists while encoding is still under way.
        assertTrue(mp4.exists());

        share.findViewById(R.id.save_back).performClick();
        // Both conditions are awaited, because the activity can be finishing before the file is
        // gone.
        waitFor(() -> share.isFinishing() && !mp4.exists());

        assertFalse(mp4.exists());
        assertFalse(share.save);
        assertTrue(share.isFinishing());
    }

    @Test
    public void hashtagGoesToTheClipboardAndTheHistoryKeepsTheLastFive() {
        // the bitmap collage editor's way in: its result waits in SwapBitmap
        SwapBitmap.swapIn = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Built without an intent; the bitmap in SwapBitmap is what gets saved.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor(() -> share.save);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);

        // The Instagram button opens ShareCopyDialog filled with the hashtag text.
        share.findViewById(R.id.btn_share_ins).performClick();
        Dialog copy = ShadowDialog.getLatestDialog();
        assertTrue(copy instanceof ShareCopyDialog);
        String tags = ((ShareCopyDialog) copy).editText.getText().toString();
        // Copy puts the dialog's text on the clipboard and starts Instagram by its package.
        copy.findViewById(R.id.copy_button).performClick();
        assertEquals(tags, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(tags.contains("#mycollageapp"));
        Intent ins = shadowOf(share).getNextStartedActivity();
        assertEquals(SocialPackages.instagramPackage, ins.getPackage());

        // Each of six rounds puts a new tag on the clipboard, opens the dialog and the history
        // panel, then closes the panel. The history keeps five, newest first, so tag 1 and the
        // earlier copy drop out.
        for (int i = 1; i <= 6; i++) {
            clipboard.setPrimaryClip(ClipData.newPlainText("share_ins", "#mycollageapp " + i));
            share.findViewById(R.id.btn_share_ins).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_clipHistory).performClick();
            share.clipHistoryView.findViewById(R.id.btn_clip_back).performClick();
        }
        assertEquals(Arrays.asList("#mycollageapp 6", "#mycollageapp 5", "#mycollageapp 4",
                "#mycollageapp 3", "#mycollageapp 2"), MyCollageApplication.stringList);
    }

    @Test
    public void theAdSpaceShowsItsBackgroundWhenNoAdFills() {
        // the ads as the home screen starts them
        MaxAdManger.LoadApplovinAdManager(RuntimeEnvironment.getApplication(), null, () -> false);
        SwapBitmap.swapIn = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView background = share.findViewById(R.id.ad_img);
        // With no ad filled, the ad slot's image view gets a background bitmap.
        waitFor(() -> background.getDrawable() != null);

        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    /** The editor over a photo and a clip with sound (made with the ffmpeg command), its export dialog open. */
    private CollageActivityX videoEditor(int seconds) throws Exception {
        File clip = new File(tmp.getRoot(), "clip.mp4");
        // Makes a gray 64x48 video at 30 fps with a stereo 300 Hz sine tone at 44.1 kHz in AAC;
        // this needs ffmpeg on the host PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "color=c=gray:s=64x48:r=30:d=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=300:sample_rate=44100:duration=" + seconds,
                "-ac", "2", "-c:v", "mpeg4", "-c:a", "aac", clip.getPath()).inheritIO().start();
        // A non-zero exit code means there is no clip, so the test stops here.
        assertEquals(0, ffmpeg.waitFor());
        // Only the second entry becomes a video (type 2); the first stays the red photo.
        SettingsStore.putString(RuntimeEnvironment.getApplication(), "Tag", "gallery_select_video_info_key1",
                "{\"type\":2,\"path\":\"" + clip.getPath() + "\"}");
        CollageActivityX editor = startEditor();
        editor.findViewById(R.id.btn_share).performClick();
        // A project with video opens VideoExportDialog instead of going straight to the share
        // screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoExportDialog);
        return editor;
    }

    /** Draws the editor's frames as its GL thread would until it opens the share screen. */
    private ShareActivity shareScreen(CollageActivityX editor) {
        // The renderer is taken by reflection so the test can call its GL callbacks on the test
        // thread.
        MaterialRenderer gl = ReflectionHelpers.getField(editor.getPlayView().getMaterialPlayView(), "drawRenderer");
        gl.onSurfaceCreated(null, null);
        // A 480 by 480 surface for the editor's frames.
        gl.onSurfaceChanged(null, 480, 480);
        // Each poll draws one frame; peek leaves the started intent in place for
        // getNextStartedActivity below.
        waitFor(() -> {
            gl.onDrawFrame(null);
            return shadowOf(editor).peekNextStartedActivity() != null;
        });
        // the editor is covered: its surface goes
        gl.onSurfaceDestroyed();
        // This call consumes the intent the editor started.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private CollageActivityX startEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivityX.class);
        // media_size 2 matches the two entries seeded in setUp.
        intent.putExtra("media_size", 2);
        CollageActivityX activity = Robolectric.buildActivity(CollageActivityX.class, intent).setup().get();
        // ready when the first size change has opened the layout list, as the editor does
        ViewGroup content = activity.findViewById(R.id.content_layout);
        // Waits for the layout material to hold both items and for content_layout to have
        // children.
        waitFor(() -> activity.getLayoutMaterial() != null && activity.getLayoutMaterial().getChildSize() == 2
                && content.getChildCount() > 0);
        return activity;
    }


    private String photo(String name, int color, int width, int height) throws IOException {
        // The returned path goes into the selection JSON written in setUp.
        return HostWait.photo(tmp.newFile(name), color, width, height);
    }

    /**
     * The host's encoder input surface: on a device each GL frame swapped on it goes into the
     * encoder behind it. Here a swap queues one frame of bytes (GL draws nothing), and the end of
     * the input stream queues the end flag; the shadow codec hands them on as encoded samples.
     */
    @Implements(MediaCodec.class)
    public static class HostMediaCodec extends ShadowMediaCodec {
        /**
         * Volatile because it is set where the recorder creates its input surface and read
         * wherever a buffer swap happens.
         */
        static volatile MediaCodec surfaceEncoder;
        @RealObject
        MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            // No real Surface is returned; HostEgl14 never draws into one and only needs the codec
            // remembered here.
            surfaceEncoder = codec;
            return null;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // Waits up to 1,000,000 µs (1 s) for a free input buffer, then queues it empty with
            // the end-of-stream flag.
            codec.queueInputBuffer(codec.dequeueInputBuffer(1000000), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Implements(EGL14.class)
    public static class HostEgl14 extends ShadowEGL14 {
        @Implementation
        protected static boolean eglSwapBuffers(android.opengl.EGLDisplay display, android.opengl.EGLSurface surface) {
            MediaCodec encoder = HostMediaCodec.surfaceEncoder;
            int index = encoder.dequeueInputBuffer(1000000);
            // 256 zero bytes stand for the frame that GL would have drawn.
            encoder.getInputBuffer(index).put(new byte[256]);
            // The timestamp is nanoTime in µs; for example 2,500,000,000 ns gives 2,500,000 µs, so
            // later swaps get later timestamps.
            encoder.queueInputBuffer(index, 0, 256, System.nanoTime() / 1000, 0);
            return true;
        }
    }
}
