/*
 * Drives the template collage editor end to end under Robolectric. Three solid-colour PNGs written
 * to the cache directory are passed to it as file uris. Each test waits until every cell of the
 * collage view's puzzle holds a bitmap before it acts. From there the tests go through the
 * template and magazine pickers, the filter, effect, adjust and background bars, the single-cell
 * tools, share and back, checking the results on the ImageLayout cells. Image work completes on
 * background threads and comes back through the main looper, so waitFor moves the looper's clock
 * on in 10 ms steps alongside real sleeps and fails if its condition never holds.
 */
package mobi.alriro.mycollage.activity;

import static mobi.alriro.mycollage.HostWait.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.bitmap.CropHelper;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.collage.RoundRectDrawExecutor;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.mycollage.HostWait;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.FxArtManager;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.share.ShareActivity;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.AdjustBarView;
import mobi.alriro.mycollage.widget.AdjustFilterLayout;
import mobi.alriro.mycollage.widget.BgImageNewView;
import mobi.alriro.mycollage.widget.BottomBarView;
import mobi.alriro.mycollage.widget.FilterBarView;
import mobi.alriro.mycollage.widget.FxBarView;
import mobi.alriro.mycollage.widget.SinglePicBarView;
import mobi.alriro.mycollage.widget.bean.MagazineView;

/** The photo collage editor, started the way the manifest and its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCollageActivityTest {

    /**
     * Kept so that closeTheScreen can take the activity through pause, stop and destroy. It stays
     * null in a test that never starts the editor, such as the crop test.
     */
    private ActivityController<TemplateCollageActivity> started;

    /** The screen goes, so no frame of its window runs while the next test's application starts. */
    @After
    public void closeTheScreen() {
        if (started != null) {
            started.pause().stop().destroy();
        }
    }

    /**
     * Starts the editor with the uri list and a matching count of 3. It returns only after every
     * cell has a bitmap, so each test begins with a fully loaded collage.
     */
    private TemplateCollageActivity startWithThreeImages() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            uris.add(savePhoto("photo" + i, colours[i]));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class)
                .putStringArrayListExtra("uris", uris).putExtra("image_Number", 3);
        started = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup();
        TemplateCollageActivity activity = started.get();
        waitFor(() -> allCellsHaveImages(cells(activity)));
        return activity;
    }

    private static String savePhoto(String name, int colour) throws Exception {
        // A single solid colour makes any pixel identify its photo; for example, pixel (0,0) of
        // photo0 is red.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file uri string is what the "uris" extra carries.
        return Uri.fromFile(file).toString();
    }

    private static List<ImageLayout> cells(TemplateCollageActivity activity) {
        CollageOperationView view = activity.findViewById(R.id.collage_operation);
        // Cells come back in the puzzle's order. The tests rely on cell i showing the i-th uri, so
        // cell 0 is red.
        return view.getPuzzle().getImageLayouts();
    }

    private static boolean allCellsHaveImages(List<ImageLayout> cells) {
        return every(cells, cell -> cell.getmBitmap() != null);
    }

    /**
     * Returns true for an empty list. It stops at the first cell that fails.
     */
    private static boolean every(List<ImageLayout> cells, Predicate<ImageLayout> test) {
        for (ImageLayout cell : cells) {
            if (!test.test(cell)) return false;
        }
        return true;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the background crops and
     * filters have posted their results (the walks over the cells post each next step delayed).
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows up to 6000 rounds of a 10 ms looper advance plus a 10 ms sleep, which is about 60
        // s of looper time and at least 60 s of wall time. The condition is checked once more at
        // the end, so a timeout fails the test here.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void threeImageUrisShowThreeCellsEachWithItsImage() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        List<ImageLayout> cells = cells(activity);
        assertEquals(3, cells.size());
        // Red was saved first, so cell 0 holds photo0 in uri order.
        assertEquals(Color.RED, cells.get(0).getmBitmap().getPixel(0, 0));
        // The template icons get the same pictures once every uri is cropped.
        RecyclerView icons = activity.findViewById(R.id.icon_list_view);
        // The first template icon holds an ImageLayout whose bitmap is filled only once every uri
        // has been cropped.
        waitFor(() -> icons.getChildCount() > 0
                && find(icons.getChildAt(0), ImageLayout.class).getmBitmap() != null);
    }

    @Test
    public void twoCropsStartedTogetherEachGetTheirOwnImage() throws Exception {
        // As when the filter walk and the effect walk over the cells run at the same time.
        Uri red = Uri.parse(savePhoto("crop0", Color.RED));
        // Both photos go through CropHelper directly, with no activity started.
        Uri blue = Uri.parse(savePhoto("crop1", Color.BLUE));
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        // Both crops start before either finishes. Each callback records its top-left pixel, so a
        // result delivered to the wrong callback shows up as the wrong colour in that list.
        CropHelper.crop(RuntimeEnvironment.getApplication(), red, 40, bitmap -> first.add(bitmap.getPixel(0, 0)));
        CropHelper.crop(RuntimeEnvironment.getApplication(), blue, 40, bitmap -> second.add(bitmap.getPixel(0, 0)));

        // Each list is asserted to hold exactly one entry, so a callback that runs twice also
        // fails the test.
        waitFor(() -> first.size() + second.size() == 2);
        assertEquals(List.of(Color.RED), first);
        assertEquals(List.of(Color.BLUE), second);
    }

    /**
     * The fixed 360×640 dp, xhdpi screen gives the laid-out bar and templates real sizes and
     * positions for the taps below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aMagazinePickLaysTheImagesInThatMagazineTemplate() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        HostWait.tapAt(activity.findViewById(R.id.btn_magazine));
        // The magazine bar is looked up by type anywhere under the decor view.
        MagazineView bar = find(activity.getWindow().getDecorView(), MagazineView.class);
        assertNotNull(bar);
        // Its templates show the picked photos.
        RecyclerView templates = bar.getMagazineRecyclerView();
        // The tap uses position 1, so at least two template views must exist, and that view's
        // first ImageLayout must already show a picture.
        waitFor(() -> templates.getChildCount() > 1
                && find(templates.getChildAt(1), ImageLayout.class).getmBitmap() != null);

        HostWait.tapAt(templates.getChildAt(1));

        CollageOperationView view = activity.findViewById(R.id.collage_operation);
        // The applied puzzle must be entry 1 of the manager's three-image list, the same position
        // that was tapped.
        assertEquals(MagazinePuzzleManage.getSingletManager(activity).getPuzzleRess(3).get(1).getName(),
                view.getPuzzle().getName());
        waitFor(() -> allCellsHaveImages(cells(activity)));
        assertEquals(3, cells(activity).size());
    }

    @Test
    public void aTemplateChangeLaysTheSameImagesInTheNewTemplate() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        CollageOperationView view = activity.findViewById(R.id.collage_operation);
        String first = view.getPuzzle().getName();

        // Called directly with a null view. Position 1 must name a different puzzle from the one
        // shown at start, which the next assertion checks.
        activity.onClickPosition(null, 1);

        assertNotEquals(first, view.getPuzzle().getName());
        waitFor(() -> allCellsHaveImages(cells(activity)));
        assertEquals(3, cells(activity).size());
    }

    @Test
    public void filterAndEffectPicksApplyToEveryCell() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        View decor = activity.getWindow().getDecorView();
        activity.onClick(BottomBarView.BottomBarBtns.FILTER);
        FilterBarView bar = find(decor, FilterBarView.class);
        assertNotNull(bar);
        // laidOut gives the list a size and a layout, without which
        // findViewHolderForAdapterPosition would find no holder.
        RecyclerView list = laidOut(bar.findViewById(R.id.recycler_view));
        Bitmap firstImage = cells(activity).get(0).getmBitmap();

        // The tap goes to the image inside list item 1. The test expects that item to be the
        // TONE_YOUNG filter.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_image).performClick();

        // The walk filters the cells one after another, up to the last one.
        waitFor(() -> every(cells(activity), cell -> cell.getGpuFilterType() == GPUFilterType.TONE_YOUNG
                && cell.getmBitmap() != null));
        // The first cell shows a new bitmap object after filtering, not the one it had before.
        assertNotSame(firstImage, cells(activity).get(0).getmBitmap());

        // Picking it again opens the strength bar; a new strength filters every cell again.
        List<Bitmap> full = new ArrayList<>();
        // The full-strength bitmaps are kept so that the strength change can be detected by object
        // identity.
        for (ImageLayout cell : cells(activity)) full.add(cell.getmBitmap());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_image).performClick();
        // The strength bar must be laid out with a width, or the touch x below would be 0.
        waitFor(() -> find(decor, AdjustFilterLayout.class) != null
                && find(decor, AdjustFilterLayout.class).getWidth() > 0);
        SeekBar strength = find(find(decor, AdjustFilterLayout.class), SeekBar.class);
        // A down and up at 40 % of the bar's width must move its progress below 100.
        float x = strength.getWidth() * 0.4f;
        long now = SystemClock.uptimeMillis();
        strength.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, strength.getHeight() / 2f, 0));
        strength.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, strength.getHeight() / 2f, 0));
        assertTrue(strength.getProgress() < 100);
        // Every cell must show a bitmap object other than its full-strength one.
        waitFor(() -> {
            for (int i = 0; i < full.size(); i++) {
                Bitmap shown = cells(activity).get(i).getmBitmap();
                if (shown == null || shown == full.get(i)) return false;
            }
            return true;
        });

        // The effect bar walks the cells the same way, and each cell keeps its filter.
        activity.onClick(BottomBarView.BottomBarBtns.FX);
        FxBarView effects = find(decor, FxBarView.class);
        assertNotNull(effects);
        // The expected effect is read from the manager's resource at index 2, the same position
        // that is tapped in the list. Checking that it is not NOFILTER makes the later check able
        // to tell the effect apart.
        GPUFilterType effect = ((GPUFilterRes) FxArtManager.getSinglonManager(activity).getRes(2)).getFilterType();
        assertNotEquals(GPUFilterType.NOFILTER, effect);

        laidOut(effects.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();

        // Every cell must carry the new effect and still the earlier TONE_YOUNG filter, with a
        // bitmap shown.
        waitFor(() -> every(cells(activity), cell -> cell.getFxGpuFilterType() == effect
                && cell.getGpuFilterType() == GPUFilterType.TONE_YOUNG && cell.getmBitmap() != null));
    }

    @Test
    public void theAdjustBarSetsTheSpacingAndRoundsTheCornersOfEveryCell() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        activity.onClick(BottomBarView.BottomBarBtns.ADJUST);
        AdjustBarView bar = find(activity.getWindow().getDecorView(), AdjustBarView.class);
        assertNotNull(bar);

        RectF before = new RectF();
        // Cell 1's rectangle is recorded before the change so the shift can be measured.
        cells(activity).get(1).getLocationRect(before);

        ((SeekBar) bar.findViewById(R.id.adjust_seek_bar_in)).setProgress(20);
        ((SeekBar) bar.findViewById(R.id.adjust_seek_bar_round)).setProgress(40);

        // The collage shrinks inside the new spacing, and every cell gets round corners.
        RectF after = new RectF();
        cells(activity).get(1).getLocationRect(after);
        // More spacing pulls the right edge of cell 1 to the left.
        assertTrue(after.right < before.right);
        // A nonzero round progress gives every cell a RoundRectDrawExecutor.
        assertTrue(every(cells(activity), cell -> cell.getLayoutDraw() instanceof RoundRectDrawExecutor));

        ((SeekBar) bar.findViewById(R.id.adjust_seek_bar_round)).setProgress(0);

        // Rounding at 0 takes the draw executor off every cell, leaving null.
        assertTrue(every(cells(activity), cell -> cell.getLayoutDraw() == null));
    }

    /**
     * The fixed screen size matters here, because the test compares positions of the cell, its bar
     * and the tools.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tappingACellOpensTheSingleImageToolsThatChangeOnlyThatCell() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        View decor = activity.getWindow().getDecorView();
        ImageLayout cell = cells(activity).get(1);
        // Tapping cell 1 selects it and opens the single-image tools.
        HostWait.tapAt(cell);

        waitFor(() -> find(decor, SinglePicBarView.class) != null);
        SinglePicBarView tools = find(decor, SinglePicBarView.class);
        CollageOperationView view = activity.findViewById(R.id.collage_operation);
        assertEquals(cell, view.getSelectedLayout().getSelectedImageLayout());
        // The collage and the selection stay whole on the screen, the cell's bar above the tools.
        assertTrue(view.getSelectedLayout().isShown());
        Rect shown = new Rect();
        // A visible rectangle as tall as the cell means no part of the cell is cut off on screen.
        assertTrue(cell.getGlobalVisibleRect(shown));
        assertEquals(cell.getHeight(), shown.height());
        int[] cellBar = new int[2];
        int[] below = new int[2];
        find(decor, FilterBarView.class).getLocationInWindow(cellBar);
        tools.getLocationInWindow(below);
        // The FilterBarView found here is the selected cell's bar. Its bottom, in window
        // coordinates, must not reach below the top of the tools.
        assertTrue(cellBar[1] + find(decor, FilterBarView.class).getHeight() <= below[1]);

        // Rotate turns the cell's image a quarter turn.
        int width = cell.getmBitmap().getWidth();
        int height = cell.getmBitmap().getHeight();
        tools.findViewById(R.id.btn_rotate).performClick();
        // A quarter turn swaps width and height; a 60×40 image becomes 40×60.
        assertEquals(width, cell.getmBitmap().getHeight());
        assertEquals(height, cell.getmBitmap().getWidth());

        // Zoom in enlarges it.
        float scale = cell.getScale();
        tools.findViewById(R.id.btn_zoom_in).performClick();
        assertTrue(cell.getScale() > scale);

        // The filter bar of the single image filters this cell and no other.
        tools.findViewById(R.id.btn_filter).performClick();
        // The filter button of the single-image tools opens its own FilterBarView.
        FilterBarView bar = find(decor, FilterBarView.class);
        assertNotNull(bar);
        laidOut(bar.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.list_item_image).performClick();
        // Only the tapped cell takes TONE_YOUNG, while cells 0 and 2 stay NOFILTER.
        waitFor(() -> cell.getGpuFilterType() == GPUFilterType.TONE_YOUNG);
        assertEquals(GPUFilterType.NOFILTER, cells(activity).get(0).getGpuFilterType());
        assertEquals(GPUFilterType.NOFILTER, cells(activity).get(2).getGpuFilterType());

        // Replace picks one photo in the gallery, which takes the place of this cell's image.
        tools.findViewById(R.id.btn_replace).performClick();
        // Replace starts GalleryActivity, passing 3 under start_activity_key.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("start_activity_key", 0));
        String yellow = savePhoto("replacement", Color.YELLOW);
        // The gallery's answer is delivered to the activity as a result carrying one uri under
        // select_single_result_key.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_single_result_key", yellow));
        waitFor(() -> cell.getmBitmap() != null && cell.getmBitmap().getPixel(0, 0) == Color.YELLOW);
        assertEquals(Uri.parse(yellow), cell.getOriImageUri());
        // Cell 0 still shows its red photo, so the replacement touched only cell 1.
        assertEquals(Color.RED, cells(activity).get(0).getmBitmap().getPixel(0, 0));

        // A tap on the mask below the cell's bar lets the cell go and brings the bottom bar back.
        ViewGroup menu = activity.findViewById(R.id.secondary_menu);
        // The mask is a child whose class is exactly View and not a subclass. If there are
        // several, the last one wins.
        View mask = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).getClass() == View.class) mask = menu.getChildAt(i);
        }
        int[] at = new int[2];
        mask.getLocationInWindow(at);
        float x = at[0] + mask.getWidth() / 2f;
        // The tap lands at the horizontal centre of the mask, 20 px above its bottom edge.
        float y = at[1] + mask.getHeight() - 20;
        long now = SystemClock.uptimeMillis();
        // Sending the events through the decor lets the window's normal touch dispatch decide
        // which view gets them.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> find(decor, SinglePicBarView.class) == null);
        assertNotNull(find(decor, BottomBarView.class));
        assertFalse(view.getSelectedLayout().isShown());
    }

    /**
     * Measures and lays out the list at an exact 2000×200 px, so it binds holders for its leading
     * positions.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list;
    }

    @Test
    public void aBlurPickedInTheBackgroundBarPutsANewBackgroundBehindTheCells() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        CollageOperationView view = activity.findViewById(R.id.collage_operation);
        // The old background bitmap is kept so a replacement can be detected by identity.
        Bitmap before = view.getBackgroundBitmap();
        activity.onClick(BottomBarView.BottomBarBtns.BLUR);
        BgImageNewView bar = find(activity.getWindow().getDecorView(), BgImageNewView.class);
        // Position 0 is the gallery, then the background kinds: Color, Blur, ...
        laidOut(bar.findViewById(R.id.recycler_bg_icon)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Item 1 in the blur list is the picture that gets blurred.
        laidOut(bar.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();

        // The blurred background is cut square from the picked picture.
        waitFor(() -> view.getBackgroundBitmap() != before && view.getBackgroundBitmap() != null
                && view.getBackgroundBitmap().getWidth() == 400 && view.getBackgroundBitmap().getHeight() == 400);
    }

    @Test
    public void shareHandsTheCollageBitmapToTheShareScreen() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();

        activity.findViewById(R.id.btn_share).performClick();

        // The collage bitmap is handed to the next screen through the static SwapBitmap.swapIn
        // field and not through the intent.
        assertNotNull(SwapBitmap.swapIn);
        assertTrue(SwapBitmap.swapIn.getWidth() > 0);
        Bitmap collage = SwapBitmap.swapIn;
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());

        // The share screen shows the collage it was handed, and saves it; the saved picture then
        // opens on a tap.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        ImageView shown = share.findViewById(R.id.save_image);
        // The share screen shows the same bitmap object it was handed.
        assertSame(collage, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // Waits until the saved image gets its click listener.
        waitFor(shown::hasOnClickListeners);
    }

    @Test
    public void backWithNothingOpenAsksBeforeLeavingTheEditor() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();

        // onKeyDown is called directly with a back key-down, with no other panel open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitDialog && ask.isShowing());
        // Cancel closes the dialog and leaves the editor running.
        ask.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming finishes the editor with RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
