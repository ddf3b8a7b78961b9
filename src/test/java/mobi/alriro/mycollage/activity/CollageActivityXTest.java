package mobi.alriro.mycollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import mobi.alriro.mycollage.R;

import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.widget.BottomBarView2;
import utils.SettingsStore;

/** The editor over a gallery selection of two photos, as GalleryActivity stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class)
public class CollageActivityXTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A new process: no project kept from the previous test's activity.
        java.lang.reflect.Field kept = CollageActivityX.class.getDeclaredField("cProjectX");
        kept.setAccessible(true);
        kept.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        MyCollageApplication.context = app;
        SettingsStore.putInt(app, "Tag", "gallery_video_info_number_key", 2);
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key0",
                "{\"type\":1,\"path\":\"" + photo("a.png", Color.RED, 200, 100) + "\"}");
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key1",
                "{\"type\":1,\"path\":\"" + photo("b.png", Color.BLUE, 100, 200) + "\"}");
    }

    @Test
    public void buildsTheProjectFromTheGallerySelection() {
        CollageActivityX activity = start();
        assertNotNull(activity.layoutMaterial);
        assertEquals(2, activity.layoutMaterial.getChildSize());
    }

    @Test
    public void layoutChangesTheTemplateAndKeepsBothCells() {
        CollageActivityX activity = start();
        String before = activity.layoutMaterial.getPuzzleExtras().getTag();
        activity.findViewById(R.id.btn_template).performClick();
        ViewGroup content = activity.findViewById(R.id.content_layout);
        waitFor(() -> content.getChildCount() > 0 && ((ViewGroup) content.getChildAt(0)).getChildCount() > 1);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> !before.equals(activity.layoutMaterial.getPuzzleExtras().getTag()));
        assertNotEquals(before, activity.layoutMaterial.getPuzzleExtras().getTag());
        assertEquals(2, activity.layoutMaterial.getChildSize());
    }

    @Test
    public void scaleSetsTheProjectRatio() {
        CollageActivityX activity = start();
        // The bar's own taps wait for the first GL frame, which the host doesn't draw.
        activity.onClick(BottomBarView2.BottomBarBtn.SCALE);
        waitFor(() -> activity.findViewById(R.id.ratio_ll) != null);
        ViewGroup ratios = activity.findViewById(R.id.ratio_ll);
        ratios.getChildAt(3).performClick();
        waitFor(() -> Math.abs(activity.projectX.getAspectRatio() - 16f / 9f) < 0.01f);
        assertEquals(16f / 9f, activity.projectX.getAspectRatio(), 0.01f);
    }

    @Test
    public void timeBelow100MsMakesAPhotoProject() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.TIME);
        waitFor(() -> activity.findViewById(R.id.seek_bar) != null
                && shadowOf((SeekBar) activity.findViewById(R.id.seek_bar)).getOnSeekBarChangeListener() != null);
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        ProjectTime time = activity.projectX.getProjectTime();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(800);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> time.getProjectType() != ProjectTime.ProjectOutType.PHOTO);
        assertNotEquals(ProjectTime.ProjectOutType.PHOTO, time.getProjectType());

        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(0);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> time.getProjectType() == ProjectTime.ProjectOutType.PHOTO);
        assertEquals(ProjectTime.ProjectOutType.PHOTO, time.getProjectType());
    }

    @Test
    public void adjustMarginSetsTheLayoutPadding() {
        CollageActivityX activity = start();
        activity.onClick(BottomBarView2.BottomBarBtn.ADJUST);
        waitFor(() -> activity.findViewById(R.id.margin_seek_bar_in) != null
                && ((SeekBar) activity.findViewById(R.id.margin_seek_bar_in)).getProgress() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SeekBar margin = activity.findViewById(R.id.margin_seek_bar_in);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(margin).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(margin);
        margin.setProgress(1000);
        drag.onStopTrackingTouch(margin);
        assertEquals(300f, activity.layoutMaterial.getLayoutPadding(), 0.5f);
    }

    @Test
    public void discardAfterConfirmClearsTheStoredSelection() {
        CollageActivityX activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, SettingsStore.getInt(activity, "Tag", "gallery_video_info_number_key"));
        clickButton(dialog.getWindow().getDecorView(), "OK");
        waitFor(() -> SettingsStore.getInt(activity, "Tag", "gallery_video_info_number_key") == 0
                && SettingsStore.getString(activity, "Tag", "gallery_select_video_info_key1") == null);
        assertEquals(0, SettingsStore.getInt(activity, "Tag", "gallery_video_info_number_key"));
        assertEquals(null, SettingsStore.getString(activity, "Tag", "gallery_select_video_info_key0"));
    }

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivityX.class);
        intent.putExtra("media_size", 2);
        CollageActivityX activity = Robolectric.buildActivity(CollageActivityX.class, intent).setup().get();
        // Ready when the first size change has opened the layout list, as the activity does.
        ViewGroup content = activity.findViewById(R.id.content_layout);
        waitFor(() -> activity.layoutMaterial != null && activity.layoutMaterial.getChildSize() == 2
                && content.getChildCount() > 0);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String photo(String name, int color, int width, int height) throws IOException {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
