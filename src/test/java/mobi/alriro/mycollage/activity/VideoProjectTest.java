/*
 * Builds the video collage editor from a gallery selection of two photos and an ffmpeg-made
 * two-second clip, then checks playback, the clip strip and the clip's sound. makeVideo runs once
 * per class and needs an ffmpeg executable on the host's path. start writes the selection into
 * SettingsStore under the gallery's keys, clears the static project, and waits until three cells
 * and a player exist. Tests then read the activity's fields layoutMaterial, playView and projectX,
 * and sample the play clock against the video texture's timestamp while both looper time and real
 * time advance.
 */
package mobi.alriro.mycollage.activity;

import static mobi.alriro.mycollage.HostWait.waitFor;
import mobi.alriro.mycollage.HostWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import app.media.frame.BaseTexture;
import app.timeline.SyncPartCollector;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;
import mediaparts.AudioMediaPart;
import mediaparts.TextureMediaPart;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.tracks.ThumbVideoFrameCapture;
import mobi.alriro.mycollage.tracks.VideoCutView;
import mobi.alriro.mycollage.tracks.VideoTrackIconPool;
import mobi.alriro.mycollage.view.materialtouch.MyMaterialTouchView;
import mobi.alriro.mycollage.widget.BottomBarView2;
import utils.SettingsStore;

/**
 * The editor's project (MyProjectX through the template builders) from a gallery selection of two
 * photos and a 2 s video (1 s of one colour, 1 s of another, a 440 Hz tone) made with the ffmpeg
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoProjectTest {

    /**
     * Shared by every test in the class and written once by makeVideo.
     */
    private static File dir;
    private static String video;

    @BeforeClass
    public static void makeVideo() throws Exception {
        dir = Files.createTempDirectory("project").toFile();
        video = new File(dir, "clip.mp4").getPath();
        // Two one-second colour sources at 25 fps and 160×120 are joined into one video stream,
        // and a 2 s sine becomes the audio. The two -map options select the joined video and the
        // sine. The output is encoded with the mpeg4 and aac encoders.
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "color=c=0x2060C0:s=160x120:r=25:d=1",
                "-f", "lavfi", "-i", "color=c=0xC04020:s=160x120:r=25:d=1",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                "-filter_complex", "[0:v][1:v]concat=n=2:v=1:a=0[v]", "-map", "[v]", "-map", "2:a",
                "-c:v", "mpeg4", "-q:v", "2", "-c:a", "aac", video).inheritIO().start();
        // A nonzero exit code fails the class setup before any test runs.
        assertEquals(0, p.waitFor());
    }

    private static String photo(String name, int color) throws Exception {
        // The photo is written at 120×90 in that colour, inside the shared temporary directory.
        return HostWait.photo(new File(dir, name), color, 120, 90);
    }

    private CollageActivityX start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyCollageApplication.context = app;
        // a new process: no project kept from the previous test's editor
        org.robolectric.util.ReflectionHelpers.setStaticField(CollageActivityX.class, "cProjectX", null);
        // Each selection entry is JSON: type 1 for the two photos and type 2 for the clip.
        String[] items = {
                "{\"type\":1,\"path\":\"" + photo("a.png", Color.RED) + "\"}",
                "{\"type\":1,\"path\":\"" + photo("b.png", Color.GREEN) + "\"}",
                "{\"type\":2,\"path\":\"" + video + "\"}"};
        // The count goes in first, then one entry per index from 0 to 2, all in the "Tag" store.
        SettingsStore.putInt(app, "Tag", "gallery_video_info_number_key", items.length);
        for (int i = 0; i < items.length; i++) {
            SettingsStore.putString(app, "Tag", "gallery_select_video_info_key" + i, items[i]);
        }
        Intent intent = new Intent(app, CollageActivityX.class);
        intent.putExtra("media_size", items.length);
        CollageActivityX activity = Robolectric.buildActivity(CollageActivityX.class, intent).setup().get();
        // Ready means the layout material has three children and the play view has a player.
        waitFor(() -> activity.layoutMaterial != null && activity.layoutMaterial.getChildSize() == 3
                && activity.playView.getMaterialPlayView().getPlayer() != null);
        return activity;
    }


    /**
     * Asserts that each child of the layout is a SpaceMaterial holding exactly one cell, that two
     * cells are images, and returns the video cell.
     */
    private static Material videoCell(CollageActivityX activity) {
        Material found = null;
        int images = 0;
        for (int i = 0; i < activity.layoutMaterial.getChildSize(); i++) {
            Material space = activity.layoutMaterial.getChild(i);
            assertTrue(space instanceof SpaceMaterial);
            assertEquals(1, space.getChildSize());
            Material cell = space.getChild(0);
            if (cell.getMediaPart().getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                found = cell;
            } else {
                images++;
            }
        }
        assertEquals(2, images);
        assertNotNull("a cell holds the video", found);
        return found;
    }

    /** The clock and the frame on the video cell's texture, sampled as the editor plays. */
    private static long[] sample(CollageActivityX activity, TextureMedia source) throws InterruptedException {
        // Each sample moves the looper on by 20 ms and also sleeps 20 ms, so that background
        // decoding gets real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
        BaseTexture texture = source.getTexture();
        // Returns {clock, frame timestamp}, with -1 for the frame while the texture does not exist
        // yet.
        return new long[]{activity.playView.getPlayTime().getTimestamp(), texture == null ? -1 : texture.getTimestamp()};
    }

    @Test
    public void twoPhotosAndAVideoMakeThreeCellsThatPlayForTheVideosLength() throws Exception {
        CollageActivityX activity = start();
        Material video = videoCell(activity);
        assertEquals(ProjectTime.ProjectOutType.VIDEO, activity.projectX.getProjectTime().getProjectType());
        // The 40 ms tolerance is one frame at 25 fps.
        assertEquals(2000, activity.projectX.getRootMaterial().getDuration(), 40);
        assertEquals(activity.projectX.getRootMaterial().getDuration(), video.getDuration());
        TextureMedia source = ((TextureMediaPart) video.getMediaPart()).getMediaSource();

        // played in a loop: each pass runs the clock to the end and back to 0, and the video's
        // frames follow the clock on every pass
        activity.play();
        // A wrap is counted when the clock falls more than 1000 ms below the previous sample; for
        // example, 1980 followed by 20.
        int wraps = 0;
        long last = 0;
        long[] now = sample(activity, source);
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline
                && !(wraps >= 2 && now[0] > 500 && now[0] < 1500 && Math.abs(now[1] - now[0]) < 300)) {
            now = sample(activity, source);
            if (now[0] < last - 1000) {
                wraps++;
            }
            last = now[0];
        }
        assertTrue("the clock went round twice: " + wraps, wraps >= 2);
        assertEquals("the third pass shows the frame of its time", now[0], now[1], 300);

        // a seek, as the clip bar makes it, pauses there and shows a frame of that time (or the
        // next few), backwards too
        for (long time : new long[]{1500, 300}) {
            // Seeks to 1500 and then back to 300, so the backward case is covered too.
            activity.playView.seekPlayTime(time, true);
            deadline = System.currentTimeMillis() + 60000;
            do {
                now = sample(activity, source);
            } while (System.currentTimeMillis() < deadline && (now[0] != time || Math.abs(now[1] - time) > 150));
            assertEquals(time, now[0]);
            assertEquals(time, now[1], 150);
            assertFalse(activity.isPlay());
        }
    }

    @Test
    public void clipStripShowsThumbnailsOfTheVideo() throws Exception {
        CollageActivityX activity = start();
        // the preview's GL thread, played here: its first frame closes the loading dialog
        MaterialRenderer gl = ReflectionHelpers.getField(activity.playView.getMaterialPlayView(), "drawRenderer");
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 480, 480);
        waitFor(() -> {
            // Each poll draws one frame and then checks whether the loading dialog fragment has
            // gone.
            gl.onDrawFrame(null);
            return activity.getSupportFragmentManager().findFragmentByTag("process_dialog") == null;
        });
        assertNull("the first frame closed the loading dialog",
                activity.getSupportFragmentManager().findFragmentByTag("process_dialog"));

        // the bottom bar takes the tap; the strip's frames are decoded only once it has asked for
        // them (the capture's lock is held until then), so a repaint after the decodes is seen
        VideoCutView[] cut = new VideoCutView[1];
        // The capture's flag is cleared before its monitor is released. After that, a true
        // wasInvalidated can only come from a repaint that follows the decodes.
        synchronized (ThumbVideoFrameCapture.getInstance()) {
            activity.findViewById(R.id.btn_clip).performClick();
            // The found strip is stored in cut[0] inside the condition, so it can be used after
            // the wait.
            waitFor(() -> (cut[0] = find(activity.multipleView)) != null && cut[0].getTrackStreamer() != null
                    && !VideoTrackIconPool.getInstance().getVideoIconsFromPath(video).isEmpty());
            shadowOf(cut[0]).clearWasInvalidated();
        }
        assertNotNull("the clip bar holds a strip for the video cell", cut[0]);
        // the strip spans the video's source time at the bar's scale
        assertEquals(cut[0].time2pix(2000), cut[0].getTrackStreamer().getTrackWidth(), cut[0].time2pix(40));

        Bitmap[] icon = new Bitmap[1];
        waitFor(() -> {
            // Takes any decoded icon for the clip; if several are loaded, the last non-null one
            // wins.
            for (VideoTrackIconPool.VideoIconData data : VideoTrackIconPool.getInstance().getVideoIconsFromPath(video)) {
                if (data.icon != null) {
                    icon[0] = data.icon;
                }
            }
            return icon[0] != null && shadowOf(cut[0]).wasInvalidated();
        });
        assertNotNull("the first slot's frame is loaded", icon[0]);
        assertTrue("the strip repainted when its frame came", shadowOf(cut[0]).wasInvalidated());
        int pixel = icon[0].getPixel(icon[0].getWidth() / 2, icon[0].getHeight() / 2);
        // the first second is 0x2060C0 (RGB 565 keeps 5 or 6 bits)
        assertEquals(0x20, Color.red(pixel), 16);
        assertEquals(0x60, Color.green(pixel), 16);
        assertEquals(0xC0, Color.blue(pixel), 16);

        // a tap at the bar's play button plays the project (the marker loop runs while it plays)
        ShadowChoreographer.setPaused(true);
        HostWait.tapAt(activity.multipleView.findViewById(R.id.btn_play));
        assertTrue("the tap at the clip bar's play plays", activity.isPlay());
    }

    @Test
    public void theVideoCellsSoundPlaysWithTheClockAndItsMuteButtonSilencesIt() throws Exception {
        CollageActivityX activity = start();
        Material video = videoCell(activity);
        // The clip's sound is kept as its own audio part, tied to the video cell and ending where
        // the video part ends.
        AudioMediaPart audio = activity.projectX.getAudioFromMaterial(video);
        assertNotNull("the video cell carries its sound", audio);
        assertEquals(video.getMediaPart().getEndTime(), audio.getEndTime());

        // the audio clock's pass collects it, as the player and the export look for sound
        SyncPartCollector collector = new SyncPartCollector();
        // The collector is set for audio sync at 500 ms, within the sound's span.
        collector.init(new PlaybackState().setTimestamp(500).setSyncType(PlaybackState.SyncType.AUDIO));
        activity.projectX.getRootMaterial().acceptAction(collector);
        assertTrue(collector.getSyncParts().contains(audio));

        // playing mixes it: its decoder is read along with the clock
        activity.play();
        long deadline = System.currentTimeMillis() + 60000;
        // Plays until the audio stream has read at least 300 ms, or until 60 s have passed.
        // Sampling keeps the looper and the clock moving.
        while (System.currentTimeMillis() < deadline && audio.getAudioStream().getNowPlayTime() < 300) {
            sample(activity, ((TextureMediaPart) video.getMediaPart()).getMediaSource());
        }
        assertTrue("the sound is read: " + audio.getAudioStream().getNowPlayTime(),
                audio.getAudioStream().getNowPlayTime() >= 300);

        // a tap on the video cell opens the single-cell bar; its mute button toggles the sound
        MyMaterialTouchView touch = activity.playView.getTouchView();
        // Setting the panel for the cell's parent SpaceMaterial stands in for a tap on the video
        // cell.
        touch.setNowPanel(touch.getMaterialChooser().getSelectMaterialPanel(video.getParent()));
        waitFor(() -> activity.findViewById(R.id.btn_mute) != null);
        View mute = activity.findViewById(R.id.btn_mute);
        HostWait.tapAt(mute);
        assertTrue(audio.isMute());
        // Muting sets the grabber's volume to exactly 0, and unmuting sets it back to exactly 1.
        assertEquals(0f, audio.getAudioStream().getAudioGrabber().getVolume(), 0f);
        HostWait.tapAt(mute);
        assertFalse(audio.isMute());
        assertEquals(1f, audio.getAudioStream().getAudioGrabber().getVolume(), 0f);
    }

    /**
     * Depth-first search that returns the first VideoCutView in child order, or null if there is
     * none.
     */
    private static VideoCutView find(View view) {
        if (view instanceof VideoCutView) {
            return (VideoCutView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoCutView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
