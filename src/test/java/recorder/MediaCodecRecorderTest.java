/*
 * Runs one tiny export end to end: start on an existing file, encode two frames, then signal end
 * of stream. The finish flag is read straight after signalEos with no wait, so the listener must
 * already have run by then.
 */
package recorder;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCodecRecorderTest {

    /**
     * The timeout turns a signalEos that never returns into a failure instead of a stuck run.
     */
    @Test(timeout = 60000)
    public void endingTheStreamsClosesTheFileAndReportsTheFinishEvenWithoutEncodedOutput() throws Exception {
        // Set by hand, since the plain Application in @Config does not run the app's start-up.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        File out = new File(AppContextHolder.context.getCacheDir(), "export.mp4");
        assertTrue(out.createNewFile());
        // As VideoRecorder drives it for a timeline without sound (sample rate -1).
        MediaCodecRecorder recorder = new MediaCodecRecorder(64, 64, 30, -1, 100000);
        // A one-element array lets the lambda set a flag, as a lambda can capture only effectively
        // final locals.
        boolean[] finished = new boolean[1];
        recorder.setFinishListener(() -> finished[0] = true);

        assertTrue(recorder.startRecording(Uri.fromFile(out)));
        recorder.encodeFrame(0);
        recorder.encodeFrame(33);
        recorder.signalEos();

        assertTrue(finished[0]);
    }
}
