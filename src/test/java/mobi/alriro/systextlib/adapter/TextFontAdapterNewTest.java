/*
 * Tests TextFontAdapterNew on its own, in a plain activity and with the shared DownloadManager.
 * The materials server serves an empty temporary folder, so every online font download fails. One
 * test clicks an online font row and checks that its spinner is hidden after the download ends.
 * The other binds holders by hand and checks that a reused row keeps the icon of its last bound
 * font, even when an earlier load for another font finishes later.
 */
package mobi.alriro.systextlib.adapter;

import static mobi.alriro.mycollage.HostWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import materials.server.MaterialsServer;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.systextlib.src.FontRes;
import mobi.alriro.systextlib.src.TextFontManager;

/** The font tab's list, against a materials host that has none of the online fonts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class)
public class TextFontAdapterNewTest {
    /**
     * A class rule, so the folder exists before startServer serves it.
     */
    @ClassRule
    public static TemporaryFolder empty = new TemporaryFolder();
    private static MaterialsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The host has no files, so every font request fails.
        server = MaterialsServer.start(empty.getRoot());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aFontWhoseDownloadFailsLosesItsSpinner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextFontAdapterNew adapter = new TextFontAdapterNew(activity, DownloadManager.getDownloadManager());
        RecyclerView list = new RecyclerView(activity);
        // A grid layout manager gives the rows a layout, so their holders can be found and
        // clicked.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The row is found by the font's index in TextFontManager, which the adapter's positions
        // follow.
        FontRes anton = TextFontManager.getInstance(activity).getRes("en_anton.ttf");
        int position = TextFontManager.getInstance(activity).indexOf(anton);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);

        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waiting for the download to start first means the second wait cannot pass before the
        // click has done anything.
        waitFor(anton::isDownLoading);
        waitFor(() -> !anton.isDownLoading());
        assertFalse(anton.isDownLoading());
        // The holder is fetched again, since the row may have been rebound to a new holder after
        // the failure.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        TextFontAdapterNew.Holder row = (TextFontAdapterNew.Holder) list.findViewHolderForAdapterPosition(position);
        // The spinner must be hidden even though the font was never saved.
        assertEquals(View.GONE, row.loading.getVisibility());
    }

    @Test
    public void aReusedRowShowsTheIconOfItsNewFont() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextFontAdapterNew adapter = new TextFontAdapterNew(activity, DownloadManager.getDownloadManager());
        FrameLayout parent = new FrameLayout(activity);
        // The first font's icon is shown once, so it comes from memory next time.
        TextFontAdapterNew.Holder shown = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(shown, 0);
        // Waits until font 0's icon is loaded, so that later binds of it can use the icon already
        // in memory.
        waitFor(() -> shown.imageView.getDrawable() != null);

        // A fast scroll binds a row to another font, then reuses it for the first at once.
        TextFontAdapterNew.Holder row = adapter.createViewHolder(parent, 0);
        // Binding to font 20 starts a load; binding the same row to font 0 at once must not wait
        // for that load.
        adapter.bindViewHolder(row, 20);
        adapter.bindViewHolder(row, 0);
        Drawable first = row.imageView.getDrawable();
        // Font 0's icon is set at once when the row is bound.
        assertNotNull(first);
        // Another row loads that other font's icon; its load ends with the one started above.
        TextFontAdapterNew.Holder other = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(other, 20);
        // This row's icon for font 20 is loaded; the wait lets any pending load for font 20 finish
        // too.
        waitFor(() -> other.imageView.getDrawable() != null);
        // The first row still holds font 0's icon, so the finished load for font 20 was not put on
        // it.
        assertSame(first, row.imageView.getDrawable());
    }
}
