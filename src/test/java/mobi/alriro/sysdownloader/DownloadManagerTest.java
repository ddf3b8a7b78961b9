/*
 * Checks the DownloadManager singleton against a MaterialsServer serving stubs/materials/files. A
 * font that exists is saved byte for byte and recorded in FileDBUtil by name and size. A missing
 * file reports fail, and a destination whose folder doesn't exist reports save_error and records
 * nothing. The server runs once for the whole class, and each test sets DownloadAppContext.context
 * and gets a fresh temp directory. The callback turns each outcome into a string in an
 * AtomicReference, which await polls while idling the main looper.
 */
package mobi.alriro.sysdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import materials.server.MaterialsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Online fonts come from the materials server on this machine (stubs/materials), through
 * DownloadManager as the font list starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {
    /**
     * This relative path is resolved against the working directory of the test run.
     */
    private static final File FILES = new File("stubs/materials/files");
    private static MaterialsServer server;
    private File dir;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class until stopServer.
        server = MaterialsServer.start(FILES);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The context is a static field, so it is set again before each test.
        DownloadAppContext.context = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("fonts").toFile();
    }

    /** Runs the main looper until the callback has answered. */
    private static void await(AtomicReference<String> result) throws InterruptedException {
        // Gives up after 3000 rounds of 20 ms, about a minute, without failing itself; the result
        // stays null and the assertion that follows fails.
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static DownloadCallback callback(AtomicReference<String> result) {
        return new DownloadCallback() {
            @Override
            public void onDownloadCompleted(String name) {
                // A success reads as done followed by the name, e.g. "done ar_amiri.ttf".
                result.set("done " + name);
            }

            @Override
            public void onDownloadFailed(DownloadManager.ResponseType type, String msg) {
                // A failure reads as the enum constant's name, e.g. fail or save_error.
                result.set(type.name());
            }
        };
    }

    @Test
    public void onlineFontDownloadsAndIsRecorded() throws Exception {
        File saved = new File(dir, "ar_amiri.ttf");
        AtomicReference<String> result = new AtomicReference<>();
        // The second argument is the file's path on the server and the third is where it is saved;
        // the assertTrue requires the call to return true.
        assertTrue(DownloadManager.getDownloadManager().addDownloadTask("ar_amiri.ttf",
                "/fonts/ar_amiri.ttf", saved.getPath(), callback(result), DownloadTask.DEFAULT_PRIORITY));
        await(result);

        assertEquals("done ar_amiri.ttf", result.get());
        assertArrayEquals(Files.readAllBytes(new File(FILES, "fonts/ar_amiri.ttf").toPath()),
                Files.readAllBytes(saved.toPath()));
        // isExit matches on the name and the exact length, so one byte less is not found.
        assertTrue(FileDBUtil.isExit("ar_amiri.ttf", saved.length()));
        assertFalse(FileDBUtil.isExit("ar_amiri.ttf", saved.length() - 1));
    }

    @Test
    public void failedDownloadsReportTheirCause() throws Exception {
        DownloadManager manager = DownloadManager.getDownloadManager();
        AtomicReference<String> missing = new AtomicReference<>();
        File notSaved = new File(dir, "no_such_font.ttf");
        manager.addDownloadTask("no_such_font.ttf", "/fonts/no_such_font.ttf", notSaved.getPath(),
                callback(missing), DownloadTask.DEFAULT_PRIORITY);
        await(missing);
        assertEquals("fail", missing.get());
        // A failed download leaves no file at the destination.
        assertFalse(notSaved.exists());

        AtomicReference<String> unwritable = new AtomicReference<>();
        // The absent folder is never created, so the file can't be written there.
        File noDir = new File(dir, "absent/en_anton.ttf");
        manager.addDownloadTask("en_anton.ttf", "/fonts/en_anton.ttf", noDir.getPath(),
                callback(unwritable), DownloadTask.DEFAULT_PRIORITY);
        await(unwritable);
        assertEquals("save_error", unwritable.get());
        // The failed save is not recorded even under the file's true size.
        assertFalse(FileDBUtil.isExit("en_anton.ttf", new File(FILES, "fonts/en_anton.ttf").length()));
    }
}
