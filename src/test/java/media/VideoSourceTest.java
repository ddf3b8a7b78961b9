package media;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

/**
 * A video cell past the second decodes through the pooled FFmpeg source: a 2 s clip (1 s of one
 * grey, 1 s of another) made with the ffmpeg command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoSourceTest {

    @Test
    public void extraVideoReadsSizeTimingAndFramesThroughFFmpeg() throws Exception {
        File video = new File(Files.createTempDirectory("cell").toFile(), "cell.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "color=c=0x404040:s=96x64:r=30:d=1",
                "-f", "lavfi", "-i", "color=c=0xC0C0C0:s=96x64:r=30:d=1",
                "-filter_complex", "[0:v][1:v]concat=n=2:v=1:a=0", "-c:v", "mpeg4", "-q:v", "2",
                video.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());

        VideoSource source = new VideoSource();
        source.setExtraVideo(true);
        source.setMediaPath(new MediaPath(video.getPath()));
        assertEquals(96, source.getWidth());
        assertEquals(64, source.getHeight());
        assertEquals(30f, source.getRatio(), 0.01f);
        assertEquals(60, source.getDuration());
        assertEquals(2000, source.getFrameTime(), 40);

        int ySize = source.getDisplayWidth() * source.getHeight();
        byte[][] yuv = {new byte[ySize], new byte[ySize / 4], new byte[ySize / 4]};
        source.fillBuffer(1500, yuv);
        // 0xC0 grey is Y = 16 + 219 * 192 / 255 = 181; 0x40 grey would be 71
        assertEquals(181, yuv[0][ySize / 2] & 0xFF, 4);
        assertEquals(128, yuv[1][0] & 0xFF, 4);
        source.fillBuffer(200, yuv);
        assertEquals(71, yuv[0][ySize / 2] & 0xFF, 4);
        source.release();
    }
}
