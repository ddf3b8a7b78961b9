/*
 * Builds two one-second mp4 files with the ffmpeg command line, which must be on the host's PATH.
 * One has a 300 Hz stereo tone at 32000 Hz and the other has video only. Both are opened as audio
 * paths through the shared MediaSourcePool. The clip with sound must be available, report the
 * sample rate as width and the channel count as height, give a frame time near 1000, and return a
 * first read the size of its output buffer. The silent clip must be unavailable. Each source is
 * handed back with release.
 */
package app.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

/** A clip's sound through the pooled audio source, as the timeline plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioSource2Test {

    /**
     * Every file gets the same 1-second, 10 fps, 32x32 grey lavfi video; the extra arguments go
     * between it and the trailing mpeg4 codec and output path. For example, with no extra input
     * the command has 8 + 0 + 3 = 11 entries.
     */
    private static File make(File dir, String name, String... input) throws Exception {
        File out = new File(dir, name);
        String[] head = {"ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=gray:s=32x32:r=10:d=1"};
        String[] cmd = new String[head.length + input.length + 3];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(input, 0, cmd, head.length, input.length);
        cmd[cmd.length - 3] = "-c:v";
        cmd[cmd.length - 2] = "mpeg4";
        cmd[cmd.length - 1] = out.getPath();
        // inheritIO sends ffmpeg's errors to the test log, and a nonzero exit fails here rather
        // than later at open time.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    @Test
    public void soundOfAClipPlaysAtItsRate() throws Exception {
        File dir = Files.createTempDirectory("audio").toFile();
        File withSound = make(dir, "sound.mp4", "-f", "lavfi", "-i", "sine=frequency=300:sample_rate=32000:duration=1", "-ac", "2", "-c:a", "aac");
        File silent = make(dir, "silent.mp4");

        MediaSourcePool pool = MediaSourcePool.getInstance();
        AudioSource2 source = pool.obtainAudio(new MediaPath(withSound.getPath(), MediaPath.MediaType.AUDIO));
        assertTrue(source.isAvailable());
        assertEquals(32000, source.getWidth());
        assertEquals(2, source.getHeight());
        // The 30 ms tolerance allows for the encoded audio not ending exactly at 1000.
        assertEquals(1000, source.getFrameTime(), 30);
        byte[] samples = source.readAudioSample();
        assertNotNull(samples);
        assertEquals(source.getOutputBufferSize(), samples.length);
        pool.release(source);

        AudioSource2 none = pool.obtainAudio(new MediaPath(silent.getPath(), MediaPath.MediaType.AUDIO));
        assertFalse(none.isAvailable());
        pool.release(none);
    }
}
