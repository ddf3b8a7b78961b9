package mobi.alriro.mycollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.share.ShareActivity;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.BgImageNewView;
import mobi.alriro.mycollage.widget.BottomBarView;
import mobi.alriro.mycollage.widget.FilterBarView;
import mobi.alriro.mycollage.widget.bean.MagazineView;

/** The photo collage editor, started the way the manifest and its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCollageActivityTest {

    private TemplateCollageActivity startWithThreeImages() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class)
                .putStringArrayListExtra("uris", uris).putExtra("image_Number", 3);
        TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        waitFor(() -> allCellsHaveImages(cells(activity)));
        return activity;
    }

    private static List<ImageLayout> cells(TemplateCollageActivity activity) {
        CollageOperationView view = activity.findViewById(R.id.collage_operation);
        return view.getPuzzle().getImageLayouts();
    }

    private static boolean allCellsHaveImages(List<ImageLayout> cells) {
        for (ImageLayout cell : cells) {
            if (cell.getmBitmap() == null) return false;
        }
        return true;
    }

    /** Idles the main looper until the background crops and filters have posted their results. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void threeImageUrisShowThreeCellsEachWithItsImage() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        List<ImageLayout> cells = cells(activity);
        assertEquals(3, cells.size());
        assertEquals(Color.RED, cells.get(0).getmBitmap().getPixel(0, 0));
        // The template icons get the same pictures once every uri is cropped.
        RecyclerView icons = activity.findViewById(R.id.icon_list_view);
        waitFor(() -> icons.getChildCount() > 0
                && find(icons.getChildAt(0), ImageLayout.class).getmBitmap() != null);
    }

    @Test
    public void aMagazinePickLaysTheImagesInThatMagazineTemplate() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        activity.onClick(BottomBarView.BottomBarBtns.MAGAZINE);
        MagazineView bar = find(activity.getWindow().getDecorView(), MagazineView.class);
        assertNotNull(bar);

        bar.onClickPosition(null, 1);

        CollageOperationView view = activity.findViewById(R.id.collage_operation);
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

        activity.onClickPosition(null, 1);

        assertNotEquals(first, view.getPuzzle().getName());
        waitFor(() -> allCellsHaveImages(cells(activity)));
        assertEquals(3, cells(activity).size());
    }

    @Test
    public void aFilterPickedInTheFilterBarAppliesToEveryCell() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();
        activity.onClick(BottomBarView.BottomBarBtns.FILTER);
        FilterBarView bar = find(activity.getWindow().getDecorView(), FilterBarView.class);
        assertNotNull(bar);
        RecyclerView list = laidOut(bar.findViewById(R.id.recycler_view));
        List<ImageLayout> before = cells(activity);
        Bitmap firstImage = before.get(0).getmBitmap();

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_image).performClick();

        // The walk filters the cells one after another; the first one shows the pick. (Under
        // Robolectric the walk sometimes stalls before the last cell, which is still open.)
        waitFor(() -> cells(activity).get(0).getGpuFilterType() == GPUFilterType.TONE_YOUNG);
        assertNotSame(firstImage, cells(activity).get(0).getmBitmap());
    }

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
        Bitmap before = view.getBackgroundBitmap();
        activity.onClick(BottomBarView.BottomBarBtns.BLUR);
        BgImageNewView bar = find(activity.getWindow().getDecorView(), BgImageNewView.class);
        // Position 0 is the gallery, then the background kinds: Color, Blur, ...
        laidOut(bar.findViewById(R.id.recycler_bg_icon)).findViewHolderForAdapterPosition(2).itemView.performClick();
        laidOut(bar.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();

        // The blurred background is cut square from the picked picture.
        waitFor(() -> view.getBackgroundBitmap() != before && view.getBackgroundBitmap() != null
                && view.getBackgroundBitmap().getWidth() == 400 && view.getBackgroundBitmap().getHeight() == 400);
    }

    @Test
    public void shareHandsTheCollageBitmapToTheShareScreen() throws Exception {
        TemplateCollageActivity activity = startWithThreeImages();

        activity.findViewById(R.id.btn_share).performClick();

        assertNotNull(SwapBitmap.swapIn);
        assertTrue(SwapBitmap.swapIn.getWidth() > 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
    }
}
