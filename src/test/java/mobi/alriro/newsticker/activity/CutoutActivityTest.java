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
import android.os.Looper;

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
import java.io.FileOutputStream;
import java.time.Duration;

import data.PickResult;
import item.SelectableImageRes;
import mobi.alriro.cutoutlayout.view.CutoutView;
import mobi.alriro.newsticker.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    private interface Condition {
        boolean met();
    }

    private static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.met());
    }

    @Test
    public void cutsTheChosenShapeOutOfTheImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(context, CutoutActivity.class).putExtra("uri", Uri.fromFile(file).toString());
        final CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        final CutoutView cutoutView = activity.findViewById(R.id.cutout_view);
        idleUntil(() -> cutoutView.getDrawable() != null);

        activity.findViewById(R.id.btn_shape).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(() -> activity.findViewById(R.id.shape_list) != null
                && ((RecyclerView) activity.findViewById(R.id.shape_list)).findViewHolderForAdapterPosition(1) != null);
        // The second shape is an oval mask.
        ((RecyclerView) activity.findViewById(R.id.shape_list)).findViewHolderForAdapterPosition(1).itemView.performClick();

        activity.findViewById(R.id.btn_cutout).performClick();
        idleUntil(activity::isFinishing);

        assertEquals(4097, shadowOf(activity).getResultCode());
        assertEquals(1, PickResult.selectedList.size());
        SelectableImageRes res = (SelectableImageRes) PickResult.selectedMap.get(PickResult.selectedList.get(0));
        Bitmap cut = BitmapFactory.decodeStream(new FileInputStream(res.getImageFileName()));
        assertNotNull(cut);
        assertTrue(cut.getWidth() > 4 && cut.getWidth() < 200);
        // Inside the oval the photo shows; outside it, at the corners, nothing does.
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 1, cut.getHeight() - 1)));
    }
}
