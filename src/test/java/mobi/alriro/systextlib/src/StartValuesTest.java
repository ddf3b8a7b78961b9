package mobi.alriro.systextlib.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartValuesTest {

    @Test
    public void onlineFontsAreKeptUnderThePathTheStartPublishes() {
        // The values MyCollageApplication.onCreate publishes, set the same way until it compiles.
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.context = context;
        AppContextHolder.filesDirPath = context.getExternalFilesDir(null).getAbsolutePath();
        AppContextHolder.onlineMaterialPath = AppContextHolder.filesDirPath + "/online_resource/";

        FontRes font = new FontRes();
        font.setName("a.ttf");

        String fontDir = AppContextHolder.filesDirPath + "/online_resource/font";
        assertEquals(fontDir + "/a.ttf", font.getLocalFilePath());
        assertTrue(new File(fontDir).isDirectory());
    }
}
