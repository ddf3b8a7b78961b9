/*
 * Checks StickerActivity's grid in three cases: choosing and unchoosing DIY stickers, the cap of
 * twenty chosen, and icons loading for an asset group. openDiyGrid writes solid red PNGs into the
 * diySticker folder under the external-storage directory named by PackageNameMapper. It then opens
 * the activity on ItemSource.DIY and idles the main looper. Choices come back through PickResult's
 * static list, in tap order, and its map from name to SelectableImageRes. Every test runs on a
 * 360×640 dp xhdpi screen.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.target.PackageNameMapper;
import data.PickResult;
import item.SelectableImageRes;
import mobi.alriro.mycollage.HostWait;
import mobi.alriro.newsticker.R;
import source.ItemSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StickerActivityTest {

    /** Writes count DIY stickers where the DIY list reads them, and opens the DIY grid. */
    private StickerActivity openDiyGrid(int count) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + PackageNameMapper.mapPackageToAppName(context.getPackageName()) + "/diySticker");
        dir.mkdirs();
        // One 8×8 red bitmap is compressed into every file, s0.png, s1.png and so on.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int i = 0; i < count; i++) {
            FileOutputStream out = new FileOutputStream(new File(dir, "s" + i + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        Intent intent = new Intent(context, StickerActivity.class).putExtra("StickerTypeEnum", ItemSource.DIY);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // Runs the work posted to the main looper so the adapter has its items before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void chosenStickersComeBackThroughPickResult() throws Exception {
        StickerActivity activity = openDiyGrid(3);
        GridView grid = activity.findViewById(R.id.sticker_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Names are read before tapping so the returned order can be compared against them.
        String first = ((SelectableImageRes) grid.getAdapter().getItem(0)).getName();
        String third = ((SelectableImageRes) grid.getAdapter().getItem(2)).getName();

        // The taps go to items 2, 1, 0 and then 1 again, so the choice ends as items 2 and 0 and
        // the count reads 2.
        HostWait.tapAt(grid.getChildAt(2));
        HostWait.tapAt(grid.getChildAt(1));
        HostWait.tapAt(grid.getChildAt(0));
        // A second tap takes a sticker out again.
        HostWait.tapAt(grid.getChildAt(1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_selected_number)).getText().toString());

        HostWait.tapAt(activity.findViewById(R.id.btn_selected));

        // Pressing Selected makes the screen finish with result code 4097.
        assertEquals(4097, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(2, PickResult.selectedList.size());
        // The list follows tap order: the third sticker was tapped first, so it comes before the
        // first.
        assertEquals(third, PickResult.selectedList.get(0));
        assertEquals(first, PickResult.selectedList.get(1));
        SelectableImageRes res = (SelectableImageRes) PickResult.selectedMap.get(first);
        // The map entry points at an image file that exists on disk.
        assertTrue(new File(res.getImageFileName()).isFile());
    }

    @Test
    public void noMoreThanTwentyAreChosen() throws Exception {
        // With 21 stickers, one more than the cap, tapping all 21 leaves 20 chosen, and only those
        // 20 reach the map.
        StickerActivity activity = openDiyGrid(21);
        GridView grid = activity.findViewById(R.id.sticker_grid);
        for (int i = 0; i < 21; i++) {
            HostWait.tapAt(grid.getChildAt(i));
        }
        assertEquals("20", ((TextView) activity.findViewById(R.id.txt_selected_number)).getText().toString());
        HostWait.tapAt(activity.findViewById(R.id.btn_selected));
        assertEquals(20, PickResult.selectedMap.size());
    }

    @Test
    public void anAssetGroupShowsItsStickers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("StickerTypeEnum", ItemSource.NUICORN);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.sticker_grid);
        // The NUICORN group lays out exactly two cells.
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView icon = grid.getChildAt(i).findViewById(R.id.item_icon);
            // Each icon must already hold a decoded bitmap in a BitmapDrawable.
            assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        }
    }
}
