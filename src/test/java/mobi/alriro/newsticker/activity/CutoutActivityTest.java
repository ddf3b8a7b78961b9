/*
 * Drives CutoutActivity under Robolectric with native graphics. It checks that a chosen or
 * finger-drawn shape is cut out of a photo and returned, that the tapped shape in the list is
 * marked, and that Draw takes the shape panel away. Each test opens the screen on a generated
 * solid-colour 200×200 PNG and waits on the main looper until CutoutView has a drawable, then
 * works the buttons or sends touch events. After Cut Out it waits for the activity to finish and
 * expects result code 4097, with the cut image recorded in PickResult's static list and map. The
 * saved file is then decoded to check which pixels are opaque.
 */
package mobi.alriro.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import data.PickResult;
import item.SelectableImageRes;
import mobi.alriro.cutoutlayout.view.CutoutView;
import mobi.alriro.mycollage.HostWait;
import mobi.alriro.newsticker.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    /**
     * This is the test-local check that idleUntil polls.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls up to 3000 times, each round advancing the main looper by 10 ms and sleeping 10 ms so
     * work on other threads can progress: about 30 s at most. The final assert fails the test if
     * the condition never held.
     */
    private static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.met());
    }

    /** The screen opened on a 200×200 red photo (extra uri), once the photo shows. */
    private static CutoutActivity startWithRedPhoto(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(HostWait.photo(new File(context.getCacheDir(), name), Color.RED, 200, 200));
        Intent intent = new Intent(context, CutoutActivity.class).putExtra("uri", Uri.fromFile(file).toString());
        // setup runs create, start and resume, so the layout exists, but the photo arrives later,
        // hence the wait.
        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        CutoutView cutoutView = activity.findViewById(R.id.cutout_view);
        idleUntil(() -> cutoutView.getDrawable() != null);
        return activity;
    }

    @Test
    public void cutsTheChosenShapeOutOfTheImage() throws Exception {
        final CutoutActivity activity = startWithRedPhoto("photo.png");

        activity.findViewById(R.id.btn_shape).performClick();
        // Advancing 300 ms lets the panel come up before its items are looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // shape_list may not be in the hierarchy yet, and RecyclerView only creates holders after
        // a layout pass, so both are waited for.
        idleUntil(() -> activity.findViewById(R.id.shape_list) != null
                && ((RecyclerView) activity.findViewById(R.id.shape_list)).findViewHolderForAdapterPosition(1) != null);
        // The second shape is an oval mask.
        ((RecyclerView) activity.findViewById(R.id.shape_list)).findViewHolderForAdapterPosition(1).itemView.performClick();

        activity.findViewById(R.id.btn_cutout).performClick();
        // The activity finishing is the sign that Cut Out has set its result.
        idleUntil(activity::isFinishing);

        assertEquals(4097, shadowOf(activity).getResultCode());
        assertEquals(1, PickResult.selectedList.size());
        SelectableImageRes res = (SelectableImageRes) PickResult.selectedMap.get(PickResult.selectedList.get(0));
        Bitmap cut = BitmapFactory.decodeStream(new FileInputStream(res.getImageFileName()));
        assertNotNull(cut);
        // The cut is cropped to the shape's bounds, so it is narrower than the 200-pixel photo but
        // more than a few pixels wide.
        assertTrue(cut.getWidth() > 4 && cut.getWidth() < 200);
        // Inside the oval the photo shows; outside it, at the corners, nothing does.
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        // Transparent corners show the oval mask was applied, not just a rectangular crop.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 1, cut.getHeight() - 1)));
    }

    /** A finger's stroke through the points, in the window's coordinates, at the view's place. */
    private static void stroke(View view, float[][] points) {
        // getLocationInWindow gives the view's top-left corner in window coordinates; adding it
        // turns view-relative points into coordinates the root view can dispatch.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point presses and the last lifts, with moves in between, so a two-point
            // stroke is a tap; each event comes 20 ms after the one before.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action,
                    at[0] + points[i][0], at[1] + points[i][1], 0));
        }
        // Runs whatever the touches posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cutsADrawnShapeOutOfAPhotoSharedToIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(HostWait.photo(new File(context.getCacheDir(), "shared.png"), Color.BLUE, 200, 200));
        // The authority has to match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws.
        Uri photo = FileProvider.getUriForFile(context, "mobi.alriro.mycollage.fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo);

        // Another app's share sheet lists this screen, as well as the editor.
        List<String> targets = new ArrayList<>();
        // Only exported activities can take another app's intent, so matches that aren't exported
        // are skipped.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(share, 0)) {
            if (info.activityInfo.exported) {
                targets.add(info.activityInfo.name);
            }
        }
        // The message lists every target found, showing what did match when the assert fails.
        assertTrue(targets.toString(), targets.contains(CutoutActivity.class.getName()));
        assertTrue(targets.toString(), targets.contains("mobi.alriro.mycollage.activity.CollageActivityX"));

        // Naming the class explicitly sends this share intent, EXTRA_STREAM included, to
        // CutoutActivity itself.
        share.setClassName(context, CutoutActivity.class.getName());
        final CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, share).setup().get();
        final CutoutView cutoutView = activity.findViewById(R.id.cutout_view);
        idleUntil(() -> cutoutView.getDrawable() != null);

        // The first visit shows the guide; a tap takes it away.
        View guide = activity.findViewById(R.id.cutout_content);
        // Two touches at the same spot make a down and an up, which is a tap.
        stroke(guide, new float[][]{{20, 20}, {20, 20}});
        assertEquals(View.GONE, guide.getVisibility());

        // A triangle drawn with a finger over the photo: two corners at the top, one at the bottom.
        float w = cutoutView.getWidth();
        float h = cutoutView.getHeight();
        List<float[]> points = new ArrayList<>();
        // Eleven points run along y = 0.4h from x = 0.3w to 0.7w, forming the top edge.
        for (int i = 0; i <= 10; i++) {
            points.add(new float[]{w * (0.3f + 0.04f * i), h * 0.4f});
        }
        // Ten points run down-left from the top right corner; at i = 10 the point is x = 0.7 − 0.2
        // = 0.5w, y = 0.4 + 0.2 = 0.6h, the bottom corner where the stroke ends.
        for (int i = 1; i <= 10; i++) {
            points.add(new float[]{w * (0.7f - 0.02f * i), h * (0.4f + 0.02f * i)});
        }
        stroke(cutoutView, points.toArray(new float[0][]));

        activity.findViewById(R.id.btn_cutout).performClick();
        idleUntil(activity::isFinishing);

        assertEquals(4097, shadowOf(activity).getResultCode());
        SelectableImageRes res = (SelectableImageRes) PickResult.selectedMap.get(PickResult.selectedList.get(0));
        Bitmap cut = BitmapFactory.decodeStream(new FileInputStream(res.getImageFileName()));
        assertTrue(cut.getWidth() > 4 && cut.getWidth() < 200);
        // Inside the triangle the photo shows; at the bottom corners of its bounds, nothing does.
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 3));
        // The bottom corners of the bounding box lie outside a triangle that meets the bottom at a
        // single point.
        assertEquals(0, Color.alpha(cut.getPixel(0, cut.getHeight() - 1)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 1, cut.getHeight() - 1)));
    }

    @Test
    public void theTappedShapeIsMarked() throws Exception {
        final CutoutActivity activity = startWithRedPhoto("marked.png");

        activity.findViewById(R.id.btn_shape).performClick();
        idleUntil(() -> activity.findViewById(R.id.shape_list) != null
                && ((RecyclerView) activity.findViewById(R.id.shape_list)).findViewHolderForAdapterPosition(1) != null);
        final RecyclerView shapes = activity.findViewById(R.id.shape_list);
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Advancing 500 ms lets the list rebind its items after the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.VISIBLE, shapes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_select).getVisibility());
        // Only the tapped item shows its mark; the first item's mark is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, shapes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_select).getVisibility());
    }

    @Test
    public void drawPutsTheShapePanelAway() throws Exception {
        final CutoutActivity activity = startWithRedPhoto("panel.png");

        // Draw after the shapes are up: the panel slides away and stays away.
        activity.findViewById(R.id.btn_shape).performClick();
        idleUntil(() -> activity.findViewById(R.id.shape_list) != null && activity.findViewById(R.id.shape_list).isShown());
        activity.findViewById(R.id.btn_draw).performClick();
        // The test waits for the list to leave the hierarchy entirely, not just to be hidden.
        idleUntil(() -> activity.findViewById(R.id.shape_list) == null);

        // Draw at once after shapes, before the panel has come up.
        activity.findViewById(R.id.btn_shape).performClick();
        // With no idling between the two clicks, Draw lands while the panel is still on its way
        // in, and the panel must still end up removed.
        activity.findViewById(R.id.btn_draw).performClick();
        idleUntil(() -> activity.findViewById(R.id.shape_list) == null);
    }
}
