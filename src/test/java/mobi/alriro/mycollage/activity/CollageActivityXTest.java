/*
 * Robolectric tests drive CollageActivityX, the collage editor, through its bottom bar, option
 * bars and touch view, and check the project and layout materials it builds. setUp clears the
 * activity's static cProjectX and stores a two-photo gallery selection in SettingsStore. start
 * then launches the activity with a media_size extra and waits until the layout has that many
 * cells and the layout list shows. Work the editor posts is awaited with waitFor, which moves the
 * main looper's clock on until a condition holds. Touch helpers send synthetic MotionEvents
 * straight to the touch view, and finder helpers locate items of the bar shown in content_layout.
 */
package mobi.alriro.mycollage.activity;

import static mobi.alriro.mycollage.HostWait.waitFor;
import mobi.alriro.mycollage.HostWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.os.Looper;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.view.MaterialRenderer;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.EffectMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import filter.image.FilteredImageRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import wrappers.BackgroundWrapper;
import wrappers.SwapMaterialWrapper;

import host.mediastore.MediaStoreStandIn;
import materials.server.MaterialsServer;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.tracks.AudioPlayCutView;
import mobi.alriro.mycollage.tracks.TotTimeSeekBar;
import mobi.alriro.mycollage.view.materialtouch.PIPTransformPanel;
import mobi.alriro.mycollage.view.materialtouch.SpacePanel;
import mobi.alriro.mycollage.view.materialtouch.TextTransformPanel;
import mobi.alriro.mycollage.view.materialtouch.TransPanelButton;

import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;
import mobi.alriro.mycollage.resource.manager.FrameImageManager;
import mobi.alriro.mycollage.resource.manager.FxArtManager;
import mobi.alriro.mycollage.resource.res.BgColorImageRes;
import mobi.alriro.mycollage.widget.BottomBarView2;
import mobi.alriro.mycollage.widget.BgImageNewView;
import mobi.alriro.mycollage.widget.FilterBarView2;
import mobi.alriro.mycollage.widget.FrameBarView;
import mobi.alriro.mycollage.widget.FxBarView;
import mobi.alriro.mycollage.widget.bean.MagazineView;
import mobi.alriro.mycollage.widget.adapters.NewStickerPagerAdapter;
import mobi.alriro.systextlib.RecordTextView;
import utils.SettingsStore;

/** The editor over a gallery selection of two photos, as GalleryActivity stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class)
public class CollageActivityXTest {

    /**
     * Holds one test's photos and the empty server root; JUnit deletes it after the test, so the
     * photo paths stored in SettingsStore point at files only while that test runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before each test, so each one starts from the same two-photo selection unless it stores
     * more entries itself, as the three-cell layout test does.
     */
    @Before
    public void setUp() throws Exception {
        // A new process: no project kept from the previous test's activity.
        org.robolectric.util.ReflectionHelpers.setStaticField(CollageActivityX.class, "cProjectX", null);
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's static context at the same Robolectric application that the settings
        // below are written to.
        MyCollageApplication.context = app;
        // The count names how many indexed entries follow: 2 means key0 and key1. A test that
        // raises it stores the extra key itself, as the three-cell test does with key2.
        SettingsStore.putInt(app, "Tag", "gallery_video_info_number_key", 2);
        // Each entry is JSON with a type field and the absolute path of a PNG in the temporary
        // folder. The red photo is landscape (200 by 100) and the blue one portrait (100 by 200),
        // so the two cells hold media of different shapes.
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key0",
                "{\"type\":1,\"path\":\"" + photo("a.png", Color.RED, 200, 100) + "\"}");
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key1",
                "{\"type\":1,\"path\":\"" + photo("b.png", Color.BLUE, 100, 200) + "\"}");
    }

    /**
     * With the stored count of 2 and no intent data beyond media_size, the layout material gets
     * one child per stored photo.
     */
    @Test
    public void buildsTheProjectFromTheGallerySelection() {
        CollageActivityX activity = start();
        assertNotNull(activity.layoutMaterial);
        assertEquals(2, activity.layoutMaterial.getChildSize());
    }

    /**
     * Three photos shared through ACTION_SEND_MULTIPLE give three cells even though setUp's stored
     * selection still names two, so the shared Uris take precedence over the stored entries.
     */
    @Test
    public void buildsTheProjectFromPhotosSharedToIt() throws IOException {
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
        // Each Uri is a file Uri to a 120 by 120 green PNG; the names differ because
        // TemporaryFolder.newFile refuses a name already used in the test.
        for (String name : new String[]{"s1.png", "s2.png", "s3.png"}) {
            uris.add(android.net.Uri.fromFile(new File(photo(name, Color.GREEN, 120, 120))));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setClass(RuntimeEnvironment.getApplication(), CollageActivityX.class);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Built with the share intent rather than start, which would add a media_size extra and
        // wait for that count instead.
        CollageActivityX activity = Robolectric.buildActivity(CollageActivityX.class, intent).setup().get();
        // setup returns once resume has run, but the cells come later, so the test polls for three
        // of them before asserting.
        waitFor(() -> activity.layoutMaterial != null && activity.layoutMaterial.getChildSize() == 3);
        assertEquals(3, activity.layoutMaterial.getChildSize());
    }

    /**
     * A 360 by 640 dp screen at xhdpi is 720 by 1280 pixels, which fixes the on-screen positions
     * this test compares.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnTheToolBarOpensTheToolsPanelOnTheScreen() {
        CollageActivityX activity = start();
        // The bar takes taps once the preview has drawn its first frame: draw as the GL thread would.
        MaterialRenderer gl = org.robolectric.util.ReflectionHelpers.getField(activity.playView.getMaterialPlayView(), "drawRenderer");
        // No GL context exists in the host, so the renderer's callbacks are called from the test
        // thread with null GL and config arguments.
        gl.onSurfaceCreated(null, null);
        // A 720 by 720 surface, the screen's width in pixels, is given before the first frame as a
        // real surface would be.
        gl.onSurfaceChanged(null, 720, 720);
        // Each poll draws one frame and then checks the preview's alpha, so frames keep coming
        // until the preview has faded fully in.
        waitFor(() -> {
            gl.onDrawFrame(null);
            return activity.playView.getAlpha() == 1f;
        });
        View scale = activity.findViewById(R.id.btn_scale);
        Rect button = new Rect();
        // getGlobalVisibleRect fills in the button's visible area and returns false if none of it
        // shows, so the assertion also checks the button is on screen.
        assertTrue(scale.getGlobalVisibleRect(button));
        // The tap goes to the decor view, so the window's own hit testing picks the view under the
        // point; performClick would skip the touch path that the drawn frames make ready.
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.exactCenterX(), button.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.exactCenterX(), button.exactCenterY(), 0));
        // The ratio list is built on demand, so its id resolves only after the click's work has
        // run.
        waitFor(() -> activity.findViewById(R.id.ratio_ll) != null);
        // The ratio list lies on the screen between the preview and the bar.
        Rect panel = new Rect();
        assertTrue(activity.findViewById(R.id.ratio_ll).getGlobalVisibleRect(panel));
        Rect preview = new Rect();
        assertTrue(activity.playView.getGlobalVisibleRect(preview));
        // A panel top at or below the preview's bottom and a panel bottom at or above the button's
        // top means the list overlaps neither.
        assertTrue(panel.top >= preview.bottom && panel.bottom <= button.top);
    }

    /**
     * Opening the layout list and choosing its second icon changes the puzzle template, seen as a
     * new tag, while the two media cells stay.
     */
    @Test
    public void layoutChangesTheTemplateAndKeepsBothCells() {
        CollageActivityX activity = start();
        // The template's tag, compared by value below.
        String before = activity.layoutMaterial.getPuzzleExtras().getTag();
        activity.findViewById(R.id.btn_template).performClick();
        ViewGroup content = activity.findViewById(R.id.content_layout);
        // The list's icons sit in the first child of content_layout; waiting for more than one
        // icon makes index 1 valid.
        waitFor(() -> content.getChildCount() > 0 && ((ViewGroup) content.getChildAt(0)).getChildCount() > 1);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> !before.equals(activity.layoutMaterial.getPuzzleExtras().getTag()));
        assertNotEquals(before, activity.layoutMaterial.getPuzzleExtras().getTag());
        assertEquals(2, activity.layoutMaterial.getChildSize());
    }

    /**
     * A third stored entry plus start(3) make a three-cell project, so the layout list offers
     * three-cell tiles.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void layoutIconsShowTheLastCellOfAThreeCellLayoutInTheirTile() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Raising the count to 3 goes with storing key2, the third entry it now names.
        SettingsStore.putInt(app, "Tag", "gallery_video_info_number_key", 3);
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key2",
                "{\"type\":1,\"path\":\"" + photo("c.png", Color.GREEN, 100, 100) + "\"}");
        CollageActivityX activity = start(3);
        // The tiles are the children of content_layout's first child; only the first three are
        // checked, the ones wholly on the 720 pixel wide screen.
        ViewGroup icons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_layout)).getChildAt(0);
        // The tiles wholly on the 720 px screen: each one's last cell shows whole.
        for (int i = 0; i < 3; i++) {
            // conteneur holds a tile's cells in order, so child 2 is the last of three.
            ViewGroup cells = icons.getChildAt(i).findViewById(R.id.conteneur);
            View last = cells.getChildAt(2);
            Rect shown = new Rect();
            assertTrue(last.getGlobalVisibleRect(shown));
            // A visible rect as wide and as tall as the view means no part of the last cell is
            // clipped by its tile or the screen.
            assertEquals("tile " + i, last.getWidth(), shown.width());
            assertEquals("tile " + i, last.getHeight(), shown.height());
        }
    }

    /**
     * Choosing child 3 of ratio_ll, the fourth ratio, sets the project's aspect ratio to 16:9.
     */
    @Test
    public void scaleSetsTheProjectRatio() {
        CollageActivityX activity = start();
        // The bar's own taps wait for the first GL frame, which the host doesn't draw.
        activity.onClick(BottomBarView2.BottomBarBtn.SCALE);
        waitFor(() -> activity.findViewById(R.id.ratio_ll) != null);
        ViewGroup ratios = activity.findViewById(R.id.ratio_ll);
        ratios.getChildAt(3).performClick();
        // Aspect ratios are floats, so the wait and the assertion both allow 0.01 around 16/9,
        // about 1.778.
        waitFor(() -> Math.abs(activity.projectX.getAspectRatio() - 16f / 9f) < 0.01f);
        assertEquals(16f / 9f, activity.projectX.getAspectRatio(), 0.01f);
    }

    /**
     * Dragging the time bar away from zero and back switches the project's output type off PHOTO
     * and then on again.
     */
    @Test
    public void timeBelow100MsMakesAPhotoProject() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.TIME);
        // The seek bar exists before its listener is set, so the wait also requires the listener,
        // read through the shadow because SeekBar has no getter for it.
        waitFor(() -> activity.findViewById(R.id.seek_bar) != null
                && shadowOf((SeekBar) activity.findViewById(R.id.seek_bar)).getOnSeekBarChangeListener() != null);
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // The listener is called around setProgress as a user's drag would call it (start,
        // progress change, stop), so a handler that acts on release runs.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The ProjectTime is read once and the waits below poll this same object, so they rely on
        // the project keeping it rather than replacing it.
        ProjectTime time = activity.projectX.getProjectTime();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(800);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> time.getProjectType() != ProjectTime.ProjectOutType.PHOTO);
        assertNotEquals(ProjectTime.ProjectOutType.PHOTO, time.getProjectType());

        drag.onStartTrackingTouch(seekBar);
        // Progress 0 is the bar's low end, below the 100 ms the test is named for; the wait
        // expects the type to return to PHOTO.
        seekBar.setProgress(0);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> time.getProjectType() == ProjectTime.ProjectOutType.PHOTO);
        assertEquals(ProjectTime.ProjectOutType.PHOTO, time.getProjectType());
    }

    /**
     * A TotTimeSeekBar built outside the layout and given the project shows its total length as
     * minutes, seconds and milliseconds.
     */
    @Test
    public void totalTimeBarShowsTheProjectsLength() {
        CollageActivityX activity = start();
        long total = activity.projectX.getDuration();
        assertTrue(total > 0);
        TotTimeSeekBar bar = new TotTimeSeekBar(activity);
        bar.iniSeekBar(activity.projectX);
        // Formatting the duration as a date in GMT renders it as an offset from the epoch with no
        // local zone shift: 65432 ms gives 1:05.432. Locale.US fixes the digits and separator.
        SimpleDateFormat format = new SimpleDateFormat("m:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        assertEquals(format.format(total), ((TextView) bar.findViewById(R.id.txt_total_time)).getText().toString());
    }

    /**
     * Passes when setting up the cut view with a project that has no music and a fresh
     * PlaybackState, then releasing it, throws nothing; there is no assertion.
     */
    @Test
    public void audioCutViewTakesAProjectWithoutMusic() {
        CollageActivityX activity = start();
        AudioPlayCutView view = new AudioPlayCutView(activity);
        view.iniMultiple(activity.projectX, new PlaybackState());
        view.release();
    }

    /**
     * The margin bar dragged to 1000 gives a layout padding of 300, checked to within half a unit.
     */
    @Test
    public void adjustMarginSetsTheLayoutPadding() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.ADJUST);
        // Progress above zero shows the bar has been set from the current padding, so the later
        // setProgress is a real change.
        waitFor(() -> activity.findViewById(R.id.margin_seek_bar_in) != null
                && ((SeekBar) activity.findViewById(R.id.margin_seek_bar_in)).getProgress() > 0);
        // A further 300 ms lets the work posted by the bar's setup run before the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SeekBar margin = activity.findViewById(R.id.margin_seek_bar_in);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(margin).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(margin);
        margin.setProgress(1000);
        drag.onStopTrackingTouch(margin);
        // Read without waiting: the padding is expected to be set while the stop call runs.
        assertEquals(300f, activity.layoutMaterial.getLayoutPadding(), 0.5f);
    }

    /**
     * Back only asks at first, so the stored count is still 2 while the dialog shows; OK then
     * clears the count and the entries.
     */
    @Test
    public void discardAfterConfirmClearsTheStoredSelection() {
        CollageActivityX activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // ShadowDialog.getLatestDialog returns the last dialog shown in the host.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, SettingsStore.getInt(activity, "Tag", "gallery_video_info_number_key"));
        // The OK button is found by its text in the dialog's view tree and clicked. clickButton
        // returns false if no button matches, and the waits then run out and the assertions fail.
        clickButton(dialog.getWindow().getDecorView(), "OK");
        // Clearing may finish after the click, so both the count and the second entry are awaited.
        waitFor(() -> SettingsStore.getInt(activity, "Tag", "gallery_video_info_number_key") == 0
                && SettingsStore.getString(activity, "Tag", "gallery_select_video_info_key1") == null);
        assertEquals(0, SettingsStore.getInt(activity, "Tag", "gallery_video_info_number_key"));
        assertEquals(null, SettingsStore.getString(activity, "Tag", "gallery_select_video_info_key0"));
    }

    /**
     * A tap on the STICKER panel's first sticker adds one SwapMaterialWrapper at the end of the
     * root material.
     */
    @Test
    public void stickerAddsAStickerMaterialToTheProject() {
        CollageActivityX activity = start();
        // The root's child count before the tap; the new sticker is expected at that index, just
        // past the old children.
        int before = activity.projectX.getRootMaterial().getChildSize();
        activity.onClick(BottomBarView2.BottomBarBtn.STICKER);
        waitFor(() -> firstSticker(activity) != null);
        View sticker = firstSticker(activity);
        assertNotNull(sticker);
        // tapAt goes through the window and then lets 300 ms pass, so the list sees a pressed
        // state before it takes the click.
        HostWait.tapAt(sticker);
        waitFor(() -> activity.projectX.getRootMaterial().getChildSize() > before);
        assertEquals(before + 1, activity.projectX.getRootMaterial().getChildSize());
        Material added = activity.projectX.getRootMaterial().getChild(before);
        assertTrue(added instanceof SwapMaterialWrapper);
    }

    /**
     * Fetches the online pack ny_2024 from a local MaterialsServer and unzips it under the app's
     * online material path. It then adds the pack's first sticker, whose media path must be the
     * unzipped file.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void stickerDownloadsAnOnlinePackUnzipsItAndAddsItsSticker() throws IOException {
        // Serves the files under stubs/materials/files; it is stopped in finally, so it shuts even
        // when an assertion fails.
        MaterialsServer server = MaterialsServer.start(new File("stubs/materials/files"));
        try {
            CollageActivityX activity = start();
            int before = activity.projectX.getRootMaterial().getChildSize();
            activity.onClick(BottomBarView2.BottomBarBtn.STICKER);
            waitFor(() -> firstSticker(activity) != null);
            // The first online pack of the menu, ny_2024: locked until its zip is fetched.
            // No smooth scroll: the host draws no frames, and a pager scrolls only as it is drawn.
            ((ViewPager) activity.findViewById(R.id.sticker_pager)).setCurrentItem(2, false);
            // The page shows its Download button only for a locked pack, so waiting for it
            // confirms page 2 is the online pack.
            waitFor(() -> firstSticker(activity) != null
                    && currentPage(activity).findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
            View page = currentPage(activity);
            assertEquals(View.VISIBLE, page.findViewById(R.id.btn_download).getVisibility());
            // A locked pack's stickers add nothing.
            HostWait.tapAt(firstSticker(activity));
            // A full second lets any work from the tap run before the count is compared with
            // before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(before, activity.projectX.getRootMaterial().getChildSize());

            // A tap at the place of Download starts the download.
            HostWait.tapAt(page.findViewById(R.id.btn_download));
            // Checked at once: the button hides during the tap itself, before the download
            // finishes.
            assertEquals(View.GONE, page.findViewById(R.id.btn_download).getVisibility());
            // The first sticker's file as unzipped: pack name, then original/01.webp, under
            // ONLINE_MATERIAL_PATH.
            File original = new File(MyCollageApplication.ONLINE_MATERIAL_PATH + "sticker/ny_2024/original/01.webp");
            // The download counts as finished when the file exists and the downloading overlay is
            // gone.
            waitFor(() -> original.isFile() && page.findViewById(R.id.ll_downloading_bg).getVisibility() == View.GONE);
            assertEquals(View.GONE, page.findViewById(R.id.ll_downloading_bg).getVisibility());
            assertTrue(original.isFile());
            // The sticker's icon comes from the server.
            waitFor(() -> ((android.widget.ImageView) firstSticker(activity)).getDrawable() != null);
            assertNotNull(((android.widget.ImageView) firstSticker(activity)).getDrawable());
            HostWait.tapAt(firstSticker(activity));
            waitFor(() -> activity.projectX.getRootMaterial().getChildSize() > before);
            assertEquals(before + 1, activity.projectX.getRootMaterial().getChildSize());
            Material added = activity.projectX.getRootMaterial().getChild(before);
            assertTrue(added instanceof SwapMaterialWrapper);
            // The new material plays the unzipped local file.
            assertEquals(original.getPath(), added.getMediaPart().getMediaPath().getPath());
        } finally {
            server.stop();
        }
    }

    /**
     * When the pack's zip is missing on the server, the downloading overlay shows and then goes,
     * and Download shows again for another try.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPackDownloadThatFailsCanBeTriedAgain() throws IOException {
        // A host without the pack's zip answers 404.
        MaterialsServer server = MaterialsServer.start(tmp.newFolder("empty"));
        try {
            CollageActivityX activity = start();
            activity.onClick(BottomBarView2.BottomBarBtn.STICKER);
            waitFor(() -> firstSticker(activity) != null);
            ((ViewPager) activity.findViewById(R.id.sticker_pager)).setCurrentItem(2, false);
            waitFor(() -> firstSticker(activity) != null
                    && currentPage(activity).findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
            View page = currentPage(activity);
            // touch sends the down and the up without moving the looper, so the overlay's state
            // right after the click can be seen.
            HostWait.touch(page.findViewById(R.id.btn_download));
            // Checked right after the click runs: the server's 404 can only come back after it.
            for (int i = 0; i < 1000 && page.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE; i++) {
                // One task per pass until the click has run and hidden the button; the cap of 1000
                // ends the loop if that never happens.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The overlay shows between the click and the handling of the 404.
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_downloading_bg).getVisibility());
            // The overlay goes and Download shows again.
            waitFor(() -> page.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, page.findViewById(R.id.btn_download).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.ll_downloading_bg).getVisibility());
        } finally {
            server.stop();
        }
    }

    /**
     * Adding a sticker selects it. The test then deselects and reselects it by taps, drags it,
     * pinches it larger and deletes it with its frame's delete button.
     */
    @Test
    public void aTappedStickerShowsItsFrameWhichMovesScalesAndDeletesIt() {
        CollageActivityX activity = start();
        View touch = activity.findViewById(R.id.touch_view);
        Material sticker = addSticker(activity);
        // Adding selects it; a tap away from it lets it go, a tap on it picks it again.
        Vertex2d at = stickerPanel(activity, sticker).getScreenShape().getMidpoint();
        // The tap away goes to the top corner on the side opposite the sticker's middle, 5 px from
        // the edge: with width 480 and a middle at x 200 it lands at (475, 5).
        tap(touch, at.getX() < touch.getWidth() / 2f ? touch.getWidth() - 5 : 5, 5);
        waitFor(() -> !(nowPanel(activity) instanceof PIPTransformPanel));
        assertFalse(nowPanel(activity) instanceof PIPTransformPanel);
        // A tap on the middle picks it again, and stickerPanel waits for its frame.
        tap(touch, at.getX(), at.getY());
        PIPTransformPanel panel = stickerPanel(activity, sticker);

        // A drag moves it.
        float x = sticker.getTransform().getTranslate()[0];
        // A drag from the middle 60 px to the right must raise the first translate component.
        drag(touch, at.getX(), at.getY(), at.getX() + 60, at.getY());
        assertTrue(sticker.getTransform().getTranslate()[0] > x);
        // The same panel object stays, so the drag moved the sticker rather than picking something
        // else.
        assertEquals(panel, nowPanel(activity));

        // A pinch scales it.
        float scale = sticker.getTransform().getScale()[0];
        // Two fingers centred on the view, not on the sticker, spread from 0.3 to 0.45 of its
        // width on each side.
        pinch(touch, touch.getWidth() / 2f, touch.getHeight() / 2f, touch.getWidth() * 0.3f, touch.getWidth() * 0.45f);
        assertTrue(sticker.getTransform().getScale()[0] > scale);

        // Its delete button takes it off the project.
        android.graphics.Rect del = ((TransPanelButton) ReflectionHelpers.getField(panel, "delButton")).getButtonRect();
        // The delete button's rect is read from the panel's private delButton field and tapped at
        // its centre in touch-view coordinates.
        tap(touch, del.exactCenterX(), del.exactCenterY());
        waitFor(() -> sticker.getParent() == null);
        assertNull(sticker.getParent());
        // getIndexOfChild gives -1 once the sticker is no longer a child of the root.
        assertEquals(-1, activity.projectX.getRootMaterial().getIndexOfChild(sticker));
    }

    /**
     * Two stickers overlap where they are added. The upper one is dragged aside, and a double tap
     * on the lower one then moves it after the upper one in the root's children.
     */
    @Test
    public void aDoubleTapBringsTheLowerOfTwoStickersToTheFront() {
        CollageActivityX activity = start();
        View touch = activity.findViewById(R.id.touch_view);
        Material lower = addSticker(activity);
        Vertex2d at = stickerPanel(activity, lower).getScreenShape().getMidpoint();
        Material upper = addSticker(activity);
        // The upper one is dragged clear of the lower one's middle.
        Vertex2d from = stickerPanel(activity, upper).getScreenShape().getMidpoint();
        // The upper sticker moves 100 px toward the view's centre from the lower one's middle: a
        // middle at 600 in a 720 px view gives 500.
        float toX = at.getX() < touch.getWidth() / 2f ? at.getX() + 100 : at.getX() - 100;
        drag(touch, from.getX(), from.getY(), toX, at.getY());
        Material root = activity.projectX.getRootMaterial();
        // A higher child index is later in the root, the order this test treats as in front.
        assertTrue(root.getIndexOfChild(lower) < root.getIndexOfChild(upper));

        // The first tap lets the upper one go, the second picks the lower one, then a double tap.
        tap(touch, at.getX(), at.getY());
        waitFor(() -> !(nowPanel(activity) instanceof PIPTransformPanel));
        tap(touch, at.getX(), at.getY());
        // Called only for its wait and assertions that the lower sticker is now the selected one.
        stickerPanel(activity, lower);
        // Two down-up pairs 150 ms apart at the lower sticker's middle make the double tap.
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.getX(), at.getY(), 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 200, MotionEvent.ACTION_UP, at.getX(), at.getY(), 0));
        waitFor(() -> root.getIndexOfChild(lower) > root.getIndexOfChild(upper));
        assertTrue(root.getIndexOfChild(lower) > root.getIndexOfChild(upper));
    }

    /**
     * A text added through FONT and Done stays selected; a tap away deselects it, and a tap on its
     * middle selects the same text material again.
     */
    @Test
    public void aDeselectedTextIsPickedAgainByATapOnIt() {
        CollageActivityX activity = start();
        View touch = activity.findViewById(R.id.touch_view);
        activity.onClick(BottomBarView2.BottomBarBtn.FONT);
        // The editor is reached through RecordTextView's static geNowTextView; its text wrapper is
        // the material checked at the end.
        waitFor(() -> RecordTextView.geNowTextView() != null && RecordTextView.geNowTextView().getTextWrapper() != null);
        RecordTextView view = RecordTextView.geNowTextView();
        Material text = view.getTextWrapper();
        ((EditText) view.findViewById(R.id.edit_text)).setText("Hello");
        // Done is pressed through the window, and closing the editor clears geNowTextView.
        HostWait.tapAt(view.findViewById(R.id.done));
        waitFor(() -> RecordTextView.geNowTextView() == null);
        // Done leaves it selected; a tap away lets it go, a tap on it picks it again.
        waitFor(() -> nowPanel(activity) instanceof TextTransformPanel);
        // The middle is taken from the panel's screen shape while the text is selected, and reused
        // after the panel is gone.
        Vertex2d at = ((TextTransformPanel) nowPanel(activity)).getScreenShape().getMidpoint();
        // (5, 5) is taken to lie outside the text; the check after it fails if the text covers
        // that corner.
        tap(touch, 5, 5);
        waitFor(() -> !(nowPanel(activity) instanceof TextTransformPanel));
        assertFalse(nowPanel(activity) instanceof TextTransformPanel);
        tap(touch, at.getX(), at.getY());
        waitFor(() -> nowPanel(activity) instanceof TextTransformPanel);
        assertTrue(nowPanel(activity) instanceof TextTransformPanel);
        assertEquals(text, nowPanel(activity).getSelectMaterial());
    }

    /** The STICKER button's first sticker, added as a person taps it; the app selects it. */
    private static Material addSticker(CollageActivityX activity) {
        // The child count before the tap tells where the new sticker lands: the sticker is
        // returned from that index.
        int before = activity.projectX.getRootMaterial().getChildSize();
        // The panel stays open after a sticker is added (it covers the STICKER button).
        if (firstSticker(activity) == null || !firstSticker(activity).isShown()) {
            // STICKER is pressed only when the panel is not showing, so a second call adds from
            // the panel already open.
            activity.onClick(BottomBarView2.BottomBarBtn.STICKER);
        }
        waitFor(() -> firstSticker(activity) != null);
        HostWait.tapAt(firstSticker(activity));
        waitFor(() -> activity.projectX.getRootMaterial().getChildSize() > before);
        // Assumes the sticker is appended after the existing children.
        return activity.projectX.getRootMaterial().getChild(before);
    }

    /**
     * The panel the touch view currently shows for its selection; tests compare it by type and by
     * its selected material.
     */
    private static BasePanel nowPanel(CollageActivityX activity) {
        return activity.playView.getTouchView().getNowPanel();
    }

    /** Waits for the sticker's frame. */
    private static PIPTransformPanel stickerPanel(CollageActivityX activity, Material sticker) {
        // Waits for a sticker frame on this material and then asserts, so a timeout fails with a
        // message instead of a ClassCastException on the cast below.
        waitFor(() -> nowPanel(activity) instanceof PIPTransformPanel && nowPanel(activity).getSelectMaterial() == sticker);
        assertTrue(nowPanel(activity) instanceof PIPTransformPanel);
        assertEquals(sticker, nowPanel(activity).getSelectMaterial());
        return (PIPTransformPanel) nowPanel(activity);
    }

    /**
     * Down and, 50 ms later, up at one point, sent straight to the touch view, so x and y are in
     * its own coordinates and no other view can take the tap.
     */
    private static void tap(View touch, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Down, a move to the halfway point, a move to the end, then up, 50 ms apart: from (100, 200)
     * to (160, 200) the moves are at (130, 200) and (160, 200).
     */
    private static void drag(View touch, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Two fingers on a level line about (x, y), from the given span to the wider one. */
    private static void pinch(View touch, float x, float y, float fromHalf, float toHalf) {
        long now = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1 as fingers; the same properties serve each event.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // Half-spans per event: the down and pointer-down at the start span, one move halfway,
        // then the move and pointer-up at the end span. With 216 and 324, the fingers sit at
        // x±216, then ±270, then ±324.
        float[] spans = {fromHalf, fromHalf, (fromHalf + toHalf) / 2, toHalf, toHalf};
        // The pointer-down and pointer-up actions carry pointer index 1 in their index bits, so
        // the second finger is the one that lands and lifts.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int e = 0; e < actions.length; e++) {
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = x + (i == 0 ? -spans[e] : spans[e]);
                at[i].y = y;
                at[i].pressure = 1;
                at[i].size = 1;
            }
            // The first event has only finger 0 down; the later events carry both pointers.
            int count = e == 0 ? 1 : 2;
            // The obtain call takes the pointer properties and coordinates, meta and button state
            // 0, x and y precision 1, then device id, edge flags, source and flags 0.
            touch.dispatchTouchEvent(MotionEvent.obtain(now, now + e * 30, actions[e], count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The remaining finger, 0, lifts at its final place, x minus the end half-span.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - toHalf, y, 0));
    }

    /**
     * The view of the pager's current page fragment; unlike firstSticker it does not check for
     * null, so callers wait first.
     */
    private static View currentPage(CollageActivityX activity) {
        ViewPager pager = activity.findViewById(R.id.sticker_pager);
        return ((NewStickerPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    /**
     * Null while any step from pager to grid is missing, so it can be polled before the sticker
     * panel exists.
     */
    private static View firstSticker(CollageActivityX activity) {
        ViewPager pager = activity.findViewById(R.id.sticker_pager);
        if (pager == null || pager.getAdapter() == null) return null;
        Fragment page = ((NewStickerPagerAdapter) pager.getAdapter()).getCurrentFragment();
        if (page == null || page.getView() == null) return null;
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        if (grid == null || grid.getChildCount() == 0) return null;
        // The sticker image inside the grid's first laid-out item.
        return grid.getChildAt(0).findViewById(R.id.sticker_item);
    }

    /**
     * Replace on the selected left cell starts the gallery for one pick, and the result swaps that
     * cell's media for the picked photo. The cell's filter strip then shows icons of the new
     * photo, still after a swap and a Back that is cancelled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // windows show and their frames are drawn
    public void replaceChangesTheSelectedCellsMedia() throws IOException {
        String picked = photo("c.png", Color.GREEN, 120, 120);
        // MediaStoreStandIn is given the temporary folder through a system property and registered
        // under MediaStore's authority, so MediaStore queries go to it and can find c.png.
        System.setProperty(MediaStoreStandIn.MEDIA_PROPERTY, tmp.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        CollageActivityX activity = start();
        // A tap a quarter of the way across picks the left cell.
        SpacePanel panel = tapCell(activity, 0.25f);
        // The left cell's only child before the replace, compared by identity below.
        Material before = panel.getSpaceMaterial().getChild(0);
        activity.findViewById(R.id.btn_replace).performClick();

        // The replace must start GalleryActivity for a result with start_activity_key 3; the
        // result is then fed back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("start_activity_key", 0));
        Uri uri;
        // The picked photo's row is looked up by its path to build the content Uri the gallery
        // would return.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{picked}, null)) {
            assertTrue(cursor.moveToFirst());
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        // The Uri goes back as a string under select_single_result_key, with RESULT_OK.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", uri.toString()));
        waitFor(() -> panel.getSpaceMaterial().getChild(0) != before);
        Material after = panel.getSpaceMaterial().getChild(0);
        assertNotEquals(before, after);
        assertEquals(1, panel.getSpaceMaterial().getChildSize());
        // The cell keeps one child, whose media is the picked file.
        assertTrue(after.getMediaPart().getMediaPath().getPath().endsWith("c.png"));

        // Frames are drawn after the pick, a swap and Back → Cancel; the cell's strip shows the new photo's icons.
        RecyclerView strip = HostWait.find(activity.findViewById(R.id.single_content_layout), FilterBarView2.class)
                .findViewById(R.id.recycler_view);
        // The icons are ready when each shown one is a bitmap 120 wide, the picked photo's width.
        waitFor(() -> !icons(strip).isEmpty() && icons(strip).stream().allMatch(icon -> icon != null && icon.getWidth() == 120));
        // After the swap the new media sits in the right cell, child 1.
        swapLeftAndRight(activity);
        assertEquals(after, activity.layoutMaterial.getChild(1).getChild(0));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 500 ms lets the dialog show before its Cancel is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The host's filters give their source back: each icon is the green photo.
        assertFalse(icons(strip).isEmpty());
        // The pixel at (60, 60), the middle of a 120 by 120 icon, must be plain green.
        for (Bitmap icon : icons(strip)) {
            assertEquals(Color.GREEN, icon.getPixel(60, 60));
        }
    }

    /** The bitmaps the strip's icons show, null for one that shows none. */
    private static List<Bitmap> icons(RecyclerView strip) {
        List<Bitmap> icons = new java.util.ArrayList<>();
        // Only the strip's laid-out children are read, in child order.
        for (int i = 0; i < strip.getChildCount(); i++) {
            Drawable icon = ((ImageView) strip.getChildAt(i).findViewById(R.id.list_item_image)).getDrawable();
            icons.add(icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null);
        }
        return icons;
    }

    /**
     * A long press and drag from the left cell to the right one swaps their media, and each cell
     * keeps one child.
     */
    @Test
    public void longPressAndDragSwapsTheMediaOfTwoCells() {
        CollageActivityX activity = start();
        // The left cell is selected first, and its panel's material is the cell holding left.
        SpacePanel panel = tapCell(activity, 0.25f);
        Material left = activity.layoutMaterial.getChild(0).getChild(0);
        Material right = activity.layoutMaterial.getChild(1).getChild(0);
        assertEquals(left, panel.getSpaceMaterial().getChild(0));
        swapLeftAndRight(activity);
        assertEquals(right, activity.layoutMaterial.getChild(0).getChild(0));
        assertEquals(left, activity.layoutMaterial.getChild(1).getChild(0));
        assertEquals(1, activity.layoutMaterial.getChild(0).getChildSize());
        assertEquals(1, activity.layoutMaterial.getChild(1).getChildSize());
    }

    /**
     * The same gesture ended with ACTION_CANCEL leaves both cells' media where they were.
     */
    @Test
    public void aCancelledSwapDragLeavesTheMediaInPlace() {
        CollageActivityX activity = start();
        tapCell(activity, 0.25f);
        Material left = activity.layoutMaterial.getChild(0).getChild(0);
        Material right = activity.layoutMaterial.getChild(1).getChild(0);
        dragLeftToRight(activity, MotionEvent.ACTION_CANCEL);
        assertEquals(left, activity.layoutMaterial.getChild(0).getChild(0));
        assertEquals(right, activity.layoutMaterial.getChild(1).getChild(0));
    }

    /** Long press on the left cell, then drag to the right one and let go. */
    private static void swapLeftAndRight(CollageActivityX activity) {
        dragLeftToRight(activity, MotionEvent.ACTION_UP);
    }

    /**
     * The points come from the play view's left, top and size but are sent to the touch view, so
     * they hit the intended cells only while both views share an origin.
     */
    private static void dragLeftToRight(CollageActivityX activity, int endAction) {
        View touch = activity.findViewById(R.id.touch_view);
        View play = activity.findViewById(R.id.material_play_view);
        float y = play.getTop() + play.getHeight() / 2f;
        float fromX = play.getLeft() + play.getWidth() * 0.25f;
        float toX = play.getLeft() + play.getWidth() * 0.75f;
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // A second with the finger down starts the swap; the assertion checks it has begun before
        // the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.playView.isInSwap());
        // The move and the end carry event times after the 1000 ms hold.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_MOVE, toX, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, endAction, toX, y, 0));
        // The wait covers both end actions, ACTION_UP and ACTION_CANCEL.
        waitFor(() -> !activity.playView.isInSwap());
    }

    /**
     * The filter bar's third filter is applied to each cell of the layout.
     */
    @Test
    public void filterPutsTheChosenFilterOnEveryCell() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.FILTER);
        waitFor(() -> filterItems(activity) != null && filterItems(activity).getChildCount() > 2);
        RecyclerView items = filterItems(activity);
        // Resource 2 of the filter manager gives the expected type; child 2 of the list matches it
        // only while the list starts at its first item.
        GPUFilterType type = ((FilteredImageRes) FilterArtManager.getSinglonManager(activity).getRes(2)).getFilterType();
        items.getChildAt(2).findViewById(R.id.list_item_image).performClick();
        // The last cell is awaited, then all cells are checked.
        waitFor(() -> filterOf(activity.layoutMaterial.getChild(1)) == type);
        for (int i = 0; i < activity.layoutMaterial.getChildSize(); i++) {
            assertEquals(type, filterOf(activity.layoutMaterial.getChild(i)));
        }
    }

    /**
     * Taps the filter list at positions 2, 2, 0, 2, 2, idling the looper after each, and the
     * adjust bar ends up shown inside single_layout.
     */
    @Test
    public void aSecondTapOnAFilterOpensItsStrengthBarAgainAfterNoFilter() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.FILTER);
        waitFor(() -> filterItems(activity) != null && filterItems(activity).getChildCount() > 2);
        for (int pos : new int[]{2, 2, 0, 2, 2}) {
            filterItems(activity).getChildAt(pos).findViewById(R.id.list_item_image).performClick();
            // Each click's posted work runs before the next click.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.getAdjustBar());
        // The bar must hang in single_layout itself, not just exist.
        assertEquals(activity.findViewById(R.id.single_layout), activity.getAdjustBar().getParent());
    }

    /**
     * The recycler of the filter bar if one is shown in content_layout, else null so that the
     * waits retry.
     */
    private static RecyclerView filterItems(CollageActivityX activity) {
        ViewGroup content = activity.findViewById(R.id.content_layout);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FilterBarView2) {
                return content.getChildAt(i).findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /**
     * The view with the given id inside the first content_layout child of the given bar type, or
     * null if none shows.
     */
    private static RecyclerView barItems(CollageActivityX activity, Class<? extends View> bar, int id) {
        ViewGroup content = activity.findViewById(R.id.content_layout);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (bar.isInstance(content.getChildAt(i))) {
                return content.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    private static GPUFilterType filterOf(Material cell) {
        return filterOf(cell, false);
    }

    /** The type of the cell's one filter (effect = false) or effect material, null when it has none. */
    private static GPUFilterType filterOf(Material cell, boolean effect) {
        GPUFilterType type = null;
        for (int i = 0; i < cell.getMaterialSize(); i++) {
            // Only FilterMaterial instances count; the effect flag chooses between those that are
            // also EffectMaterial and those that are not.
            if (cell.getMaterial(i) instanceof FilterMaterial && (cell.getMaterial(i) instanceof EffectMaterial) == effect) {
                // A second match fails the test, so a cell may hold one filter of each kind at
                // most.
                assertNull("one filter a cell", type);
                type = ((FilterMaterial) cell.getMaterial(i)).getFilterType();
            }
        }
        return type;
    }

    /**
     * The Fx bar's third effect is applied to each cell as an effect material, and no plain filter
     * is added beside it.
     */
    @Test
    public void fxPutsTheChosenEffectOnEveryCell() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.EFFECT);
        waitFor(() -> barItems(activity, FxBarView.class, R.id.recycler_view) != null
                && barItems(activity, FxBarView.class, R.id.recycler_view).getChildCount() > 2);
        GPUFilterType type = ((FilteredImageRes) FxArtManager.getSinglonManager(activity).getRes(2)).getFilterType();
        // Here the whole item is clicked, not an image inside it as in the filter bar.
        barItems(activity, FxBarView.class, R.id.recycler_view).getChildAt(2).performClick();
        waitFor(() -> filterOf(activity.layoutMaterial.getChild(1), true) == type);
        for (int i = 0; i < activity.layoutMaterial.getChildSize(); i++) {
            assertEquals(type, filterOf(activity.layoutMaterial.getChild(i), true));
            assertNull(filterOf(activity.layoutMaterial.getChild(i), false));
        }
    }

    /**
     * The second frame from FrameImageManager is laid over the preview and its bitmap is loaded.
     */
    @Test
    public void frameLaysTheChosenFrameOverThePreview() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.FRAME);
        waitFor(() -> barItems(activity, FrameBarView.class, R.id.recycler_view) != null
                && barItems(activity, FrameBarView.class, R.id.recycler_view).getChildCount() > 1);
        WBRes frame = FrameImageManager.getInstance(activity).getRes(1);
        barItems(activity, FrameBarView.class, R.id.recycler_view).getChildAt(1).findViewById(R.id.bg_icon_image).performClick();
        // The frame resource is compared by identity with the manager's own object, and the bitmap
        // is awaited too.
        waitFor(() -> activity.playView.getFrameImageViewRes() == frame && activity.playView.getFrameBitmap() != null);
        assertEquals(frame, activity.playView.getFrameImageViewRes());
        assertNotNull(activity.playView.getFrameBitmap());
    }

    /**
     * The first magazine template sets a square ratio, zero layout and space padding and a new
     * template tag, and keeps the two cells.
     */
    @Test
    public void magazineAppliesAMagazineTemplateSquareWithoutPadding() {
        CollageActivityX activity = start();
        String before = activity.layoutMaterial.getPuzzleExtras().getTag();
        activity.onClick(BottomBarView2.BottomBarBtn.MAGAZINE);
        waitFor(() -> barItems(activity, MagazineView.class, R.id.recycler_magazine) != null
                && barItems(activity, MagazineView.class, R.id.recycler_magazine).getChildCount() > 0);
        barItems(activity, MagazineView.class, R.id.recycler_magazine).getChildAt(0).performClick();
        waitFor(() -> Math.abs(activity.projectX.getAspectRatio() - 1f) < 0.01f
                && activity.layoutMaterial.getLayoutPadding() == 0f);
        assertEquals(1f, activity.projectX.getAspectRatio(), 0.01f);
        assertEquals(0f, activity.layoutMaterial.getLayoutPadding(), 0f);
        assertEquals(0f, activity.layoutMaterial.getSpacePadding(), 0f);
        assertNotEquals(before, activity.layoutMaterial.getPuzzleExtras().getTag());
        assertEquals(2, activity.layoutMaterial.getChildSize());
    }

    /**
     * In the BLUR bar the second icon opens the colour list, and its third colour becomes the
     * project's single root background.
     */
    @Test
    public void blurBarColourSetsAColourBackground() {
        CollageActivityX activity = start();
        // The backgrounds before the change, so that the new one is told apart by not being among
        // them.
        List<BackgroundWrapper> before = activity.projectX.findRootBackground();
        activity.onClick(BottomBarView2.BottomBarBtn.BLUR);
        waitFor(() -> barItems(activity, BgImageNewView.class, R.id.recycler_bg_icon) != null
                && barItems(activity, BgImageNewView.class, R.id.recycler_bg_icon).getChildCount() > 1);
        barItems(activity, BgImageNewView.class, R.id.recycler_bg_icon).getChildAt(1).performClick();
        waitFor(() -> barItems(activity, BgImageNewView.class, R.id.recycler_view).getChildCount() > 2);
        // The expected colour is resource 2 of the COLOR list.
        int colour = ((BgColorImageRes) BgImageManager.getInstance(activity).getRes(2, BgResType.COLOR)).getColor();
        barItems(activity, BgImageNewView.class, R.id.recycler_view).getChildAt(2).performClick();
        waitFor(() -> activity.projectX.findRootBackground().size() == 1
                && !before.contains(activity.projectX.findRootBackground().get(0)));
        List<BackgroundWrapper> backgrounds = activity.projectX.findRootBackground();
        assertEquals(1, backgrounds.size());
        assertFalse(before.contains(backgrounds.get(0)));
        ColorMaterial material = (ColorMaterial) backgrounds.get(0).getContent();
        // The material keeps channels as fractions: red 51 gives 51 / 255 = 0.2. getfBlur is
        // compared with the blue channel.
        assertEquals(Color.red(colour) / 255f, material.getfRed(), 0.001f);
        assertEquals(Color.green(colour) / 255f, material.getfGreen(), 0.001f);
        assertEquals(Color.blue(colour) / 255f, material.getfBlur(), 0.001f);
    }

    /** Taps the play view at the given fraction of its width, half way down, and waits for the cell's panel. */
    private static SpacePanel tapCell(CollageActivityX activity, float x) {
        View touch = activity.findViewById(R.id.touch_view);
        View play = activity.findViewById(R.id.material_play_view);
        // The touch view takes taps once it has its play rect; a person taps again until the cell is picked.
        waitFor(() -> {
            // Stops as soon as a cell panel is selected; otherwise it taps and returns false, so
            // waitFor moves the clock 50 ms and it taps again.
            if (activity.playView.getSelectSpacePanel() != null) return true;
            // x is a fraction of the play view's width: 0.25 on a 720 px wide view at left 0 gives
            // 180.
            float px = play.getLeft() + play.getWidth() * x;
            float py = play.getTop() + play.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
            return false;
        });
        assertNotNull(activity.playView.getSelectSpacePanel());
        return activity.playView.getSelectSpacePanel();
    }

    /**
     * Depth-first search for the first Button whose text equals the given one; contentEquals
     * compares with any CharSequence, styled text included. Returns true once a click is
     * performed, which stops the search.
     */
    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private CollageActivityX start() {
        return start(2);
    }

    /**
     * media_size tells the activity the cell count, and setup() takes it through create, start and
     * resume and makes it visible.
     */
    private CollageActivityX start(int size) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivityX.class);
        intent.putExtra("media_size", size);
        CollageActivityX activity = Robolectric.buildActivity(CollageActivityX.class, intent).setup().get();
        // Ready when the first size change has opened the layout list, as the activity does.
        ViewGroup content = activity.findViewById(R.id.content_layout);
        // Waits until the layout has exactly size cells and content_layout holds a view.
        waitFor(() -> activity.layoutMaterial != null && activity.layoutMaterial.getChildSize() == size
                && content.getChildCount() > 0);
        return activity;
    }


    /**
     * TemporaryFolder.newFile throws if the name already exists in this test's folder, so each
     * photo of one test needs its own name.
     */
    private String photo(String name, int color, int width, int height) throws IOException {
        return HostWait.photo(tmp.newFile(name), color, width, height);
    }
}
