/*
 * Runs without an @Config application, unlike the other tests here, so Robolectric starts the
 * manifest's application, and the font paths checked below come from its start-up.
 */
package mobi.alriro.systextlib.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class StartValuesTest {

    @Test
    public void onlineFontsAreKeptUnderThePathTheStartPublishes() {
        // MyCollageApplication.onCreate (the manifest's application) has published the paths.
        FontRes font = new FontRes();
        font.setName("a.ttf");

        String fontDir = AppContextHolder.filesDirPath + "/online_resource/font";
        assertEquals(fontDir + "/a.ttf", font.getLocalFilePath());
        // isDirectory is false for a missing path or a plain file, so start-up must have created
        // the folder.
        assertTrue(new File(fontDir).isDirectory());
    }
}
