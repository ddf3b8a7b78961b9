package pl.droidsonroids.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A three-frame GIF (red, green, blue, 100 ms each) made with the ffmpeg command. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDrawableTest {

    private static void assertColour(int expected, Bitmap frame) {
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertEquals(Color.red(expected), Color.red(pixel), 8);
        assertEquals(Color.green(expected), Color.green(pixel), 8);
        assertEquals(Color.blue(expected), Color.blue(pixel), 8);
    }

    @Test
    public void gifDecodesIntoItsFrames() throws Exception {
        File gif = new File(Files.createTempDirectory("gif").toFile(), "rgb.gif");
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "color=c=red:s=16x12:r=10:d=0.1",
                "-f", "lavfi", "-i", "color=c=lime:s=16x12:r=10:d=0.1",
                "-f", "lavfi", "-i", "color=c=blue:s=16x12:r=10:d=0.2",
                "-filter_complex", "[0:v][1:v][2:v]concat=n=3:v=1:a=0", "-frames:v", "3", gif.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());

        GifDrawable drawable = new GifDrawable(gif.getPath());
        assertEquals(3, drawable.e());
        assertEquals(300, drawable.getDuration());
        assertEquals(16, drawable.getIntrinsicWidth());
        Bitmap last = drawable.j(2);
        assertEquals(16, last.getWidth());
        assertEquals(12, last.getHeight());
        assertColour(Color.BLUE, last);
        assertColour(Color.RED, drawable.j(0));
        assertColour(Color.GREEN, drawable.j(1));
        // players ask for index == frame count at the wrap: that is the last frame
        assertColour(Color.BLUE, drawable.j(3));
        assertFalse(drawable.f());
        drawable.g();
        assertTrue(drawable.f());
    }
}
