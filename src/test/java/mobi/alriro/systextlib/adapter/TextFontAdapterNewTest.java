package mobi.alriro.systextlib.adapter;

import static mobi.alriro.mycollage.HostWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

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
    @ClassRule
    public static TemporaryFolder empty = new TemporaryFolder();
    private static MaterialsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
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
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(adapter);
        activity.setContentView(list);
        FontRes anton = TextFontManager.getInstance(activity).getRes("en_anton.ttf");
        int position = TextFontManager.getInstance(activity).indexOf(anton);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);

        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(anton::isDownLoading);
        waitFor(() -> !anton.isDownLoading());
        assertFalse(anton.isDownLoading());
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        TextFontAdapterNew.Holder row = (TextFontAdapterNew.Holder) list.findViewHolderForAdapterPosition(position);
        assertEquals(View.GONE, row.loading.getVisibility());
    }
}
