package mobi.alriro.mycollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

import mobi.alriro.mycollage.application.MyCollageApplication;
import utils.SettingsStore;

/** The editor over a gallery selection of two photos, as GalleryActivity stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class)
public class CollageActivityXTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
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

    private CollageActivityX start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivityX.class);
        intent.putExtra("media_size", 2);
        CollageActivityX activity = Robolectric.buildActivity(CollageActivityX.class, intent).setup().get();
        waitFor(() -> activity.layoutMaterial != null && activity.layoutMaterial.getChildSize() == 2);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
